/*
 * Serializable payload that bundles a course's details with its list of CourseResourceDto entries.
 */
package ch.inti.jiujitsu.shared.data.models

import kotlinx.serialization.Serializable

/**
 * Only instructorNotes accepts null, and the start and end times are plain strings whose format is
 * not checked here.
 */
@Serializable
data class CourseUpdateRequest(
    val title: String,
    val description: String,
    val instructor: String,
    val startTime: String,
    val endTime: String,
    val maxParticipants: Int,
    val level: String,
    val instructorNotes: String?,
    val resources: List<CourseResourceDto>
)
