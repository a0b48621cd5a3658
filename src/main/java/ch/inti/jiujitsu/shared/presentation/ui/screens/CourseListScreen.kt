/*
 * Lists upcoming courses grouped by day. It has a horizontal strip of day chips that scrolls the
 * list to that day, pull-to-refresh, and check-in buttons on each course. The screen sorts and
 * groups CourseViewModel's upcoming courses, then works out where each day's header sits in the
 * LazyColumn so the chip strip and the list stay in line. Both scroll states live in the view
 * model. Success and error messages are each shown once as a snackbar, then cleared.
 * PermissionChecker decides whether the create button and the template and generation menu entries
 * appear.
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ch.inti.jiujitsu.shared.domain.entities.Course
import ch.inti.jiujitsu.shared.domain.entities.RolePermissionsConfig
import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.domain.utils.PermissionChecker
import ch.inti.jiujitsu.shared.presentation.ui.components.AppTopBar
import ch.inti.jiujitsu.shared.presentation.ui.components.LoadingView
import ch.inti.jiujitsu.shared.presentation.ui.components.PlatformPullRefreshLayout
import ch.inti.jiujitsu.shared.presentation.viewmodels.CourseViewModel
import ch.inti.jiujitsu.shared.utils.DateFormatters
import ch.inti.jiujitsu.shared.utils.getSwissTimeZone
import kotlin.time.Clock
import kotlinx.coroutines.launch
import kotlinx.datetime.toLocalDateTime

/**
 * The on-add callbacks for past courses and memberships are taken as parameters, but this body
 * never calls them.
 */
