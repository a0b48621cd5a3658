/*
 * A serializable day template together with its courses; the course list defaults to empty when
 * absent.
 */
package ch.inti.jiujitsu.shared.domain.entities

import kotlinx.serialization.Serializable

@Serializable
data class DayTemplateDetail(
    val id: String,
    val name: String,
    val dayOfWeek: Int,
    val description: String?,
    val isActive: Boolean,
    val courses: List<TemplateCourse> = emptyList()
)
