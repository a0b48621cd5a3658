/*
 * A serializable body that pairs a template course id with a day template id.
 */
package ch.inti.jiujitsu.shared.data.models

import kotlinx.serialization.Serializable

@Serializable
data class AddCourseToDayRequest(
    val templateCourseId: String,
    val dayTemplateId: String
)
