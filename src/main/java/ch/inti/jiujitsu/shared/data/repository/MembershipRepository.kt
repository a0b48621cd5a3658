/*
 * Declares the membership data contract: listing users with memberships and plans, creating a
 * membership, recording the next payment, cancelling, and reading a membership's actions. Every
 * suspend operation returns Result, while action lookup returns a plain list.
 */
package ch.inti.jiujitsu.shared.data.repository

import ch.inti.jiujitsu.shared.domain.entities.Membership
import ch.inti.jiujitsu.shared.domain.entities.MembershipAction
import ch.inti.jiujitsu.shared.domain.entities.MembershipPlan
import ch.inti.jiujitsu.shared.domain.entities.RolePermissionsConfig
import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.domain.entities.UserWithMembership
import kotlin.Pair
import kotlinx.datetime.LocalDate

interface MembershipRepository {
    suspend fun getUsersWithMemberships(): Result<List<UserWithMembership>>
    suspend fun getMembershipPlans(): Result<List<MembershipPlan>>
    /**
     * Both the target user and the acting user are passed with a permissions config; success
     * yields the new Membership paired with a MembershipAction.
     */
    suspend fun createMembershipEndpoint(
        user: User,
        actor: User,
        permissions: RolePermissionsConfig,
        planType: String,
        price: Double,
        startDate: LocalDate,
        endDate: LocalDate? = null,
        firstPaymentMade: Boolean = false,
        note: String? = null
    ): Result<Pair<Membership, MembershipAction>>
    suspend fun markNextPaymentAsPaid(membershipId: String, note: String? = null): Result<Membership>
    suspend fun cancelMembership(membershipId: String): Result<Membership>
    /**
     * Not suspend and not wrapped in Result, so it returns the list directly.
     */
    fun getActionsForMembership(membershipId: String): List<MembershipAction>
}
