/*
 * Serializable check-in result: success flag, participant count, and a message that may be absent.
 */
package ch.inti.jiujitsu.shared.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CheckInResponse(
    val success: Boolean,
    val currentParticipants: Int,
    val message: String? = null
)
