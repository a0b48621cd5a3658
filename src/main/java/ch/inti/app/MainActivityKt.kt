/*
 * Exposes the App composable through a parameterless Android-side function.
 */
package ch.inti.app

import androidx.compose.runtime.Composable
import ch.inti.jiujitsu.App

@Composable
fun AppAndroidPreview() {
    App()
}
