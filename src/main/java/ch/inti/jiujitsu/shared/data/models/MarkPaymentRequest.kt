package ch.inti.jiujitsu.shared.data.models

import kotlinx.serialization.Serializable

/** Body for marking a membership payment. */
@Serializable
data class MarkPaymentRequest(
    val membershipId: String,
    val note: String? = null,
)
