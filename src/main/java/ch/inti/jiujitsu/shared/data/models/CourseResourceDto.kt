/*
 * Serializable record of one course resource: title, URL and type, all required strings.
 */
package ch.inti.jiujitsu.shared.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CourseResourceDto(
    val title: String,
    val url: String,
    val type: String
)
