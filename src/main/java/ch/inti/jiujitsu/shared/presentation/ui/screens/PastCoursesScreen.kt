/*
 * Shows past courses one month at a time from PastCourseViewModel's state, grouped under a header
 * per day with the newest first. The screen only reads state and forwards actions. The month
 * arrows call updateMonthYear and the chips call the toggle methods. The first appearance,
 * pull-to-refresh and retry call refreshPastCourses with a 1-based month number and the year.
 * Whether a loader, an error or the list is shown depends on isLoadingNewMonth, isLoading,
 * hasLoadedOnce, error and whether pastCourses is empty.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ch.inti.jiujitsu.shared.domain.entities.Course
import ch.inti.jiujitsu.shared.presentation.ui.components.AppTopBar
import ch.inti.jiujitsu.shared.presentation.ui.components.ErrorView
import ch.inti.jiujitsu.shared.presentation.ui.components.LoadingView
import ch.inti.jiujitsu.shared.presentation.ui.components.PlatformPullRefreshLayout
import ch.inti.jiujitsu.shared.presentation.viewmodels.PastCourseViewModel
import ch.inti.jiujitsu.shared.utils.DateFormatters
import ch.inti.jiujitsu.shared.utils.getSwissTimeZone
import kotlin.time.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime

@Composable
fun PastCoursesScreen(
    viewModel: PastCourseViewModel,
    onCourseClick: (Course) -> Unit,
) {
    val state by viewModel.state.collectAsState()
    // Computed once in the Swiss time zone and kept for as long as the screen stays composed. It
    // is used for the day headers and to block moving past the current month.
    val today = remember { Clock.System.now().toLocalDateTime(getSwissTimeZone()).date }
    // First day of the selected month, used as the base for the arrow arithmetic and the month
    // title.
    val selectedMonth = LocalDate(state.selectedYear, state.selectedMonth, 1)
    // Regrouped only when pastCourses changes. Sorting before groupBy keeps both the groups and
    // the courses inside each group in descending start order, because groupBy keeps encounter
    // order. For example, courses on the 12th at 18:00, the 3rd at 19:00 and the 12th at 12:00
    // give the 12th [18:00, 12:00], then the 3rd.
    val coursesByDate = remember(state.pastCourses) {
        state.pastCourses.sortedByDescending { it.startTime }.groupBy { it.startTime.date }
    }
    // Only the month and year of the given date are passed on; the day is always 1 here.
    val changeMonth = { date: LocalDate -> viewModel.updateMonthYear(date.month, date.year) }

    // Keyed on Unit, so this runs once each time the screen enters composition. It loads only when
    // nothing has been loaded yet, so returning to the screen keeps the existing list and scroll
    // position.
    LaunchedEffect(Unit) {
        // Month ordinal is 0-based, so adding 1 gives 1..12; MARCH has ordinal 2 and is sent as 3.
        if (!state.hasLoadedOnce) viewModel.refreshPastCourses(state.selectedMonth.ordinal + 1, state.selectedYear)
    }

    Scaffold(
        topBar = { AppTopBar(title = "Cours passés") },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Subtracting from the first of the month rolls the year over, so January 2024
                // goes to December 2023.
                IconButton(onClick = { changeMonth(selectedMonth.minus(1, DateTimeUnit.MONTH)) }) {
                    Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = "Mois précédent")
                }
                Text(
                    DateFormatters.format(selectedMonth, "MMMM yyyy").replaceFirstChar { it.uppercase() },
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )
                IconButton(
                    onClick = { changeMonth(selectedMonth.plus(1, DateTimeUnit.MONTH)) },
                    enabled = selectedMonth < LocalDate(today.year, today.month, 1)
                ) {
                    Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = "Mois suivant")
                }
            }
            Row(modifier = Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                FilterChip(
                    selected = state.showOnlyWithParticipants,
                    onClick = { viewModel.toggleShowOnlyWithParticipants() },
                    label = { Text("Avec participants") }
                )
                FilterChip(
                    selected = state.showOnlyParticipated,
                    onClick = { viewModel.toggleShowOnlyParticipated() },
                    label = { Text("Mes participations") }
                )
            }
            when {
                // The full-screen loader is shown when switching months or during the very first
                // load. Later refreshes keep the list and use the pull-refresh indicator instead.
                state.isLoadingNewMonth || (state.isLoading && !state.hasLoadedOnce) -> LoadingView()
                // The error replaces the list only when there are no courses to show. With courses
                // already loaded, the list stays and the error is not displayed here.
                state.error != null && state.pastCourses.isEmpty() -> ErrorView(state.error!!, onRetry = {
                    viewModel.refreshPastCourses(state.selectedMonth.ordinal + 1, state.selectedYear)
                })
                else -> PlatformPullRefreshLayout(
                    refreshing = state.isLoading,
                    onRefresh = { viewModel.refreshPastCourses(state.selectedMonth.ordinal + 1, state.selectedYear) },
                    modifier = Modifier.fillMaxSize()
                ) {
                    // The scroll state comes from the view model, so the position outlives this
                    // composable.
                    LazyColumn(
                        state = viewModel.listState,
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        coursesByDate.forEach { (date, courses) ->
                            item(key = date.toString()) {
                                CourseDateHeader(date, today)
                            }
                            items(courses, key = { it.id }) { course ->
                                PastCourseCard(course, onClick = { onCourseClick(course) })
                            }
                        }
                        // Shown inside the refresh layout, so the user can still pull to refresh
                        // an empty month or filter result.
                        if (coursesByDate.isEmpty()) {
                            item { Text("Aucun cours pour ce mois", color = MaterialTheme.colorScheme.onSurfaceVariant) }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Renders one course as a clickable card with its title, its time range and instructor, and its
 * participant count. A check icon is added when the current user checked in.
 */
@Composable
private fun PastCourseCard(course: Course, onClick: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(course.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                Text(
                    "${course.startTime.time} - ${course.endTime.time} · ${course.instructor}",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Text(
                    "${course.currentParticipants} participant(s)",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            if (course.userCheckedIn) {
                Icon(Icons.Default.CheckCircle, contentDescription = "Présent", tint = MaterialTheme.colorScheme.primary)
            }
        }
    }
}
