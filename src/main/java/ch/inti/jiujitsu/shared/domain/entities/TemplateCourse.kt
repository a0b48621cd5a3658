/*
 * A serializable template course with local start and end times. Only description is optional and
 * defaults to null, so instructorName and location must always be given.
 */
package ch.inti.jiujitsu.shared.domain.entities

import kotlinx.datetime.LocalTime
import kotlinx.serialization.Serializable

@Serializable
data class TemplateCourse(
    val id: String,
    val title: String,
    val description: String? = null,
    val instructorName: String,
    val startTime: LocalTime,
    val endTime: LocalTime,
    val location: String,
    val level: CourseLevel,
    val maxParticipants: Int
)
