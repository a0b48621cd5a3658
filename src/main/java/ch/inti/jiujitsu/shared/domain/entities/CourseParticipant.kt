/*
 * Serializable record of a user in a course; every field but user has a default, so input may omit
 * them.
 */
package ch.inti.jiujitsu.shared.domain.entities

import kotlinx.serialization.Serializable

@Serializable
data class CourseParticipant(
    val user: User,
    val checkedInAt: String? = null,
    val hasPaid: Boolean = false,
    val courseId: String = "",
    val points: Int = 0,
    val isPresent: Boolean? = null
)
