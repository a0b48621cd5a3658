/*
 * Serializable pairing of a date, kept as an unparsed string, with its paid flag.
 */
package ch.inti.jiujitsu.shared.data.models

import kotlinx.serialization.Serializable

@Serializable
data class PaymentDateDto(
    val date: String,
    val isPaid: Boolean
)
