/*
 * Gives today's date in the Swiss time zone from the system clock, which serves as the default
 * start date.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import ch.inti.jiujitsu.shared.utils.swissTimeZone
import kotlin.time.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toLocalDateTime

internal fun getCurrentDate(): LocalDate {
    return Clock.System.now()
        .toLocalDateTime(swissTimeZone)
        .date
}
