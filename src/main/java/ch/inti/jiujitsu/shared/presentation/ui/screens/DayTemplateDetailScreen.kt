/*
 * Shows one day template with its courses and lets the user add course templates to it or remove
 * them. The detail is loaded by id through DayTemplateDetailViewModel. The add button first asks
 * the view model for available courses, then opens a dialog that lists them as they arrive, and
 * each pick calls addCourseToDayTemplate. Removal goes through a confirmation dialog driven by a
 * nullable state holding the course to remove. Both dialogs are drawn after the Scaffold and are
 * shown according to local state.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ch.inti.jiujitsu.shared.domain.entities.TemplateCourse
import ch.inti.jiujitsu.shared.presentation.ui.components.AppTopBar
import ch.inti.jiujitsu.shared.presentation.ui.components.ErrorView
import ch.inti.jiujitsu.shared.presentation.ui.components.LoadingView
import ch.inti.jiujitsu.shared.presentation.viewmodels.DayTemplateDetailViewModel
import org.koin.mp.KoinPlatform

@Composable
fun DayTemplateDetailScreen(
    dayTemplateId: String,
    onNavigateBack: () -> Unit
) {
    // Remembered without a key, so the same view model serves every recomposition of this screen
    // instance.
    val viewModel = remember { KoinPlatform.getKoin().get<DayTemplateDetailViewModel>() }
    val state by viewModel.state.collectAsState()
    // Kept as a MutableState object rather than a delegated var so it can be handed to the
    // per-course closure; a non-null value opens the removal dialog for that course.
    val showDeleteCourseDialog = remember { mutableStateOf<TemplateCourse?>(null) }
    var showAddDialog by remember { mutableStateOf(false) }
    // Null until the detail has loaded. It decides the title, whether the add button exists, and
    // which body branch is shown.
    val detail = state.dayTemplateDetail

    // Reloads whenever dayTemplateId changes.
    LaunchedEffect(dayTemplateId) { viewModel.loadDayTemplateDetail(dayTemplateId) }

    Scaffold(
        topBar = { AppTopBar(detail?.name ?: "Jour", onNavigateBack) },
        floatingActionButton = {
            if (detail != null) {
                // Loading is started before the dialog opens, so the dialog may first show the
                // spinner.
                FloatingActionButton(onClick = { viewModel.loadAvailableCourses(); showAddDialog = true }) {
                    Icon(Icons.Default.Add, contentDescription = "Ajouter un cours")
                }
            }
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        when {
            // The full error view appears only while no detail exists, and retry reloads the same
            // id. Once a detail is present, errors are shown inline in the header item.
            detail == null && state.error != null ->
                ErrorView(state.error!!, Modifier.padding(padding)) { viewModel.loadDayTemplateDetail(dayTemplateId) }
            detail == null -> LoadingView(Modifier.padding(padding))
            else -> LazyColumn(
                Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, 88.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Header item. The list's 88.dp bottom padding lets the last card scroll clear of
                // the floating add button.
                item {
                    Column {
                        Text(dayOfWeekName(detail.dayOfWeek), style = MaterialTheme.typography.titleMedium)
                        detail.description?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
                        state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                        // The empty message sits in the header, so in that case the list holds
                        // only this item.
                        if (detail.courses.isEmpty()) Text("Aucun cours pour ce jour")
                    }
                }
                // Courses are reordered by the comparator closure for display only; sortedWith
                // returns a new list and leaves detail.courses as loaded.
                items(detail.courses.sortedWith(DayTemplateDetailScreenDayTemplateDetailScreenLambdaLambdaLambdaLambdaLambdaInlinedSortedByClosure29x28x27x26x25x1())) { course ->
                    val onDeleteClick = remember(course) {
                        // Remembered per course, so the handler given to the card is rebuilt only
                        // when the course value changes; it receives the dialog state holder.
                        DayTemplateDetailScreenDayTemplateDetailScreenClosure4x1x2x1x2x4x1x1(course, showDeleteCourseDialog)
                    }
                    CourseTemplateCard(course, onDeleteClick)
                }
            }
        }
    }

    if (showAddDialog) {
        // The dialog has no confirm action. Choosing a course asks the view model to add it to
        // this day and closes the dialog without waiting for the result, as does Fermer.
        AlertDialog(
            onDismissRequest = { showAddDialog = false },
            title = { Text("Ajouter un cours") },
            text = {
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    // The spinner wins while isLoadingAvailableCourses is true, so an empty list
                    // is reported only after loading has ended.
                    when {
                        state.isLoadingAvailableCourses -> CircularProgressIndicator()
                        state.availableCourses.isEmpty() -> Text("Aucun cours disponible")
                        else -> state.availableCourses.forEach { course ->
                            TextButton(onClick = {
                                viewModel.addCourseToDayTemplate(course.id, dayTemplateId)
                                showAddDialog = false
                            }) { Text("${course.title} (${course.startTime} - ${course.endTime})") }
                        }
                    }
                }
            },
            confirmButton = {},
            dismissButton = { TextButton(onClick = { showAddDialog = false }) { Text("Fermer") } }
        )
    }

    // Shown whenever a course is held in the state. Confirming asks the view model to remove it
    // from this day and clears the state; dismissing and Annuler also clear it.
    showDeleteCourseDialog.value?.let { course ->
        AlertDialog(
            onDismissRequest = { showDeleteCourseDialog.value = null },
            title = { Text("Retirer le cours") },
            text = { Text("Voulez-vous retirer ${course.title} de ce jour ?") },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.removeCourseFromDayTemplate(course.id, dayTemplateId)
                    showDeleteCourseDialog.value = null
                }) { Text("Confirmer") }
            },
            dismissButton = { TextButton(onClick = { showDeleteCourseDialog.value = null }) { Text("Annuler") } }
        )
    }
}
