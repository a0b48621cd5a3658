/*
 * Orders objects as Course by startTime, latest first; any argument that is not a Course throws
 * ClassCastException.
 */
package ch.inti.jiujitsu.shared.data.repository.demo

import ch.inti.jiujitsu.shared.domain.entities.Course

class DemoCourseRepositoryClosure<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((b as Course).startTime, (a as Course).startTime)
    }
}
