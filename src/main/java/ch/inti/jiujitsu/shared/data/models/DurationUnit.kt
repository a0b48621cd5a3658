/*
 * Serializable set of three duration units: day, month and year.
 */
package ch.inti.jiujitsu.shared.data.models

import kotlinx.serialization.Serializable

@Serializable
enum class DurationUnit {
    DAY,
    MONTH,
    YEAR,
}
