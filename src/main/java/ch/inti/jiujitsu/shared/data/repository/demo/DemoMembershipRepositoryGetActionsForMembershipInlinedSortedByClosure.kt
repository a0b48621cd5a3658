/*
 * Orders MembershipAction objects by timestamp, oldest first, using compareValues; because each
 * argument is cast, any other type throws ClassCastException.
 */
package ch.inti.jiujitsu.shared.data.repository.demo

import ch.inti.jiujitsu.shared.domain.entities.MembershipAction

class DemoMembershipRepositoryGetActionsForMembershipInlinedSortedByClosure<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((a as MembershipAction).timestamp, (b as MembershipAction).timestamp)
    }
}
