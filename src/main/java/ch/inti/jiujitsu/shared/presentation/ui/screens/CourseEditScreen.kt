/*
 * Edits a course in two stages. First, CourseDetailViewModel loads the course detail, which holds
 * the instructor notes and resources. Once that succeeds, a CourseEditViewModel is fetched from
 * Koin, seeded with the course, notes and resources, and drives the form. Title, description,
 * instructor, level, notes and resource changes go straight into the edit view model. Date, times
 * and maximum participants stay as local strings until Save parses them and pushes them in. A true
 * state.success then triggers onSaveSuccess.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import ch.inti.jiujitsu.shared.domain.entities.Course
import ch.inti.jiujitsu.shared.domain.entities.ResourceType
import ch.inti.jiujitsu.shared.presentation.ui.components.AppTopBar
import ch.inti.jiujitsu.shared.presentation.ui.components.ErrorView
import ch.inti.jiujitsu.shared.presentation.ui.components.LoadingView
import ch.inti.jiujitsu.shared.presentation.viewmodels.CourseDetailState
import ch.inti.jiujitsu.shared.presentation.viewmodels.CourseDetailViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.CourseEditViewModel
import ch.inti.jiujitsu.shared.utils.DateFormatters
import kotlinx.datetime.LocalDateTime
import org.koin.core.parameter.parametersOf
import org.koin.mp.KoinPlatform

/**
 * Loading shows a spinner, Error shows the message with a retry that calls loadCourseDetail, and
 * Success shows the form inside the Scaffold padding.
 */
@Composable
fun CourseEditScreen(
    course: Course,
    onNavigateBack: () -> Unit,
    onSaveSuccess: () -> Unit,
) {
    // Les notes et ressources viennent du détail du cours
    val detailViewModel = remember(course.id) {
        // Keyed on course.id, so Koin is asked for a new detail view model only when a course with
        // a different id is passed. Other changes to the course object keep the existing one.
        KoinPlatform.getKoin().get<CourseDetailViewModel>(parameters = { parametersOf(course) })
    }
    // collectAsState recomposes this screen on every new detail state.
    val detailState by detailViewModel.state.collectAsState()

    Scaffold(
        topBar = { AppTopBar("Modifier le cours", onNavigateBack) },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        when (val uiState = detailState) {
            is CourseDetailState.Loading -> LoadingView(Modifier.padding(padding))
            is CourseDetailState.Error -> ErrorView(uiState.message, Modifier.padding(padding), onRetry = { detailViewModel.loadCourseDetail() })
            is CourseDetailState.Success -> {
                val detail = uiState.detail
                // Keyed on detail, so a differing Success detail produces a new edit view model
                // seeded with the new values.
                val viewModel = remember(detail) {
                    KoinPlatform.getKoin().get<CourseEditViewModel>(
                        parameters = { parametersOf(detail.course, detail.instructorNotes, detail.resources) }
                    )
                }
                // The edit view model is passed down explicitly, and the form reads all its state
                // from it.
                CourseEditContentScreen(viewModel, onSaveSuccess, Modifier.padding(padding))
            }
        }
    }
}

