/*
 * Serializable record linking a template course to a day template, both referenced by string ids.
 */
package ch.inti.jiujitsu.shared.domain.entities

import kotlinx.serialization.Serializable

@Serializable
data class TemplateCourseDay(
    val id: Int,
    val templateCourseId: String,
    val dayTemplateId: String,
)
