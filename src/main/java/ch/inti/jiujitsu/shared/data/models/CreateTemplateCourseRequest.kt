/*
 * Holds the fields for creating a template course and is encoded by kotlinx.serialization; only
 * description may be left out, defaulting to null.
 */
package ch.inti.jiujitsu.shared.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CreateTemplateCourseRequest(
    val title: String,
    val description: String? = null,
    val instructorName: String,
    val startTime: String,
    val endTime: String,
    val location: String,
    val level: String,
    val maxParticipants: Int,
)