@Composable
private fun CourseEditContentScreen(
    viewModel: CourseEditViewModel,
    onSaveSuccess: () -> Unit,
    modifier: Modifier,
) {
    val state by viewModel.state.collectAsState()
    val focusManager = LocalFocusManager.current
    // All inputs are disabled while the edit view model reports loading, which includes the time a
    // save is running.
    val enabled = !state.isLoading
    // The local strings are seeded from state only at first composition, since remember has no
    // key. A null start gives an empty field, and otherwise the date is shown as dd/MM/yyyy.
    var date by remember { mutableStateOf(state.startTime?.let { DateFormatters.format(it.date, "dd/MM/yyyy") } ?: "") }
    // LocalTime.toString drops zero seconds, so a start at 18:30 fills the field with "18:30". A
    // null time leaves it empty.
    var startTime by remember { mutableStateOf(state.startTime?.time?.toString() ?: "") }
    var endTime by remember { mutableStateOf(state.endTime?.time?.toString() ?: "") }
    // Kept as text so the user can type freely. It becomes a number only on Save.
    var maxParticipants by remember { mutableStateOf(state.maxParticipants.toString()) }
    // Draft fields for a new resource. The title and URL are cleared after each add, while the
    // chosen type is kept.
    var resourceTitle by remember { mutableStateOf("") }
    var resourceUrl by remember { mutableStateOf("") }
    var resourceType by remember { mutableStateOf(ResourceType.LINK) }
    // Holds local validation errors, which are shown in preference to state.error.
    var inputError by remember { mutableStateOf<String?>(null) }

    // Runs each time success changes, and calls onSaveSuccess only when it has become true.
    LaunchedEffect(state.success) {
        if (state.success) onSaveSuccess()
    }

    // pointerInput keyed on Unit installs its handler once and hands it the focus manager.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .pointerInput(Unit, CourseEditScreenCourseEditContentScreenClosure4x1x1(focusManager)),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // These fields call the view model on every keystroke, so state.title and similar fields
        // are always up to date.
        item { CourseFormField("Titre", state.title, viewModel::updateTitle, enabled) }
        item { CourseFormField("Description", state.description, viewModel::updateDescription, enabled, singleLine = false) }
        item { CourseFormField("Professeur", state.instructor, viewModel::updateInstructor, enabled) }
        // The date and time fields update only local strings. The view model does not see them
        // until Save.
        item { CourseFormField("Date", date, { date = it }, enabled, placeholder = "jj/mm/aaaa") }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Column(Modifier.weight(1f)) { CourseFormField("Début", startTime, { startTime = it }, enabled, placeholder = "hh:mm") }
                Column(Modifier.weight(1f)) { CourseFormField("Fin", endTime, { endTime = it }, enabled, placeholder = "hh:mm") }
            }
        }
        item { CourseLevelSelector(state.level, viewModel::updateLevel, enabled) }
        item { CourseFormField("Participants max", maxParticipants, { maxParticipants = it }, enabled, KeyboardType.Number) }
        item {
            CourseFormField("Notes du professeur", state.instructorNotes, viewModel::updateInstructorNotes, enabled, singleLine = false)
        }
        item { Text("Ressources", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold) }
        // One card per resource. Removal goes through the view model, and the delete buttons are
        // disabled during loading.
        items(state.resources) { resource ->
            EditableResourceCard(resource, { viewModel.removeResource(resource) }, !state.isLoading)
        }
        item { CourseFormField("Titre de la ressource", resourceTitle, { resourceTitle = it }, enabled) }
        item { CourseFormField("Lien", resourceUrl, { resourceUrl = it }, enabled, KeyboardType.Uri) }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                ResourceType.entries.forEach { type ->
                    FilterChip(
                        selected = type == resourceType,
                        onClick = { resourceType = type },
                        label = { Text(resourceTypeLabel(type)) }
                    )
                }
            }
        }
        // The button is enabled only when both title and URL are non-blank. Both are trimmed
        // before being passed on, so "  video  " is stored as "video".
        item {
            OutlinedButton(
                onClick = {
                    viewModel.addResource(resourceTitle.trim(), resourceUrl.trim(), resourceType)
                    resourceTitle = ""
                    resourceUrl = ""
                },
                enabled = enabled && resourceTitle.isNotBlank() && resourceUrl.isNotBlank(),
                modifier = Modifier.fillMaxWidth()
            ) { Text("Ajouter la ressource") }
        }
        (inputError ?: state.error)?.let { message ->
            item { Text(message, color = MaterialTheme.colorScheme.error) }
        }
        // Checks run in order: date and times first, then the participant count. For example, a
        // valid date and times with "douze" as the maximum set "Nombre de participants invalide".
        // Input " 12 " is trimmed and parses to 12. Nothing reaches the view model unless every
        // check passes.
        item {
            Button(
                onClick = {
                    val courseDate = parseEuropeanDate(date)
                    val start = parseTime(startTime)
                    val end = parseTime(endTime)
                    val max = maxParticipants.trim().toIntOrNull()
                    inputError = if (courseDate == null || start == null || end == null) "Date ou horaire invalide"
                        else if (max == null) "Nombre de participants invalide" else null
                    if (inputError == null) {
                        // The !! rely on inputError being null only when all four parsed values
                        // are non-null. Start and end share the same date. The three updates come
                        // before saveCourse so the save uses them.
                        viewModel.updateStartTime(LocalDateTime(courseDate!!, start!!))
                        viewModel.updateEndTime(LocalDateTime(courseDate, end!!))
                        viewModel.updateMaxParticipants(max!!)
                        viewModel.saveCourse()
                    }
                },
                enabled = enabled,
                modifier = Modifier.fillMaxWidth()
            ) { Text(if (state.isLoading) "Enregistrement…" else "Enregistrer") }
        }
    }
}

/**
 * Gives the French chip label for each resource type. The when has no else, so a new type must be
 * added here too.
 */
private fun resourceTypeLabel(type: ResourceType): String = when (type) {
    ResourceType.VIDEO -> "Vidéo"
    ResourceType.DOCUMENT -> "Document"
    ResourceType.LINK -> "Lien"
}
