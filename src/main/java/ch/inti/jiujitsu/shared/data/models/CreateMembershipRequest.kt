/*
 * A serializable body for a new membership. Dates travel as strings, and endDate and note may be
 * null.
 */
package ch.inti.jiujitsu.shared.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CreateMembershipRequest(
    val userId: String,
    val planType: String,
    val price: Double,
    val startDate: String,
    val endDate: String?,
    val firstPaymentMade: Boolean,
    val note: String?
)