@Composable
fun CourseListScreen(
    viewModel: CourseViewModel,
    currentUser: User?,
    permissions: RolePermissionsConfig?,
    onCourseClick: (Course) -> Unit,
    onAddCourse: () -> Unit,
    onAddPastCourse: () -> Unit,
    onAddMembership: () -> Unit,
    onTemplateManagement: () -> Unit = {},
    onGenerateCourses: () -> Unit = {},
) {
    // Every change in CourseViewModel's state flow recomposes the screen.
    val state by viewModel.state.collectAsState()
    // The snackbar host state is remembered so that queued snackbars survive recomposition.
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    var showMenu by remember { mutableStateOf(false) }
    // Computed on every recomposition from the user and permissions. It controls both the create
    // button and the generate entry in the menu.
    val canCreateCourse = PermissionChecker.canCreateCourse(currentUser, permissions)
    // today is taken in the Swiss time zone once, at first composition. The headers keep measuring
    // relative days against it until the screen is recreated.
    val today = remember { Clock.System.now().toLocalDateTime(getSwissTimeZone()).date }
    // Courses are sorted by start time and then grouped by date. groupBy keeps the order of first
    // appearance, so days come out ascending and each day's courses in time order.
    val coursesByDate = remember(state.upcomingCourses) {
        state.upcomingCourses.sortedBy { it.startTime }.groupBy { it.startTime.date }
    }
    // Index de l'en-tête de chaque jour dans la liste (en-tête + cours)
    val headerIndex = remember(coursesByDate) {
        // Each day takes one header plus its courses in the list, so a header's index is the
        // running total. For example, days with 2, 3 and 1 courses get headers at 0, 3 and 7.
        var index = 0
        // also returns the old index before adding courses.size + 1. mapValues keeps the map's day
        // order, so the indexes follow the list.
        coursesByDate.mapValues { (_, courses) -> index.also { index += courses.size + 1 } }
    }

    // Refreshes once when the screen first enters the composition.
    LaunchedEffect(Unit) { viewModel.refreshUpcomingCourses() }
    // showSnackbar suspends until the snackbar is gone. The message is cleared afterwards, so the
    // same text can show again later.
    LaunchedEffect(state.successMessage) {
        state.successMessage?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.clearSuccessMessage()
        }
    }
    // Errors follow the same show-then-clear pattern as success messages.
    LaunchedEffect(state.error) {
        state.error?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.clearError()
        }
    }

    Scaffold(
        topBar = {
            AppTopBar(title = "Cours") {
                // Les templates (et la génération de cours qui les lit) demandent le droit de les voir
                if (PermissionChecker.canViewTemplate(currentUser, permissions)) {
                    // The menu appears only with template view rights. Inside it, course
                    // generation also needs canCreateCourse.
                    IconButton(onClick = { showMenu = true }) {
                        Icon(Icons.Outlined.MoreVert, contentDescription = "Menu")
                    }
                    DropdownMenu(expanded = showMenu, onDismissRequest = { showMenu = false }) {
                        DropdownMenuItem(text = { Text("Gérer les templates") }, onClick = {
                            showMenu = false
                            onTemplateManagement()
                        })
                        if (canCreateCourse) {
                            DropdownMenuItem(text = { Text("Générer des cours") }, onClick = {
                                showMenu = false
                                onGenerateCourses()
                            })
                        }
                    }
                }
            }
        },
        floatingActionButton = {
            if (canCreateCourse) {
                // The create button is shown only when canCreateCourse is true.
                FloatingActionButton(onClick = onAddCourse) {
                    Icon(Icons.Default.Add, contentDescription = "Créer un cours")
                }
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        if (state.isLoading && !state.hasLoadedOnce) {
            // The full-screen spinner appears only before the first load. Later refreshes keep the
            // list on screen and show the pull indicator instead.
            LoadingView(Modifier.padding(padding))
        } else Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // The day strip is hidden when there are no upcoming courses.
            if (coursesByDate.isNotEmpty()) {
                // The strip uses calendarListState from the view model, so its scroll position is
                // kept there.
                LazyRow(
                    state = viewModel.calendarListState,
                    contentPadding = PaddingValues(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // One chip per day, in the same ascending order as the list's sections.
                    items(coursesByDate.keys.toList()) { date ->
                        val selected = date == state.selectedDate
                        // The chip for state.selectedDate uses the primary color, and the others
                        // use surfaceVariant.
                        Surface(
                            shape = RoundedCornerShape(12.dp),
                            color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant,
                            modifier = Modifier.width(52.dp).clickable {
                                // The selected day is stored in the view model, and then the list
                                // animates to that day's header.
                                viewModel.updateSelectedDate(date)
                                // The index comes from headerIndex, which is built from the same
                                // map as the chips. If the list's item order changes, that table
                                // must change with it.
                                scope.launch { viewModel.listState.animateScrollToItem(headerIndex.getValue(date)) }
                            }
                        ) {
                            Column(Modifier.padding(vertical = 8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                                Text(DateFormatters.formatDayOfWeekShort(date), style = MaterialTheme.typography.labelMedium)
                                Text(DateFormatters.formatDayOfMonth(date), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
            }
            // The refresh indicator follows state.isLoading, so it stops once the view model
            // finishes loading.
            PlatformPullRefreshLayout(
                refreshing = state.isLoading,
                onRefresh = { viewModel.refreshUpcomingCourses() },
                modifier = Modifier.fillMaxSize()
            ) {
                // Items must be emitted as each day's header followed by its courses, exactly as
                // headerIndex assumes. Inserting rows before a header would send chip taps to the
                // wrong place.
                LazyColumn(
                    state = viewModel.listState,
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Headers are keyed by the date string and courses by id, so rows keep their
                    // identity when the list updates.
                    coursesByDate.forEach { (date, courses) ->
                        item(key = date.toString()) {
                            CourseDateHeader(date, today)
                        }
                        items(courses, key = { it.id }) { course ->
                            UpcomingCourseCard(
                                course = course,
                                onClick = { onCourseClick(course) },
                                onCheckIn = { viewModel.checkInToCourse(course.id) },
                                onCancelCheckIn = { viewModel.cancelCheckIn(course.id) }
                            )
                        }
                    }
                    // The empty message appears only when not loading. It follows every day
                    // section, so it never shifts the header indexes.
                    if (coursesByDate.isEmpty() && !state.isLoading) {
                        item { Text("Aucun cours à venir", color = MaterialTheme.colorScheme.onSurfaceVariant) }
                    }
                }
            }
        }
    }
}

/**
 * Shows a course's time, instructor, level and fill rate, with a button that either cancels an
 * existing check-in or signs the user up.
 */
@Composable
private fun UpcomingCourseCard(course: Course, onClick: () -> Unit, onCheckIn: () -> Unit, onCancelCheckIn: () -> Unit) {
    // A course counts as full when current participants are at or above the maximum. For example,
    // 20/20 is full, and a maximum of 0 is always full.
    val isFull = course.currentParticipants >= course.maxParticipants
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
                    "${course.level.displayName} · ${course.currentParticipants}/${course.maxParticipants} participants",
                    style = MaterialTheme.typography.bodySmall,
                    color = if (isFull) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // A user who is already checked in always sees the cancel button, even when the course
            // is full.
            if (course.userCheckedIn) {
                OutlinedButton(onClick = onCancelCheckIn) { Text("Annuler") }
            } else {
                // When the course is full, the sign-up button is disabled and its label becomes
                // "Complet".
                Button(onClick = onCheckIn, enabled = !isFull) { Text(if (isFull) "Complet" else "S'inscrire") }
            }
        }
    }
}
