/*
 * Serializable payload for creating a day template; a description left out of the input decodes as
 * null.
 */
package ch.inti.jiujitsu.shared.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CreateDayTemplateRequest(
    val name: String,
    val dayOfWeek: Int,
    val description: String? = null
)
