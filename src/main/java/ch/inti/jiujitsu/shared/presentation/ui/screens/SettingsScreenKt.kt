/*
 * Shows a settings screen with one switch for demo mode, whose local state starts from AppConfig.
 * Flipping the switch changes the local value at once and opens a confirmation dialog. Nothing is
 * written to AppConfig until the confirm button is pressed, which saves the new value and then
 * calls onDemoModeChanged with it. Dismissing or cancelling the dialog reloads the value from
 * AppConfig, so the switch goes back to the stored setting.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ch.inti.jiujitsu.shared.config.AppConfig
import ch.inti.jiujitsu.shared.presentation.ui.components.AppTopBar

/**
 * Settings screen - App settings and configuration
 *
 * Includes a Demo Mode setting with a confirmation dialog.
 *
 * @param onNavigateBack Callback to navigate back
 * @param onDemoModeChanged Callback when demo mode changes
 */
@Composable
fun SettingsScreen(
    onNavigateBack: () -> Unit,
    onDemoModeChanged: (Boolean) -> Unit
) {
    // AppConfig is read only when this state is first created. A later change to AppConfig is
    // picked up only when the dialog reloads the value.
    var demoModeEnabled by remember { mutableStateOf(AppConfig.isDemoMode()) }
    var showConfirmDialog by remember { mutableStateOf(false) }

    Scaffold(
        topBar = { AppTopBar("Paramètres", onNavigateBack) },
        containerColor = MaterialTheme.colorScheme.background
    ) { paddingValues ->
        Row(
            modifier = Modifier.fillMaxWidth().padding(paddingValues).padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f gives the text column the width left over after the switch, which keeps
            // the switch at the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text("Mode démo", style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.onBackground)
                Text(
                    "Utiliser l'application avec des données de démonstration, sans serveur",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // The switch shows the pending value, so it already looks toggled while the dialog
            // asks for confirmation.
            Switch(
                checked = demoModeEnabled,
                onCheckedChange = { demoModeEnabled = it; showConfirmDialog = true }
            )
        }
    }

    // Confirmation dialog for demo mode toggle
    if (showConfirmDialog) {
        // A back press or a tap outside acts like Annuler: it hides the dialog and restores the
        // stored value. For example, if the stored value is false and the user flips the switch to
        // true and then dismisses, demoModeEnabled goes back to false. On confirm, setDemoMode
        // runs before onDemoModeChanged, so the callback sees AppConfig already updated.
        AlertDialog(
            onDismissRequest = { showConfirmDialog = false; demoModeEnabled = AppConfig.isDemoMode() },
            title = { Text("Réinitialiser les données ?") },
            text = { Text("Cette action supprimera toutes les données de démonstration et créera de nouvelles données de test.") },
            confirmButton = {
                TextButton(onClick = {
                    AppConfig.setDemoMode(demoModeEnabled)
                    showConfirmDialog = false
                    onDemoModeChanged(demoModeEnabled)
                }) { Text("Réinitialiser") }
            },
            dismissButton = {
                TextButton(onClick = { showConfirmDialog = false; demoModeEnabled = AppConfig.isDemoMode() }) { Text("Annuler") }
            },
            containerColor = MaterialTheme.colorScheme.surface
        )
    }
}
