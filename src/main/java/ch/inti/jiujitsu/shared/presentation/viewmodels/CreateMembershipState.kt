/*
 * Holds one immutable snapshot of the membership-creation screen: the acting and target users,
 * loading, error and success flags, available plans and role permissions, all empty by default.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import ch.inti.jiujitsu.shared.domain.entities.MembershipPlan
import ch.inti.jiujitsu.shared.domain.entities.RolePermissionsConfig
import ch.inti.jiujitsu.shared.domain.entities.User

data class CreateMembershipState(
    val currentUser: User? = null,
    val targetUser: User? = null,
    val isLoading: Boolean = false,
    val error: String? = null,
    val success: Boolean = false,
    val membershipPlans: List<MembershipPlan> = emptyList(),
    val permissions: RolePermissionsConfig? = null
)
