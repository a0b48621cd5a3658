/*
 * Holds one course session's schedule, capacity, level and the current user's check-in flag as an
 * immutable, serializable value.
 */
package ch.inti.jiujitsu.shared.domain.entities

import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.Serializable

/**
 * When decoding input that omits them, currentParticipants, isActive and userCheckedIn fall back
 * to 0, true and false.
 */
@Serializable
data class Course(
    val id: String,
    val title: String,
    val description: String,
    val instructor: String,
    val startTime: LocalDateTime,
    val endTime: LocalDateTime,
    val maxParticipants: Int,
    val currentParticipants: Int = 0,
    val level: CourseLevel,
    val isActive: Boolean = true,
    val userCheckedIn: Boolean = false
)
