/*
 * A serializable membership as it is received, with dates kept as strings. Every field after
 * purchaseDate has a default, so JSON that omits those fields still decodes into nulls or empty
 * lists. Membership holds the same fields with typed dates and actions.
 */
package ch.inti.jiujitsu.shared.data.models

import kotlinx.serialization.Serializable

@Serializable
data class MembershipDto(
    val id: String,
    val userId: String,
    val planType: String,
    val planDisplayName: String,
    val price: Double,
    val purchaseDate: String,
    val lastPaymentDate: String? = null,
    val paymentDates: List<PaymentDateDto> = emptyList(),
    val renewalDate: String? = null,
    val consumedClasses: Int? = null,
    val totalClasses: Int? = null,
    val startDate: String? = null,
    val endDate: String? = null,
    val validatedBy: String? = null,
    val validationDate: String? = null,
    val note: String? = null,
    val actions: List<MembershipActionDto> = emptyList()
)
