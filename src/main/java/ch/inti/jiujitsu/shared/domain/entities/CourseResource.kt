/*
 * Serializable value linking a course resource's title and URL with its ResourceType.
 */
package ch.inti.jiujitsu.shared.domain.entities

import kotlinx.serialization.Serializable

@Serializable
data class CourseResource(
    val title: String,
    val url: String,
    val type: ResourceType,
)
