package ch.inti.jiujitsu.shared.presentation.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import org.koin.core.parameter.parametersOf
import org.koin.mp.KoinPlatform

import ch.inti.jiujitsu.shared.domain.entities.Belt
import ch.inti.jiujitsu.shared.domain.entities.RolePermissionsConfig
import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.domain.entities.UserRole
import ch.inti.jiujitsu.shared.presentation.ui.components.AppTopBar
import ch.inti.jiujitsu.shared.presentation.viewmodels.EditUserViewModel

@Composable
fun EditUserScreen(
    user: User,
    currentUser: User?,
    permissions: RolePermissionsConfig?,
    onNavigateBack: () -> Unit,
    onSaveSuccess: () -> Unit,
    onCancel: () -> Unit
) {
    val viewModel = remember(user.id) {
        KoinPlatform.getKoin().get<EditUserViewModel>(parameters = { parametersOf(user) })
    }
    DisposableEffect(viewModel) { onDispose { viewModel.onCleared() } }
    val state by viewModel.state.collectAsState()
    val focusManager = LocalFocusManager.current
    val canDelete = currentUser != null && permissions?.users?.deleteUser?.contains(currentUser.role) == true
    val busy = state.isSaving || state.isDeleting

    LaunchedEffect(state.success) { if (state.success) onSaveSuccess() }
    // Le membre supprimé n'a plus de fiche : on quitte l'édition
    LaunchedEffect(state.deleted) { if (state.deleted) onCancel() }

    Scaffold(
        topBar = { AppTopBar(title = "Modifier le membre", onBackClick = onNavigateBack) },
        containerColor = MaterialTheme.colorScheme.background
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .pointerInput(Unit, EditUserScreenEditUserScreenClosure4x1x1(focusManager))
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            OutlinedTextField(state.firstName, { viewModel.updateFirstName(it) }, Modifier.fillMaxWidth(), label = { Text("Prénom") }, singleLine = true)
            OutlinedTextField(state.lastName, { viewModel.updateLastName(it) }, Modifier.fillMaxWidth(), label = { Text("Nom") }, singleLine = true)
            OutlinedTextField(
                state.email, { viewModel.updateEmail(it) }, Modifier.fillMaxWidth(), label = { Text("E-mail") }, singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
            )
            OutlinedTextField(
                state.phoneNumber ?: "", { viewModel.updatePhoneNumber(it) }, Modifier.fillMaxWidth(), label = { Text("Téléphone") },
                singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone)
            )
            ChoiceField("Ceinture", state.belt, Belt.entries, { it.displayName.replaceFirstChar { c -> c.uppercase() } }) {
                viewModel.updateBelt(it)
            }
            Text("Barrettes", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onBackground)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                (0..4).forEach { n ->
                    FilterChip(selected = state.stripes == n, onClick = { viewModel.updateStripes(n) }, label = { Text("$n") })
                }
            }
            ChoiceField("Rôle", state.role, UserRole.entries, { it.displayName }) { viewModel.updateRole(it) }
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("Compte actif", modifier = Modifier.weight(1f), color = MaterialTheme.colorScheme.onBackground)
                Switch(checked = state.isActive, onCheckedChange = { viewModel.updateIsActive(it) })
            }
            state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            Button(onClick = { viewModel.saveUser() }, enabled = !busy, modifier = Modifier.fillMaxWidth()) {
                Text(if (state.isSaving) "Enregistrement…" else "Enregistrer")
            }
            if (canDelete) {
                OutlinedButton(
                    onClick = { viewModel.showDeleteDialog() },
                    enabled = !busy,
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.error)
                ) {
                    Text("Supprimer le membre")
                }
            }
        }
    }

    if (state.showDeleteDialog) {
        AlertDialog(
            onDismissRequest = { viewModel.hideDeleteDialog() },
            title = { Text("Supprimer le membre ?") },
            text = { Text("${user.displayableFullName} sera définitivement supprimé.") },
            confirmButton = {
                TextButton(onClick = { viewModel.deleteUser() }) { Text("Supprimer", color = MaterialTheme.colorScheme.error) }
            },
            dismissButton = { TextButton(onClick = { viewModel.hideDeleteDialog() }) { Text("Annuler") } }
        )
    }
}
