/*
 * A serializable auth payload with the access token, the user and a refresh token that defaults to
 * null.
 */
package ch.inti.jiujitsu.shared.data.models

import kotlinx.serialization.Serializable

@Serializable
data class AuthResponse(
    val token: String,
    val refreshToken: String? = null,
    val user: UserDto
)
