/*
 * Defines the bottom navigation tabs and draws a Material 3 navigation bar whose set of tabs
 * depends on the user's role. The caller owns the selection: the bar highlights the entry equal to
 * selectedTab and reports taps through onTabSelected, and it keeps no selection state of its own.
 * The memberships tab is added only for managers, administrators, or when AppConfig reports demo
 * mode, so the bar shows either four or five tabs.
 */
package ch.inti.jiujitsu.shared.presentation.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.CardMembership
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import ch.inti.jiujitsu.shared.config.AppConfig
import ch.inti.jiujitsu.shared.domain.entities.UserRole

/**
 * Each entry pairs the French label shown under the icon with its filled Material icon.
 * Declaration order is not display order, because BottomNavigationBar builds its own list.
 */
enum class BottomNavTab(val label: String, val icon: ImageVector) {
    COURSES("Cours", Icons.Filled.CalendarMonth),
    PAST_COURSES("Historique", Icons.Filled.History),
    PROFILE("Profil", Icons.Filled.Person),
    RANKING("Classement", Icons.Filled.EmojiEvents),
    MEMBERSHIPS("Abonnements", Icons.Filled.CardMembership)
}

/**
 * Tabs appear in the order courses, past courses, ranking, memberships (when allowed), profile.
 * takeIf yields null when the role check fails, and listOfNotNull drops that null. For example, a
 * role other than MANAGER or ADMIN outside demo mode gets four tabs.
 */
@Composable
fun BottomNavigationBar(
    selectedTab: BottomNavTab,
    onTabSelected: (BottomNavTab) -> Unit,
    userRole: UserRole
) {
    // Les abonnements ne sont gérés que par les gestionnaires et les administrateurs (tous les rôles en mode démo)
    val tabs = listOfNotNull(
        BottomNavTab.COURSES,
        BottomNavTab.PAST_COURSES,
        BottomNavTab.RANKING,
        BottomNavTab.MEMBERSHIPS.takeIf { userRole == UserRole.MANAGER || userRole == UserRole.ADMIN || AppConfig.isDemoMode() },
        BottomNavTab.PROFILE
    )
    NavigationBar(containerColor = MaterialTheme.colorScheme.surface) {
        // An item is selected only when it equals selectedTab. If a caller passes MEMBERSHIPS
        // while that tab is hidden, no item is highlighted.
        tabs.forEach { tab ->
            NavigationBarItem(
                selected = tab == selectedTab,
                onClick = { onTabSelected(tab) },
                icon = { Icon(tab.icon, contentDescription = null) },
                label = { Text(tab.label) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = MaterialTheme.colorScheme.onPrimary,
                    indicatorColor = MaterialTheme.colorScheme.primary
                )
            )
        }
    }
}
