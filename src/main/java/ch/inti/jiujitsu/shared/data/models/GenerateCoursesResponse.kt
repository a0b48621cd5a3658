/*
 * Serializable result of course generation; the message field may be missing from JSON and then
 * decodes as null.
 */
package ch.inti.jiujitsu.shared.data.models

import kotlinx.serialization.Serializable

@Serializable
data class GenerateCoursesResponse(
    val success: Boolean,
    val coursesCreated: Int,
    val message: String? = null
)
