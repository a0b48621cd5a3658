/*
 * Kotlinx-serializable payload that groups a user with a nullable current membership, membership
 * history, attendance statistics and recent classes.
 */
package ch.inti.jiujitsu.shared.data.models

import kotlinx.serialization.Serializable

@Serializable
data class UserProfileResponse(
    val user: UserDto,
    val membership: MembershipDto?,
    val membershipHistory: List<MembershipDto>,
    val attendanceStats: AttendanceStatsDto,
    val recentClasses: List<CourseDto>
)
