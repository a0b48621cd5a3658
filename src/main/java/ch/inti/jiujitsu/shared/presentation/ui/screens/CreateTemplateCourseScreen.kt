/*
 * Creates a template course, or edits one when templateCourse is given, using a single form for
 * both modes. Fields start from the template's values. For a new course, a keyed effect then
 * replaces them with defaults from TemplatePreferencesRepository; for an edit, it loads the day
 * templates the course is already assigned to. Day templates from the view model state appear as
 * selectable cards, two per row, and the chosen ids are sent with the course to
 * createTemplateCourse or updateTemplateCourse. Times and the participant count are parsed on
 * every recomposition, and those results gate the button.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp

import ch.inti.jiujitsu.shared.data.repositories.TemplatePreferencesRepository
import ch.inti.jiujitsu.shared.domain.entities.CourseLevel
import ch.inti.jiujitsu.shared.domain.entities.TemplateCourse
import ch.inti.jiujitsu.shared.presentation.ui.components.AppTopBar
import ch.inti.jiujitsu.shared.presentation.viewmodels.CreateTemplateCourseViewModel
import kotlinx.datetime.LocalTime
import org.koin.core.component.get
import org.koin.mp.KoinPlatform

@Composable
fun CreateTemplateCourseScreen(
    templateCourse: TemplateCourse? = null,
    onNavigateBack: () -> Unit,
    onSaveSuccess: () -> Unit
) {
    val viewModel = remember { KoinPlatform.getKoin().get<CreateTemplateCourseViewModel>() }
    // onCleared is invoked when this screen leaves composition. Since viewModel is remembered
    // without a key, this happens once per screen instance.
    DisposableEffect(viewModel) { onDispose { viewModel.onCleared() } }
    // Resolved through the Koin get on the closure and remembered, so the repository is looked up
    // once per screen instance.
    val preferencesRepository = remember {
        CreateTemplateCourseScreenCreateTemplateCourseScreenRepositoryClosure1x1x1x1().get<TemplatePreferencesRepository>()
    }
    val state by viewModel.state.collectAsState()
    val focusManager = LocalFocusManager.current
    // Initial values come from templateCourse when it is present; for a new course, the empty
    // strings are overwritten by the effect below.
    var title by remember { mutableStateOf(templateCourse?.title ?: "") }
    var description by remember { mutableStateOf(templateCourse?.description ?: "") }
    var instructor by remember { mutableStateOf(templateCourse?.instructorName ?: "") }
    var startTime by remember { mutableStateOf(templateCourse?.startTime?.toString() ?: "") }
    var endTime by remember { mutableStateOf(templateCourse?.endTime?.toString() ?: "") }
    var level by remember { mutableStateOf(templateCourse?.level ?: CourseLevel.ALL_LEVELS) }
    var maxParticipants by remember { mutableStateOf(templateCourse?.maxParticipants?.toString() ?: "") }
    // Ids of the selected day templates: empty at first, filled from the view model for an edit,
    // and toggled by the cards.
    var selectedIds by remember { mutableStateOf(emptySet<String>()) }
    // Parsed on each recomposition; a null here disables the button.
    val start = parseTime(startTime)
    val end = parseTime(endTime)
    val max = maxParticipants.toIntOrNull()

    // Keyed on the template id, so it runs once on entry and again only if a different template,
    // or none, is passed.
    LaunchedEffect(templateCourse?.id) {
        if (templateCourse == null) {
            // Nouveau cours : valeurs par défaut des paramètres des templates
            startTime = LocalTime(preferencesRepository.getDefaultStartHour(), preferencesRepository.getDefaultStartMinute()).toString()
            // LocalTime(hour, minute).toString produces the "HH:mm" form; for example, hour 18 and
            // minute 0 become "18:00".
            endTime = LocalTime(preferencesRepository.getDefaultEndHour(), preferencesRepository.getDefaultEndMinute()).toString()
            instructor = preferencesRepository.getDefaultInstructor()
            level = preferencesRepository.getDefaultLevel()
            // The default participant count is stored as text like a typed value, so it goes
            // through the same toIntOrNull check.
            maxParticipants = preferencesRepository.getDefaultMaxParticipants().toString()
        } else {
            // An edit keeps the course fields from templateCourse and only loads the current
            // assignments, so the cards start selected for days the course already belongs to.
            selectedIds = viewModel.getAssignedDayTemplateIds(templateCourse.id)
        }
    }
    // Keyed on success, so onSaveSuccess runs once for each change to true.
    LaunchedEffect(state.success) { if (state.success) onSaveSuccess() }

    Scaffold(
        topBar = { AppTopBar(if (templateCourse == null) "Nouveau cours template" else "Modifier le cours template", onNavigateBack) },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding)
                .pointerInput(focusManager, CreateTemplateCourseScreenCreateTemplateCourseScreenClosure5x1x1(focusManager))
                .verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            OutlinedTextField(title, { title = it }, Modifier.fillMaxWidth(), label = { Text("Titre") }, singleLine = true)
            OutlinedTextField(description, { description = it }, Modifier.fillMaxWidth(), label = { Text("Description") })
            // The shared field group edits times, instructor, level and participant count through
            // the setters passed here.
            TemplateCourseFields(
                startTime, { startTime = it }, endTime, { endTime = it }, instructor, { instructor = it },
                level, { level = it }, maxParticipants, { maxParticipants = it }
            )
            Text("Jours", style = MaterialTheme.typography.titleSmall)
            // Templates are ordered by the comparator closure, then split into rows of two; with
            // five templates, the rows hold 2, 2 and 1.
            state.availableDayTemplates
                .sortedWith(CreateTemplateCourseScreenCreateTemplateCourseScreenLambdaLambdaLambdaLambdaLambdaInlinedSortedByClosure92x91x90x85x84x1())
                .chunked(2).forEach { rowTemplates ->
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Each card toggles its id: clicking a selected card removes it from the
                        // set, and clicking an unselected one adds it.
                        rowTemplates.forEach { dayTemplate ->
                            DayTemplateSelectionCard(
                                dayTemplate,
                                dayTemplate.id in selectedIds,
                                { selectedIds = if (dayTemplate.id in selectedIds) selectedIds - dayTemplate.id else selectedIds + dayTemplate.id },
                                Modifier.weight(1f)
                            )
                        }
                        // A lone card in the last row gets an equal-weight spacer, so it takes
                        // half the width like the others instead of stretching.
                        if (rowTemplates.size == 1) Spacer(Modifier.weight(1f))
                    }
                }
            state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // The button needs a non-blank title and parsed times and count; description and
            // instructor may be blank, and are trimmed before sending.
            Button(
                onClick = {
                    if (start != null && end != null && max != null) {
                        // The null checks repeat the enabled condition so the parsed values can be
                        // used without assertions. The mode is chosen by whether templateCourse
                        // was given.
                        if (templateCourse == null) {
                            viewModel.createTemplateCourse(title.trim(), description.trim(), instructor.trim(), start, end, level, max, selectedIds.toList())
                        } else {
                            // An update keeps the template's id and sends the full current
                            // selection as a list.
                            viewModel.updateTemplateCourse(templateCourse.id, title.trim(), description.trim(), instructor.trim(), start, end, level, max, selectedIds.toList())
                        }
                    }
                },
                enabled = !state.isLoading && title.isNotBlank() && start != null && end != null && max != null,
                modifier = Modifier.fillMaxWidth()
            ) { Text(if (templateCourse == null) "Créer" else "Enregistrer") }
        }
    }
}
