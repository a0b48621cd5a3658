package ch.inti.jiujitsu.shared.utils

import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone

/**
 * Timezone suisse pour tous les clients
 */
val swissTimeZone: TimeZone = TimeZone.of("Europe/Zurich")

/**
 * Convertit une date ISO (yyyy-MM-dd) vers le format européen (dd/MM/yyyy)
 * Si la date ne peut pas être parsée, retourne la chaîne originale
 */
fun String.toEuropeanFormat(): String {
    return try {
        val date = LocalDate.parse(this)
        "${date.dayOfMonth.toString().padStart(2, '0')}/${date.monthNumber.toString().padStart(2, '0')}/${date.year}"
    } catch (_: Exception) {
        // Si le parsing échoue, retourne la chaîne originale
        this
    }
}

/**
 * Convertit une LocalDate vers le format européen (dd/MM/yyyy)
 */
fun LocalDate.toEuropeanFormat(): String {
    return "${dayOfMonth.toString().padStart(2, '0')}/${monthNumber.toString().padStart(2, '0')}/${year}"
}

/**
 * Convertit une LocalDate? vers le format européen DATE SEULEMENT dd/mm/yyyy
 * Gère aussi les valeurs null en retournant une chaîne vide
 */
fun LocalDate?.toEuropeanDateOnly(): String {
    return this?.toEuropeanFormat() ?: ""
}

/**
 * Convertit une LocalDateTime vers le format européen (dd/MM/yyyy HH:mm) 
 * Affiche l'heure et minutes pour les LocalDateTime
 */
fun LocalDateTime.toEuropeanFormat(): String {
    return "${dayOfMonth.toString().padStart(2, '0')}/${monthNumber.toString().padStart(2, '0')}/${year} ${hour.toString().padStart(2, '0')}:${minute.toString().padStart(2, '0')}"
}

/**
 * Convertit une LocalDateTime vers le format date européen SEULEMENT (dd/MM/yyyy)
 * Utiliser cette fonction quand on ne veut que la date, sans l'heure
 */
fun LocalDateTime.toEuropeanDateOnly(): String {
    return "${dayOfMonth.toString().padStart(2, '0')}/${monthNumber.toString().padStart(2, '0')}/${year}"
}
