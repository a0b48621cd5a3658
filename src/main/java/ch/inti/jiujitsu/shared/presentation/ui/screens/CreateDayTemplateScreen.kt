/*
 * A form for a new day template: a name, one weekday picked from chips, and an optional
 * description, all passed to CreateDayTemplateViewModel exactly as entered. The screen holds the
 * field values itself and reads loading, error and success from the view model's state. It leaves
 * through onSaveSuccess once state.success becomes true.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp

import ch.inti.jiujitsu.shared.presentation.ui.components.AppTopBar
import ch.inti.jiujitsu.shared.presentation.viewmodels.CreateDayTemplateViewModel
import org.koin.mp.KoinPlatform

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun CreateDayTemplateScreen(
    onNavigateBack: () -> Unit,
    onSaveSuccess: () -> Unit
) {
    val viewModel = remember { KoinPlatform.getKoin().get<CreateDayTemplateViewModel>() }
    val state by viewModel.state.collectAsState()
    // Passed to the closure attached with pointerInput below. That modifier is keyed on
    // focusManager, so its gesture handling restarts if a different focus manager is provided.
    val focusManager = LocalFocusManager.current
    var name by remember { mutableStateOf("") }
    // The weekday is stored 1-based and starts at 1, matching index + 1 in the chip row below.
    var dayOfWeek by remember { mutableIntStateOf(1) }
    var description by remember { mutableStateOf("") }

    // Keyed on success, so navigation happens once for each change to true.
    LaunchedEffect(state.success) { if (state.success) onSaveSuccess() }

    Scaffold(
        topBar = { AppTopBar("Nouveau jour", onNavigateBack) },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding)
                .pointerInput(focusManager, CreateDayTemplateScreenCreateDayTemplateScreenClosure3x1x1(focusManager))
                .verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Editing the name clears any view model error, so a shown message disappears as soon
            // as the name is edited; the description field does not do this.
            OutlinedTextField(
                name, { name = it; if (state.error != null) viewModel.clearError() }, Modifier.fillMaxWidth(),
                label = { Text("Nom") }, singleLine = true
            )
            Text("Jour de la semaine", style = MaterialTheme.typography.titleSmall)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The chip at index i selects weekday i + 1, so the first name in weekDayNames
                // maps to 1 and the seventh, if present, maps to 7.
                weekDayNames.forEachIndexed { index, dayName ->
                    FilterChip(selected = dayOfWeek == index + 1, onClick = { dayOfWeek = index + 1 }, label = { Text(dayName) })
                }
            }
            // Description is optional only as far as this screen goes: it is sent as typed,
            // including an empty string.
            OutlinedTextField(description, { description = it }, Modifier.fillMaxWidth(), label = { Text("Description (optionnelle)") })
            state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // There is no local validation here. Name and description go untrimmed to the view
            // model, and the button is blocked only while state.isLoading is true.
            Button(
                onClick = { viewModel.createDayTemplate(name, dayOfWeek, description) },
                enabled = !state.isLoading,
                modifier = Modifier.fillMaxWidth()
            ) { Text("Créer") }
        }
    }
}
