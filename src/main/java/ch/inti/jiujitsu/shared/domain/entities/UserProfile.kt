package ch.inti.jiujitsu.shared.domain.entities

import kotlinx.serialization.Serializable

/**
 * Represents a complete user profile with aggregated data
 */
@Serializable
data class UserProfile(
    val user: User,
    val membership: Membership?,
    val membershipHistory: List<Membership> = emptyList(),
    val attendanceStats: AttendanceStats,
    val recentClasses: List<Course>
)
