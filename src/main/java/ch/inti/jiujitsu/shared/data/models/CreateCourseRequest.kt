/*
 * Holds the data for creating a course, serialized with kotlinx.serialization; the date, times and
 * level are kept as plain strings.
 */
package ch.inti.jiujitsu.shared.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CreateCourseRequest(
    val title: String,
    val description: String,
    val instructor: String,
    val date: String,
    val startTime: String,
    val endTime: String,
    val level: String,
    val maxParticipants: Int
)
