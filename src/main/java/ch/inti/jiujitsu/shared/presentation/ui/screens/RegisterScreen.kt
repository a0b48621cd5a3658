/*
 * Collects sign-up fields in local remembered state and submits them through
 * AuthViewModel.register. Loading, error and pending-registration flags come back through the view
 * model's state. After a submit, once registrationPending becomes true, the screen calls
 * onRegisterSuccess and then onNavigateToLogin. Belt and stripe count are picked from dropdowns
 * built by RegisterChoice, which reports the chosen index.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import ch.inti.jiujitsu.shared.domain.entities.Belt
import ch.inti.jiujitsu.shared.presentation.ui.components.AppTopBar
import ch.inti.jiujitsu.shared.presentation.ui.theme.outlinedTextFieldColors
import ch.inti.jiujitsu.shared.presentation.viewmodels.AuthViewModel

@Composable
fun RegisterScreen(
    onRegisterSuccess: () -> Unit,
    onNavigateToLogin: () -> Unit,
    authViewModel: AuthViewModel
) {
    val state by authViewModel.state.collectAsState()
    // Held with remember, not rememberSaveable, so the form survives recomposition but not state
    // restoration.
    var firstName by remember { mutableStateOf("") }
    var lastName by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var phoneNumber by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var belt by remember { mutableStateOf(Belt.WHITE) }
    var stripes by remember { mutableIntStateOf(0) }
    // Set only by the submit button, so a registrationPending flag that is already true does not
    // navigate away before this screen has submitted anything.
    var submitted by remember { mutableStateOf(false) }

    // Compte créé en attente de validation : le message s'affiche sur l'écran de connexion
    LaunchedEffect(state.registrationPending) {
        // The effect restarts whenever registrationPending changes, and it acts only on a change
        // to true after a submit.
        if (submitted && state.registrationPending) {
            onRegisterSuccess()
            // The same callback backs the top bar's back action and the login link; here it runs
            // after onRegisterSuccess.
            onNavigateToLogin()
        }
    }

    Scaffold(
        topBar = { AppTopBar("Inscription", onNavigateToLogin) },
        containerColor = MaterialTheme.colorScheme.background
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            RegisterTextField(firstName, { firstName = it }, "Prénom")
            RegisterTextField(lastName, { lastName = it }, "Nom")
            RegisterTextField(email, { email = it }, "E-mail", KeyboardType.Email)
            RegisterTextField(phoneNumber, { phoneNumber = it }, "Téléphone", KeyboardType.Phone)
            OutlinedTextField(
                value = password,
                onValueChange = { password = it },
                label = { Text("Mot de passe") },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                colors = outlinedTextFieldColors(),
                modifier = Modifier.fillMaxWidth()
            )
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.fillMaxWidth()) {
                RegisterChoice(
                    text = "Ceinture ${belt.displayName}",
                    options = Belt.entries.map { "Ceinture ${it.displayName}" },
                    onSelect = { belt = Belt.entries[it] },
                    modifier = Modifier.weight(1f)
                )
                RegisterChoice(
                    text = "$stripes galon(s)",
                    options = (0..4).map { "$it galon(s)" },
                    onSelect = { stripes = it },
                    modifier = Modifier.weight(1f)
                )
            }

            // Any error in the shared auth state is shown above the submit button.
            state.error?.let { error ->
                Text(text = error, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
            }

            Button(
                onClick = {
                    submitted = true
                    authViewModel.register(email, password, firstName, lastName, belt, stripes, phoneNumber)
                },
                enabled = !state.isLoading && listOf(firstName, lastName, email, password).all { it.isNotBlank() },
                modifier = Modifier.fillMaxWidth()
            ) {
                if (state.isLoading) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                } else {
                    Text("Créer mon compte")
                }
            }
            TextButton(onClick = onNavigateToLogin) {
                Text("Déjà un compte ? Se connecter")
            }
        }
    }
}

@Composable
private fun RegisterTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    keyboardType: KeyboardType = KeyboardType.Text
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        colors = outlinedTextFieldColors(),
        modifier = Modifier.fillMaxWidth()
    )
}

/**
 * Shows the current choice as an outlined button. Tapping it opens a menu of options; picking one
 * reports its index and closes the menu, and dismissing closes it without a choice.
 */
@Composable
private fun RegisterChoice(text: String, options: List<String>, onSelect: (Int) -> Unit, modifier: Modifier) {
    var expanded by remember { mutableStateOf(false) }
    // The Box gives the DropdownMenu the button's position as its anchor.
    Box(modifier = modifier) {
        OutlinedButton(onClick = { expanded = true }, modifier = Modifier.fillMaxWidth()) { Text(text) }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            options.forEachIndexed { index, option ->
                DropdownMenuItem(
                    text = { Text(option) },
                    onClick = {
                        onSelect(index)
                        expanded = false
                    }
                )
            }
        }
    }
}
