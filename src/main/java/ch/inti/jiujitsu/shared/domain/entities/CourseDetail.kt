/*
 * Bundles a course with its participants; instructorNotes defaults to null and resources to an
 * empty list.
 */
package ch.inti.jiujitsu.shared.domain.entities

import kotlinx.serialization.Serializable

@Serializable
data class CourseDetail(
    val course: Course,
    val participants: List<CourseParticipant>,
    val instructorNotes: String? = null,
    val resources: List<CourseResource> = emptyList()
)
