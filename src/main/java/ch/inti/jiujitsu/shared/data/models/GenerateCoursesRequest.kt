/*
 * Serializable payload asking for courses built from day templates, a start date and a week count.
 */
package ch.inti.jiujitsu.shared.data.models

import kotlinx.serialization.Serializable

@Serializable
data class GenerateCoursesRequest(
    val dayTemplateIds: List<String>,
    val startDate: String,
    val numberOfWeeks: Int
)
