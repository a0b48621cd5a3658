/*
 * Provides shared pieces for day-template and template-course screens: parsers for typed times and
 * day/month/year dates, cards that display a DayTemplate or TemplateCourse, a checkbox selection
 * card, and a group of course form fields. Form values stay as strings owned by the caller. This
 * code only flags unparsable times and strips non-digits from the participant count, leaving
 * conversion to the caller through helpers such as parseTime.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import ch.inti.jiujitsu.shared.domain.entities.CourseLevel
import ch.inti.jiujitsu.shared.domain.entities.DayTemplate
import ch.inti.jiujitsu.shared.domain.entities.TemplateCourse
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime

// dayOfWeek : 1 = lundi … 7 = dimanche (numérotation ISO, DayOfWeek.isoDayNumber)
internal val weekDayNames = listOf("Lundi", "Mardi", "Mercredi", "Jeudi", "Vendredi", "Samedi", "Dimanche")

/**
 * Maps ISO day 1 to index 0, so 1 gives "Lundi". Values outside 1..7, such as 0 or 8, return an
 * empty string instead of throwing.
 */
internal fun dayOfWeekName(dayOfWeek: Int): String = weekDayNames.getOrElse(dayOfWeek - 1) { "" }

/**
 * Surrounding spaces are trimmed before parsing, and any parse failure returns null instead of
 * throwing.
 */
internal fun parseTime(text: String): LocalTime? = runCatching { LocalTime.parse(text.trim()) }.getOrNull()

/**
 * Expects day/month/year separated by slashes, so "05/03/2024" gives 5 March 2024. Fewer than
 * three parts, non-numeric parts or an impossible date like 31/02/2024 throw inside runCatching
 * and return null. Parts beyond the third are not read.
 */
internal fun parseEuropeanDate(text: String): LocalDate? = runCatching {
    val (day, month, year) = text.trim().split("/").map { it.toInt() }
    LocalDate(year, month, day)
}.getOrNull()

/**
 * The whole card triggers onClick, while the trailing icon calls onDelete. Below the name, it
 * shows the weekday name and the optional description.
 */
@Composable
fun DayTemplateCard(dayTemplate: DayTemplate, onClick: () -> Unit, onDelete: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(dayTemplate.name, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                Text(dayOfWeekName(dayTemplate.dayOfWeek), style = MaterialTheme.typography.bodyMedium)
                dayTemplate.description?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
            }
            IconButton(onClick = onDelete) { Icon(Icons.Default.Delete, contentDescription = "Supprimer") }
        }
    }
}

/**
 * Used by both course cards; the caller passes a weight modifier so the text takes the remaining
 * width and the delete icon keeps its size.
 */
@Composable
private fun TemplateCourseInfo(course: TemplateCourse, modifier: Modifier) {
    Column(modifier) {
        Text(course.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Text("${course.startTime} - ${course.endTime} · ${course.instructorName}", style = MaterialTheme.typography.bodyMedium)
        Text("${course.level.displayName} · ${course.maxParticipants} places max", style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * This is the clickable version: tapping the card calls onClick, and the icon, labelled
 * "Supprimer", calls onDelete.
 */
@Composable
fun TemplateCourseCard(templateCourse: TemplateCourse, onClick: () -> Unit, onDelete: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            TemplateCourseInfo(templateCourse, Modifier.weight(1f))
            IconButton(onClick = onDelete) { Icon(Icons.Default.Delete, contentDescription = "Supprimer") }
        }
    }
}

/**
 * This version is not clickable; only the trailing icon, labelled "Retirer", reacts, by calling
 * onDeleteClick.
 */
@Composable
fun CourseTemplateCard(course: TemplateCourse, onDeleteClick: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            TemplateCourseInfo(course, Modifier.weight(1f))
            IconButton(onClick = onDeleteClick) { Icon(Icons.Default.Delete, contentDescription = "Retirer") }
        }
    }
}

/**
 * Both the container colour and the checkbox reflect isSelected, so the parent owns the selection
 * and passes it back in.
 */
@Composable
fun DayTemplateSelectionCard(template: DayTemplate, isSelected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Card(
        onClick = onClick,
        modifier = modifier,
        colors = CardDefaults.cardColors(
            containerColor = if (isSelected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant
        )
    ) {
        Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The new checked value is ignored; the checkbox calls the same onClick as the card,
            // so the parent toggles the selection.
            Checkbox(checked = isSelected, onCheckedChange = { onClick() })
            Column(Modifier.padding(start = 8.dp)) {
                Text(template.name, style = MaterialTheme.typography.titleSmall)
                Text(dayOfWeekName(template.dayOfWeek), style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

// Champs communs d'un template de cours et des valeurs par défaut
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun TemplateCourseFields(
    startTime: String,
    onStartTimeChange: (String) -> Unit,
    endTime: String,
    onEndTimeChange: (String) -> Unit,
    instructor: String,
    onInstructorChange: (String) -> Unit,
    level: CourseLevel,
    onLevelChange: (CourseLevel) -> Unit,
    maxParticipants: String,
    onMaxParticipantsChange: (String) -> Unit
) {
    // There is no root layout, so these fields are placed directly into the caller's container,
    // for example a Column.
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(startTime, onStartTimeChange, Modifier.weight(1f), label = { Text("Début (HH:mm)") },
            isError = parseTime(startTime) == null, singleLine = true)
        OutlinedTextField(endTime, onEndTimeChange, Modifier.weight(1f), label = { Text("Fin (HH:mm)") },
            isError = parseTime(endTime) == null, singleLine = true)
    }
    OutlinedTextField(instructor, onInstructorChange, Modifier.fillMaxWidth(), label = { Text("Instructeur") }, singleLine = true)
    Text("Niveau", style = MaterialTheme.typography.titleSmall)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // There is one chip per CourseLevel; only the chip equal to level is selected, and a tap
        // reports that entry.
        CourseLevel.entries.forEach { entry ->
            FilterChip(selected = entry == level, onClick = { onLevelChange(entry) }, label = { Text(entry.displayName) })
        }
    }
    OutlinedTextField(
        maxParticipants, { value -> onMaxParticipantsChange(value.filter { it.isDigit() }) }, Modifier.fillMaxWidth(),
        label = { Text("Participants max") }, singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
    )
}
