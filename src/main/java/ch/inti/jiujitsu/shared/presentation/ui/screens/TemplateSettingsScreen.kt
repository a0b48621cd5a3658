/*
 * Edits the default values offered to new template courses. The view model comes from Koin once,
 * loads the defaults on entry, and its state seeds the five text fields. Start, end and maximum
 * participants are parsed on every recomposition. The save button stays disabled until all three
 * parse and no save is running, and only the parsed hour and minute values reach saveDefaults.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.unit.dp

import ch.inti.jiujitsu.shared.presentation.ui.components.AppTopBar
import ch.inti.jiujitsu.shared.presentation.ui.components.LoadingView
import ch.inti.jiujitsu.shared.presentation.viewmodels.TemplateSettingsViewModel
import kotlinx.datetime.LocalTime
import org.koin.mp.KoinPlatform

@Composable
fun TemplateSettingsScreen(onNavigateBack: () -> Unit) {
    // remember keeps one Koin-provided instance across recompositions instead of asking Koin again
    // each time.
    val viewModel = remember { KoinPlatform.getKoin().get<TemplateSettingsViewModel>() }
    val state by viewModel.state.collectAsState()
    val focusManager = LocalFocusManager.current

    // Runs once per entry into composition.
    LaunchedEffect(Unit) { viewModel.loadDefaults() }

    // Les champs sont repris de l'état une fois les valeurs chargées
    var startTime by remember(state.isLoaded) { mutableStateOf(LocalTime(state.defaultStartHour, state.defaultStartMinute).toString()) }
    // Keyed on isLoaded like the field above, so whenever isLoaded changes, typed text is dropped
    // and the field is reseeded. For example, 20 and 0 give LocalTime(20, 0).toString() = "20:00".
    var endTime by remember(state.isLoaded) { mutableStateOf(LocalTime(state.defaultEndHour, state.defaultEndMinute).toString()) }
    var instructor by remember(state.isLoaded) { mutableStateOf(state.defaultInstructor) }
    var level by remember(state.isLoaded) { mutableStateOf(state.defaultLevel) }
    // Stored as text so the user can type freely; the Int is recovered by toIntOrNull below.
    var maxParticipants by remember(state.isLoaded) { mutableStateOf(state.defaultMaxParticipants.toString()) }
    // parseTime gives a nullable time here, and a null result keeps the save button disabled.
    val start = parseTime(startTime)
    val end = parseTime(endTime)
    // toIntOrNull gives null for text such as "" or "12a", and 20 for "20".
    val max = maxParticipants.toIntOrNull()

    Scaffold(
        topBar = { AppTopBar("Paramètres des templates", onNavigateBack) },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        if (state.isLoading) {
            // While loading, the whole form is replaced.
            LoadingView(Modifier.padding(padding))
        } else Column(
            Modifier.fillMaxSize().padding(padding)
                .pointerInput(focusManager, TemplateSettingsScreenTemplateSettingsScreenClosure5x1x1(focusManager))
                .verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text("Valeurs par défaut des nouveaux cours", style = MaterialTheme.typography.titleMedium)
            TemplateCourseFields(
                startTime, { startTime = it }, endTime, { endTime = it }, instructor, { instructor = it },
                level, { level = it }, maxParticipants, { maxParticipants = it }
            )
            // Error and success messages come from the view model state and sit just above the
            // save button.
            state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            state.successMessage?.let { Text(it, color = MaterialTheme.colorScheme.primary) }
            Button(
                onClick = {
                    if (start != null && end != null && max != null) {
                        // The null checks repeat the enabled test so the values can be used as
                        // non-null; the instructor is trimmed, and the level is passed as
                        // selected.
                        viewModel.saveDefaults(start.hour, start.minute, end.hour, end.minute, instructor.trim(), level, max)
                    }
                },
                enabled = !state.isSaving && start != null && end != null && max != null,
                modifier = Modifier.fillMaxWidth()
            ) { Text("Enregistrer") }
        }
    }
}
