/*
 * Shows template management as two tabs, read from the view model's state flow: tab 0 lists day
 * templates and the other tab lists template courses. Templates load once when the screen enters
 * composition. The selected tab lives in the view model, so the floating action button, the list
 * and the week-days button all follow state.selectedTab. Deletions and the create-all-week-days
 * action go straight to the view model, while adding, opening and the settings icon go to the
 * navigation callbacks.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ch.inti.jiujitsu.shared.domain.entities.DayTemplate
import ch.inti.jiujitsu.shared.domain.entities.TemplateCourse
import ch.inti.jiujitsu.shared.presentation.ui.components.AppTopBar
import ch.inti.jiujitsu.shared.presentation.ui.components.LoadingView
import ch.inti.jiujitsu.shared.presentation.viewmodels.TemplateManagementViewModel

@Composable
fun TemplateManagementScreen(
    templateManagementViewModel: TemplateManagementViewModel,
    onNavigateBack: () -> Unit,
    onAddTemplateCourse: () -> Unit,
    onAddDayTemplate: () -> Unit,
    onTemplateCourseAction: (TemplateCourse) -> Unit,
    onDayTemplateAction: (String) -> Unit,
    onCancel: () -> Unit
) {
    // Each new state the view model emits recomposes the screen, and the delegate reads the latest
    // value.
    val state by templateManagementViewModel.state.collectAsState()

    // Keyed on Unit, so the load runs once per entry into composition, not on every recomposition;
    // leaving and re-entering the screen loads again.
    LaunchedEffect(Unit) { templateManagementViewModel.loadTemplates() }

    Scaffold(
        topBar = {
            AppTopBar("Templates", onNavigateBack) {
                // The settings icon calls onCancel; no other element here uses that callback.
                IconButton(onClick = onCancel) { Icon(Icons.Default.Settings, contentDescription = "Paramètres des templates") }
            }
        },
        floatingActionButton = {
            FloatingActionButton(onClick = if (state.selectedTab == 0) onAddDayTemplate else onAddTemplateCourse) {
                Icon(Icons.Default.Add, contentDescription = if (state.selectedTab == 0) "Ajouter un jour" else "Ajouter un cours")
            }
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            TabRow(selectedTabIndex = state.selectedTab) {
                Tab(state.selectedTab == 0, { templateManagementViewModel.setSelectedTab(0) }, text = { Text("Jours") })
                Tab(state.selectedTab == 1, { templateManagementViewModel.setSelectedTab(1) }, text = { Text("Cours templates") })
            }
            // An error shows above the content whether or not loading is in progress.
            state.error?.let {
                Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(16.dp))
            }
            when {
                // While loading, neither list nor the week-days button is shown.
                state.isLoading -> LoadingView()
                state.selectedTab == 0 -> {
                    OutlinedButton(
                        onClick = { templateManagementViewModel.createAllWeekDays() },
                        modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, top = 16.dp)
                    ) { Text("Créer tous les jours de la semaine") }
                    // Days are sorted by dayOfWeek on each recomposition; opening a day passes
                    // only its id onward, while delete hands the whole template to the view model.
                    DayTemplatesList(
                        state.dayTemplates.sortedBy { it.dayOfWeek },
                        { onDayTemplateAction(it.id) },
                        { templateManagementViewModel.deleteDayTemplate(it.id) }
                    )
                }
                else -> TemplateCoursesList(
                    state.templateCourses,
                    onTemplateCourseAction,
                    { templateManagementViewModel.deleteTemplateCourse(it.id) }
                )
            }
        }
    }
}

@Composable
private fun DayTemplatesList(
    dayTemplates: List<DayTemplate>,
    onDayTemplateClick: (DayTemplate) -> Unit,
    onDeleteDayTemplate: (DayTemplate) -> Unit
) {
    // The larger 88dp bottom padding lets the last card scroll clear of the floating action
    // button.
    LazyColumn(contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, 88.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Keys are the template ids, so they must be unique within the list; Compose rejects
        // duplicate keys in a lazy list.
        items(dayTemplates, key = { it.id }) { dayTemplate ->
            DayTemplateCard(dayTemplate, { onDayTemplateClick(dayTemplate) }, { onDeleteDayTemplate(dayTemplate) })
        }
    }
}

@Composable
private fun TemplateCoursesList(
    templateCourses: List<TemplateCourse>,
    onTemplateCourseClick: (TemplateCourse) -> Unit,
    onDeleteTemplateCourse: (TemplateCourse) -> Unit
) {
    // Unlike days, courses keep the order the state holds them in, and a click passes the whole
    // TemplateCourse onward.
    LazyColumn(contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, 88.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Same keying rule as the day list: duplicate course ids are rejected.
        items(templateCourses, key = { it.id }) { templateCourse ->
            TemplateCourseCard(templateCourse, { onTemplateCourseClick(templateCourse) }, { onDeleteTemplateCourse(templateCourse) })
        }
    }
}
