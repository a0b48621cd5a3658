/*
 * Holds the one immutable snapshot the membership edit screen reads; each field has a default, so
 * a state can be built from the membership alone.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import ch.inti.jiujitsu.shared.domain.entities.Membership
import ch.inti.jiujitsu.shared.domain.entities.MembershipPlan
import ch.inti.jiujitsu.shared.domain.entities.User

data class EditMembershipState(
    val currentUser: User? = null,
    val membership: Membership? = null,
    val isLoading: Boolean = false,
    val error: String? = null,
    val success: Boolean = false,
    val membershipPlans: List<MembershipPlan> = emptyList()
)
