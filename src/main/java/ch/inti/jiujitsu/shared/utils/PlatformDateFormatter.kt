/*
 * Formats kotlinx LocalDate values through java.time with a French locale, so pattern letters such
 * as EEE and MMM produce French day and month names.
 */
package ch.inti.jiujitsu.shared.utils

import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toJavaLocalDate

/**
 * Implémentation Android utilisant java.time
 */
object PlatformDateFormatter {
    fun format(date: LocalDate, pattern: String): String {
        val formatter = DateTimeFormatter.ofPattern(pattern, Locale.FRENCH)
        return date.toJavaLocalDate().format(formatter)
    }
}
