/*
 * Android BackHandler that passes enabled and onBack unchanged to the AndroidX activity Compose
 * BackHandler.
 */
package ch.inti.jiujitsu.shared.presentation.ui.navigation

import androidx.compose.runtime.Composable

@Composable
fun BackHandler(enabled: Boolean, onBack: () -> Unit) {
    androidx.activity.compose.BackHandler(
        enabled = enabled,
        onBack = onBack
    )
}
