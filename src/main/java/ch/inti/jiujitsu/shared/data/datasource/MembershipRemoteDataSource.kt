package ch.inti.jiujitsu.shared.data.datasource

import ch.inti.jiujitsu.shared.data.models.CreateMembershipRequest
import ch.inti.jiujitsu.shared.data.models.MembershipDto
import ch.inti.jiujitsu.shared.data.models.MembershipPlanDto
import ch.inti.jiujitsu.shared.data.models.UserWithMembershipDto

interface MembershipRemoteDataSource {
    /**
     * Get all available membership plans
     */
    suspend fun getMembershipPlans(): Result<List<MembershipPlanDto>>
    
    /**
     * Create a new membership
     */
    suspend fun createMembership(request: CreateMembershipRequest): Result<MembershipDto>
    
    /**
     * Get all users with their memberships
     */
    suspend fun getUsersWithMemberships(): Result<List<UserWithMembershipDto>>
    
    /**
     * Mark next payment as paid
     */
    suspend fun markNextPaymentAsPaid(membershipId: String, note: String? = null): Result<MembershipDto>
    
    /**
     * Cancel a membership
     */
    suspend fun cancelMembership(membershipId: String): Result<MembershipDto>
}
