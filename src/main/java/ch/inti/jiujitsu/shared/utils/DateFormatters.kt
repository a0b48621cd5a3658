package ch.inti.jiujitsu.shared.utils

import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.minus

/**
 * Formatage de dates cross-platform en utilisant expect/actual
 */
object DateFormatters {

    /**
     * Formate une date au format: "Ven 13 fév 2026"
     */
    fun formatDateHeader(date: LocalDate): String {
        val formatted = PlatformDateFormatter.format(date, "EEE d MMM yyyy")
        // Première lettre en majuscule
        return formatted.replaceFirstChar { it.uppercase() }
    }

    /**
     * Formate une date avec "Aujourd'hui" ou "Hier" si applicable
     */
    fun formatDateHeaderWithRelative(date: LocalDate, today: LocalDate): String {
        val yesterday = today.minus(DatePeriod(days = 1))

        return when (date) {
            today -> "Aujourd'hui"
            yesterday -> "Hier"
            else -> formatDateHeader(date)
        }
    }

    /**
     * Formate le jour de la semaine court: "Lun", "Mar", etc.
     */
    fun formatDayOfWeekShort(date: LocalDate): String {
        val formatted = PlatformDateFormatter.format(date, "EEE")
        return formatted.replaceFirstChar { it.uppercase() }
    }

    /**
     * Formate le numéro du jour: "13", "14", etc.
     */
    fun formatDayOfMonth(date: LocalDate): String {
        return PlatformDateFormatter.format(date, "d")
    }

    /**
     * Formate une date selon un pattern donné
     */
    fun format(date: LocalDate, pattern: String): String {
        return PlatformDateFormatter.format(date, pattern)
    }
}
