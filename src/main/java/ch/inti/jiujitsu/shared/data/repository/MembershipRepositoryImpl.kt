package ch.inti.jiujitsu.shared.data.repository

import ch.inti.jiujitsu.shared.data.mappers.toDomain
import ch.inti.jiujitsu.shared.data.models.CreateMembershipRequest
import ch.inti.jiujitsu.shared.domain.entities.Membership
import ch.inti.jiujitsu.shared.domain.entities.MembershipAction
import ch.inti.jiujitsu.shared.domain.entities.MembershipActionType
import ch.inti.jiujitsu.shared.domain.entities.RolePermissionsConfig
import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.domain.utils.PermissionChecker
import ch.inti.jiujitsu.shared.utils.swissTimeZone
import kotlin.time.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toLocalDateTime

/**
 * Implementation of membership repository with session-based action storage
 */
class MembershipRepositoryImpl(
    private val remoteDataSource: ch.inti.jiujitsu.shared.data.datasource.MembershipRemoteDataSource
) : MembershipRepository {
    
    // Keep actions locally for the session only
    private val actions = mutableListOf<MembershipAction>()
    
    override suspend fun getMembershipPlans(): Result<List<ch.inti.jiujitsu.shared.domain.entities.MembershipPlan>> {
        val remoteResult = remoteDataSource.getMembershipPlans()
        return remoteResult.map { remotePlans ->
            remotePlans.map { it.toDomain() }
        }.recoverCatching {
            // Fallback to empty list if backend isn't available
            println("⚠️ Failed to fetch plans from backend: ${it.message}")
            // Any remote failure is logged and turned into a successful empty list, so callers
            // cannot tell an outage from having no plans.
            emptyList()
        }
    }

    override suspend fun getUsersWithMemberships(): Result<List<ch.inti.jiujitsu.shared.domain.entities.UserWithMembership>> {
        val remoteResult = remoteDataSource.getUsersWithMemberships()
        // Unlike getMembershipPlans, a remote failure is passed through unchanged here. A null
        // membership in a DTO stays null in the domain object.
        return if (remoteResult.isSuccess) {
            Result.success(remoteResult.getOrThrow().map { dto ->
                ch.inti.jiujitsu.shared.domain.entities.UserWithMembership(
                    user = dto.user.toDomain(),
                    membership = dto.membership?.toDomain(),
                    daysUntilRenewal = dto.daysUntilRenewal
                )
            })
        } else {
            // isSuccess was false, so exceptionOrNull is non-null and the !! cannot throw here.
            Result.failure(remoteResult.exceptionOrNull()!!)
        }
    }

    /**
     * The permission check runs before any network call, so a refused actor never reaches the
     * backend. Dates are sent as their LocalDate toString text, and a null endDate or note is sent
     * as null.
     */
    override suspend fun createMembershipEndpoint(
        user: User,
        actor: User,
        permissions: RolePermissionsConfig,
        planType: String,
        price: Double,
        startDate: LocalDate,
        endDate: LocalDate?,
        firstPaymentMade: Boolean,
        note: String?
    ): Result<Pair<Membership, MembershipAction>> {
        // Check permissions
        if (!PermissionChecker.canManageMemberships(actor, permissions)) {
            return Result.failure(Exception("Unauthorized: Only users with membership management permissions can create memberships."))
        }

        // Call backend server-side endpoint and map the DTO result
        val response = remoteDataSource.createMembership(CreateMembershipRequest(user.id, planType, price, startDate.toString(), endDate?.toString(), firstPaymentMade, note))
        // The returned action is the membership's first action if the backend sent any. Otherwise
        // a CREATED action is built with id "action_" plus the membership id and the current time
        // in swissTimeZone. Either way it is appended to the session list.
        return response.fold(
            onSuccess = { dto ->
                val membership = dto.toDomain()
                val action = membership.actions.firstOrNull() ?: MembershipAction(id = "action_${membership.id}", membershipId = membership.id, actorId = actor.id, actorName = actor.displayableFullName, actionType = MembershipActionType.CREATED, timestamp = Clock.System.now().toLocalDateTime(swissTimeZone), comment = note)
                // Cache locally for app convenience
                actions.add(action)
                Result.success(Pair(membership, action))
            },
            onFailure = { exception -> Result.failure(exception) }
        )
    }

    override suspend fun markNextPaymentAsPaid(
        membershipId: String,
        note: String?
    ): Result<Membership> {
        // Call remote server-side endpoint
        val remoteResp = remoteDataSource.markNextPaymentAsPaid(membershipId, note)
        // No action is recorded locally for a payment, so getActionsForMembership will not show
        // it.
        return if (remoteResp.isSuccess) {
            val dto = remoteResp.getOrThrow()
            Result.success(dto.toDomain())
        } else {
            Result.failure(remoteResp.exceptionOrNull()!!)
        }
    }

    override suspend fun cancelMembership(membershipId: String): Result<Membership> {
        // Forward to remote data source which asks backend to cancel the membership
        val remote = remoteDataSource.cancelMembership(membershipId)
        // Cancelling does not record a local action either.
        return if (remote.isSuccess) {
            val dto = remote.getOrThrow()
            Result.success(dto.toDomain())
        } else {
            Result.failure(remote.exceptionOrNull()!!)
        }
    }

    /**
     * Returns a new list, empty for unknown ids. sortedBy is stable, so actions with equal
     * timestamps keep their insertion order.
     */
    override fun getActionsForMembership(membershipId: String): List<MembershipAction> {
        // Return session-only actions
        return actions
            .filter { it.membershipId == membershipId }
            .sortedBy { it.timestamp }
    }
}
