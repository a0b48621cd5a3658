/*
 * Builds the app's only Material3 colour scheme, a dark one, from the Color.kt constants and
 * exposes it through IntiTheme. A helper gives outlined text fields colours taken from whichever
 * scheme is current, and composables inside IntiTheme read these roles through
 * MaterialTheme.colorScheme.
 */
package ch.inti.jiujitsu.shared.presentation.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * Roles not passed here keep the darkColorScheme defaults.
 */
private val DarkColorScheme = darkColorScheme(
    primary = Primary,
    onPrimary = OnPrimary,
    primaryContainer = PrimaryVariant,
    onPrimaryContainer = OnPrimary,

    secondary = Secondary,
    onSecondary = OnSecondary,

    background = Background,
    onBackground = OnBackground,

    surface = Surface,
    onSurface = OnSurface,
    surfaceVariant = SurfaceVariant,
    onSurfaceVariant = OnSurfaceVariant,

    error = Error,
    onError = OnError
)

/**
 * Must be called during composition. Inside IntiTheme a focused field gets a Primary border and
 * label, an unfocused one OnSurfaceVariant, and unset parameters keep their defaults.
 */
@Composable
fun outlinedTextFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = MaterialTheme.colorScheme.onBackground,
    unfocusedTextColor = MaterialTheme.colorScheme.onBackground,
    focusedBorderColor = MaterialTheme.colorScheme.primary,
    unfocusedBorderColor = MaterialTheme.colorScheme.onSurfaceVariant,
    focusedLabelColor = MaterialTheme.colorScheme.primary,
    unfocusedLabelColor = MaterialTheme.colorScheme.onSurfaceVariant
)

@Composable
fun IntiTheme(content: @Composable () -> Unit) {
    // Always applies the dark scheme, whatever the system's light or dark setting.
    MaterialTheme(
        colorScheme = DarkColorScheme,
        content = content
    )
}
