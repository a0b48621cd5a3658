/*
 * Serializable record naming a template for a weekday number; its description may be null.
 */
package ch.inti.jiujitsu.shared.domain.entities

import kotlinx.serialization.Serializable

@Serializable
data class DayTemplate(
    val id: String,
    val name: String,
    val dayOfWeek: Int,
    val description: String?,
    val isActive: Boolean,
)
