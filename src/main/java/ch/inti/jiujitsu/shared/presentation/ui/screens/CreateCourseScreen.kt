/*
 * Collects the fields of one course as raw text, checks them only when the button is pressed, and
 * passes the parsed values to CreateCourseViewModel. The view model's state flow drives the
 * loading label, the disabled fields, the server error and leaving the screen. Parsing goes
 * through parseEuropeanDate and parseTime. No call reaches the view model until every local check
 * passes, and onSaveSuccess fires once state.success turns true.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import ch.inti.jiujitsu.shared.domain.entities.CourseLevel
import ch.inti.jiujitsu.shared.presentation.ui.components.AppTopBar
import ch.inti.jiujitsu.shared.presentation.viewmodels.CreateCourseViewModel
import org.koin.mp.KoinPlatform

@Composable
fun CreateCourseScreen(
    onNavigateBack: () -> Unit,
    onSaveSuccess: () -> Unit,
) {
    // The view model is resolved from Koin and kept across recompositions by remember, so Koin is
    // asked again only when the screen re-enters composition.
    val viewModel = remember { KoinPlatform.getKoin().get<CreateCourseViewModel>() }
    val state by viewModel.state.collectAsState()
    val focusManager = LocalFocusManager.current
    // Every field is held as text, including the times and the participant count, and is parsed
    // only on submit, so partial input while typing never raises an error.
    var title by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }
    var instructor by remember { mutableStateOf("") }
    var date by remember { mutableStateOf("") }
    var startTime by remember { mutableStateOf("") }
    var endTime by remember { mutableStateOf("") }
    var level by remember { mutableStateOf(CourseLevel.ALL_LEVELS) }
    var maxParticipants by remember { mutableStateOf("") }
    // Holds the local validation message. When set, it is shown instead of state.error. It is
    // recomputed on each press, so a later valid press clears it.
    var inputError by remember { mutableStateOf<String?>(null) }
    // All fields and the button are turned off while state.isLoading is true, so no second
    // createCourse call can be triggered from this screen during a save.
    val enabled = !state.isLoading

    // Keyed on state.success, so the callback runs when the flag changes to true, or is already
    // true on first composition, rather than on every recomposition.
    LaunchedEffect(state.success) {
        if (state.success) onSaveSuccess()
    }

    Scaffold(
        topBar = { AppTopBar("Créer un cours", onNavigateBack) },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .pointerInput(Unit, CreateCourseScreenCreateCourseScreenClosure3x1x1(focusManager))
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Only title and instructor are required; description may stay empty and is sent
            // trimmed.
            CourseFormField("Titre", title, { title = it }, enabled)
            CourseFormField("Description", description, { description = it }, enabled, singleLine = false)
            CourseFormField("Professeur", instructor, { instructor = it }, enabled)
            CourseFormField("Date", date, { date = it }, enabled, placeholder = "jj/mm/aaaa")
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Column(Modifier.weight(1f)) { CourseFormField("Début", startTime, { startTime = it }, enabled, placeholder = "hh:mm") }
                Column(Modifier.weight(1f)) { CourseFormField("Fin", endTime, { endTime = it }, enabled, placeholder = "hh:mm") }
            }
            CourseLevelSelector(level, { level = it }, enabled)
            // The count is still checked on submit: " 12 " trims to 12 and passes, while "0", "-3"
            // or "12a" produce the participants message.
            CourseFormField("Participants max", maxParticipants, { maxParticipants = it }, enabled, KeyboardType.Number)
            (inputError ?: state.error)?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            Button(
                onClick = {
                    val courseDate = parseEuropeanDate(date)
                    val start = parseTime(startTime)
                    val end = parseTime(endTime)
                    val max = maxParticipants.trim().toIntOrNull()
                    inputError = when {
                        // The when stops at the first failing rule, so a blank title combined with
                        // a bad date reports only the title message.
                        title.isBlank() || instructor.isBlank() -> "Le titre et le professeur sont requis"
                        // Past this branch all three values are non-null, which lets the next
                        // comparison use them directly.
                        courseDate == null || start == null || end == null -> "Date ou horaire invalide"
                        // Equal times are rejected too: 18:00 to 18:00 fails here, while 18:00 to
                        // 19:30 passes.
                        end <= start -> "L'heure de fin doit être après l'heure de début"
                        max == null || max <= 0 -> "Nombre de participants invalide"
                        else -> null
                    }
                    if (inputError == null) {
                        // The non-null assertions rely on inputError being null, which the when
                        // above yields only after every value parsed and max is positive.
                        viewModel.createCourse(title.trim(), description.trim(), instructor.trim(), courseDate!!, start!!, end!!, level, max!!)
                    }
                },
                enabled = enabled,
                modifier = Modifier.fillMaxWidth()
            ) { Text(if (state.isLoading) "Création…" else "Créer le cours") }
        }
    }
}
