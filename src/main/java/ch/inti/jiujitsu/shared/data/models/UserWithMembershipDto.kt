/*
 * Serializable pairing of a user with a nullable membership and a nullable days-until-renewal
 * count.
 */
package ch.inti.jiujitsu.shared.data.models

import kotlinx.serialization.Serializable

@Serializable
data class UserWithMembershipDto(
    val user: UserDto,
    val membership: MembershipDto?,
    val daysUntilRenewal: Int?
)
