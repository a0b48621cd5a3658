/*
 * A serializable plan. useEndDate defaults to true exactly when duration is null, and isActive
 * defaults to true. For example, a plan built with no duration uses an end date unless told
 * otherwise.
 */
package ch.inti.jiujitsu.shared.domain.entities

import ch.inti.jiujitsu.shared.data.models.DurationUnit
import kotlinx.serialization.Serializable

@Serializable
data class MembershipPlan(
    val name: String,
    val displayName: String,
    val duration: Int?,
    val durationUnit: DurationUnit?,
    val price: Double,
    val isReduced: Boolean,
    val editableDuation: Boolean,
    val expectedPayments: Int,
    val description: String,
    val useEndDate: Boolean = duration == null,
    val isActive: Boolean = true
)
