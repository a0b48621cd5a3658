/*
 * Serializable course record holding schedule times as strings and capacity counts.
 */
package ch.inti.jiujitsu.shared.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CourseDto(
    val id: String,
    val title: String,
    val description: String,
    val instructor: String,
    val startTime: String,
    val endTime: String,
    val maxParticipants: Int,
    val currentParticipants: Int,
    val level: String,
    val isActive: Boolean = true,
    val userCheckedIn: Boolean = false  // Whether the current user has checked in
)
