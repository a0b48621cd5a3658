/*
 * Renders a user's activity as four equal-width counters followed by a list of recent courses, all
 * from values the caller passes in. Tapping a course card hands that course to
 * onNavigateToCourseDetail.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens.userTabs

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import ch.inti.jiujitsu.shared.domain.entities.AttendanceStats
import ch.inti.jiujitsu.shared.domain.entities.Course
import ch.inti.jiujitsu.shared.utils.toEuropeanFormat

/** Onglet activité : présences par période et derniers cours suivis. */
@Composable
fun UserActivityTab(
    attendanceStats: AttendanceStats,
    recentClasses: List<Course>,
    onNavigateToCourseDetail: (Course) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Each label is paired with its count and gets a card of weight 1, so the four cards share
        // the row's width equally, in the order week, month, year, total.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            listOf(
                "Semaine" to attendanceStats.weekCount,
                "Mois" to attendanceStats.monthCount,
                "Année" to attendanceStats.yearCount,
                "Total" to attendanceStats.totalCount
            ).forEach { (label, count) ->
                Card(modifier = Modifier.weight(1f)) {
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The count is shown through string interpolation, so a value of 3 reads
                        // "3" above its label.
                        Text("$count", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                        Text(label, style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        }
        Text("Cours récents", style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.onBackground)
        // An empty list shows a placeholder line, and the forEach below then composes no cards.
        if (recentClasses.isEmpty()) {
            Text("Aucun cours récent", color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f))
        }
        // Every course is composed at once in this column, with no lazy list, and the whole card
        // is the tap target.
        recentClasses.forEach { course ->
            Card(modifier = Modifier.fillMaxWidth().clickable { onNavigateToCourseDetail(course) }) {
                Column(modifier = Modifier.fillMaxWidth().padding(12.dp)) {
                    Text(course.title, style = MaterialTheme.typography.titleSmall)
                    // The secondary line joins the start time, formatted by toEuropeanFormat, and
                    // the instructor with a middle dot.
                    Text(
                        "${course.startTime.toEuropeanFormat()} · ${course.instructor}",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        }
    }
}
