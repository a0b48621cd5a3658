/*
 * Serializable counts for the week, the month, the year and the total.
 */
package ch.inti.jiujitsu.shared.data.models

import kotlinx.serialization.Serializable

@Serializable
data class AttendanceStatsDto(
    val weekCount: Int,
    val monthCount: Int,
    val yearCount: Int,
    val totalCount: Int
)
