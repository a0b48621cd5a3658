/*
 * Holds two fixed composable labels with a RowScope receiver, which fits a Material3 button's
 * content slot; each shows one French text.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens.userTabs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsUserGraduationTab {
    val lambda1: @Composable RowScope.() -> Unit = {
        Text("Rétrograder")
    }
    val lambda2: @Composable RowScope.() -> Unit = {
        Text("Barrette suivante")
    }
}
