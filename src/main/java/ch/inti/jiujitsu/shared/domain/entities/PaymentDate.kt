/*
 * Serializable record pairing a date, held as a plain string, with whether its payment was made.
 */
package ch.inti.jiujitsu.shared.domain.entities

import kotlinx.serialization.Serializable

@Serializable
data class PaymentDate(
    val date: String,
    val isPaid: Boolean
)
