/*
 * A serializable update body that sends every user field at once; only phoneNumber may be null.
 */
package ch.inti.jiujitsu.shared.data.models

import kotlinx.serialization.Serializable

@Serializable
data class UpdateUserRequest(
    val firstName: String,
    val lastName: String,
    val email: String,
    val phoneNumber: String?,
    val belt: String,
    val stripes: Int,
    val role: String,
    val isActive: Boolean
)
