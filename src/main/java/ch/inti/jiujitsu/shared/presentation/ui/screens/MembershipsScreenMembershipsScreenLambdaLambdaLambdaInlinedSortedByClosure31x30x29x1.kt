package ch.inti.jiujitsu.shared.presentation.ui.screens

import ch.inti.jiujitsu.shared.domain.entities.UserWithMembership

import kotlin.comparisons.compareValues

/** Orders memberships by the displayable full name of their user. */
class MembershipsScreenMembershipsScreenLambdaLambdaLambdaInlinedSortedByClosure31x30x29x1 : Comparator<UserWithMembership> {
    override fun compare(a: UserWithMembership, b: UserWithMembership): Int {
        return compareValues(a.user.displayableFullName, b.user.displayableFullName)
    }
}
