/*
 * A serializable user record. Every field is required in the JSON except phoneNumber, which
 * defaults to null.
 */
package ch.inti.jiujitsu.shared.data.models

import kotlinx.serialization.Serializable

@Serializable
data class UserDto(
    val id: String,
    val email: String,
    val firstName: String,
    val lastName: String,
    val belt: String,
    val stripes: Int,
    val role: String,
    val isActive: Boolean,
    val phoneNumber: String? = null
)
