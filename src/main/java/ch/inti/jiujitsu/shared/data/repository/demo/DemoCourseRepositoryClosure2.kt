/*
 * Orders objects as Course by startTime, earliest first; any argument that is not a Course throws
 * ClassCastException.
 */
package ch.inti.jiujitsu.shared.data.repository.demo

import ch.inti.jiujitsu.shared.domain.entities.Course

class DemoCourseRepositoryClosure2<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((a as Course).startTime, (b as Course).startTime)
    }
}
