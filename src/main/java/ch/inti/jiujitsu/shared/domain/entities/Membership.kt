/*
 * Typed membership model with parsed dates and actions. isActive decides validity from cancel
 * actions and from the end date, read in the Swiss time zone.
 */
package ch.inti.jiujitsu.shared.domain.entities

import ch.inti.jiujitsu.shared.utils.swissTimeZone
import kotlin.time.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.Serializable

@Serializable
data class Membership(
    val id: String,
    val userId: String,
    val planType: String,
    val planDisplayName: String,
    val price: Double,
    val purchaseDate: String,
    val lastPaymentDate: String? = null,
    val paymentDates: List<PaymentDate> = emptyList(),
    val renewalDate: String? = null,
    val consumedClasses: Int? = null,
    val totalClasses: Int? = null,
    val startDate: LocalDate? = null,
    val endDate: LocalDate? = null,
    val validatedBy: String? = null,
    val validationDate: LocalDateTime? = null,
    val note: String? = null,
    val actions: List<MembershipAction> = emptyList()
) {
    // Actif tant qu'il n'est pas annulé et que sa date de fin n'est pas passée
    fun isActive(): Boolean {
        // Any CANCELED action makes the membership inactive, whatever its dates.
        if (actions.any { it.actionType == MembershipActionType.CANCELED }) return false
        // Today is taken in swissTimeZone, so near midnight the answer follows the Swiss local
        // date, not the device's own zone.
        val today = Clock.System.now().toLocalDateTime(swissTimeZone).date
        // The end date still counts: a membership ending today is active, and one with no end date
        // stays active until it is canceled.
        return endDate == null || endDate >= today
    }
}
