/*
 * Holds serializable attendance counts for the week, month, year and overall.
 */
package ch.inti.jiujitsu.shared.domain.entities

import kotlinx.serialization.Serializable

@Serializable
data class AttendanceStats(
    val weekCount: Int,
    val monthCount: Int,
    val yearCount: Int,
    val totalCount: Int,
)
