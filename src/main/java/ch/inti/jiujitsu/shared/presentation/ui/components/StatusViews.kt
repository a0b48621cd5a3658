/*
 * Provides shared status visuals: a centered loading spinner, an error message with an optional
 * retry button, and a thin rounded progress bar. All colors come from the current MaterialTheme.
 * The loading and error views fill whatever space their modifier allows, so callers pass in
 * padding such as the Scaffold's to keep them clear of the bars.
 */
package ch.inti.jiujitsu.shared.presentation.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Fills the given space and centers a spinner in the theme's primary color.
 */
@Composable
fun LoadingView(modifier: Modifier = Modifier) {
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
    }
}

/**
 * Shows the message centered in the theme's error color. The retry button is shown only when
 * onRetry is non-null, so a caller that cannot retry simply leaves it out.
 */
@Composable
fun ErrorView(message: String, modifier: Modifier = Modifier, onRetry: (() -> Unit)? = null) {
    Column(
        modifier = modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = message,
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodyLarge,
            textAlign = TextAlign.Center
        )
        if (onRetry != null) {
            Button(onClick = onRetry) { Text("Réessayer") }
        }
    }
}

/**
 * progress is read as a fraction from 0 to 1. For example, 0.5f fills half the width. The 6 dp
 * height with 3 dp corners gives fully rounded ends.
 */
@Composable
fun LinearProgress(progress: Float, color: Color, modifier: Modifier = Modifier) {
    // The progress value is passed as a lambda because this LinearProgressIndicator overload reads
    // it lazily.
    LinearProgressIndicator(
        progress = { progress },
        modifier = modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp)),
        color = color,
        trackColor = MaterialTheme.colorScheme.surfaceVariant
    )
}
