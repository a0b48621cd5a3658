/*
 * A serializable plan. Only duration and durationUnit default to null when missing; every other
 * field, editableDuation included, must be present in the JSON.
 */
package ch.inti.jiujitsu.shared.data.models

import kotlinx.serialization.Serializable

@Serializable
data class MembershipPlanDto(
    val name: String,
    val displayName: String,
    val duration: Int? = null,
    val durationUnit: DurationUnit? = null,
    val price: Double,
    val isReduced: Boolean,
    val editableDuation: Boolean,
    val expectedPayments: Int,
    val description: String,
    val useEndDate: Boolean,
    val isActive: Boolean
)
