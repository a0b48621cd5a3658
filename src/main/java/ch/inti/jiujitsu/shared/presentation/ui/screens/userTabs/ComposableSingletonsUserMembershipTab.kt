/*
 * Holds three fixed icon lambdas for the membership tab. Each draws a Material icon whose tint is
 * read from MaterialTheme when it composes, so it follows whichever colour scheme is active, such
 * as IntiTheme's.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens.userTabs

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsUserMembershipTab {
    val lambda1: @Composable () -> Unit = {
        Icon(
            Icons.Default.Add,
            "Créer un abonnement",
            Modifier.size(20.dp),
            MaterialTheme.colorScheme.onPrimary
        )
    }
    val lambda2: @Composable () -> Unit = {
        Icon(
            Icons.Default.Add,
            "Créer un abonnement",
            Modifier.size(20.dp),
            MaterialTheme.colorScheme.onPrimary
        )
    }
    /**
     * At 18dp against 20dp, this icon is smaller than the add icons, and its onBackground tint at
     * 60% alpha makes it render dimmer than plain text.
     */
    val lambda3: @Composable () -> Unit = {
        Icon(
            Icons.Default.Edit,
            "Modifier",
            Modifier.size(18.dp),
            MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f)
        )
    }
}
