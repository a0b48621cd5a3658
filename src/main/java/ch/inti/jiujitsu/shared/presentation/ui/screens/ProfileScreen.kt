/*
 * Shows the signed-in user's own profile. The top bar has an overflow menu for settings and
 * logout, and the body shows either a full-screen loading view or the profile content inside a
 * pull-to-refresh layout. Profile data such as membership, history, attendance and recent classes
 * comes from the profile view model's state. The user comes from the auth view model's state.
 * Which loading indicator appears depends on the pairing of the isLoading and isInitialLoad flags.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

import ch.inti.jiujitsu.shared.domain.entities.AttendanceStats
import ch.inti.jiujitsu.shared.domain.entities.Course
import ch.inti.jiujitsu.shared.presentation.ui.components.AppTopBar
import ch.inti.jiujitsu.shared.presentation.ui.components.LoadingView
import ch.inti.jiujitsu.shared.presentation.ui.components.PlatformPullRefreshLayout
import ch.inti.jiujitsu.shared.presentation.viewmodels.AuthViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.ProfileViewModel

/**
 * Navigation and logout are only callbacks passed in. The screen's own calls into the view model
 * are reload and setSelectedTab.
 */
@Composable
fun ProfileScreen(
    viewModel: ProfileViewModel,
    onLogout: () -> Unit,
    onNavigateToSettings: () -> Unit,
    onNavigateToCourseDetail: (Course) -> Unit,
    authViewModel: AuthViewModel
) {
    // Every emission of either flow recomposes the screen. state drives the loading flags and
    // content, while authState only supplies the user.
    val state by viewModel.state.collectAsState()
    val authState by authViewModel.state.collectAsState()
    // Menu visibility survives recomposition but resets when the screen leaves composition.
    var showMenu by remember { mutableStateOf(false) }

    // Reload when navigating to this screen
    LaunchedEffect(Unit) {
        // The effect is keyed on Unit, so it runs once each time the screen enters composition. It
        // reloads only when isInitialLoad is false; when isInitialLoad is true, no reload starts
        // here.
        if (!state.isInitialLoad) {
            viewModel.reload()
        }
    }

    // With no user, the composable returns before the Scaffold and draws nothing. It draws again
    // once authState emits a non-null user.
    val user = authState.user ?: return

    Scaffold(
        topBar = {
            AppTopBar(
                title = "",
                actions = {
                    IconButton(onClick = { showMenu = true }) {
                        Icon(
                            Icons.Outlined.MoreVert,
                            contentDescription = "Menu"
                        )
                    }

                    DropdownMenu(
                        expanded = showMenu,
                        onDismissRequest = { showMenu = false }
                    ) {
                        // Each menu item closes the menu before calling out, so the menu is not
                        // left expanded if the screen stays visible.
                        DropdownMenuItem(
                            text = { Text("Einstellungen") },
                            onClick = {
                                showMenu = false
                                onNavigateToSettings()
                            }
                        )
                        DropdownMenuItem(
                            text = { Text("Abmelden") },
                            onClick = {
                                showMenu = false
                                onLogout()
                            }
                        )
                    }
                }
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { paddingValues ->
        Crossfade(
            targetState = !state.isInitialLoad && state.isLoading,
            modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
            animationSpec = tween(durationMillis = 300)
        ) { showLoading ->
            if (showLoading) {
                // The surrounding 300 ms crossfade switches to this view only when isLoading is
                // true and isInitialLoad is false. For example, isInitialLoad=false with
                // isLoading=true gives this view. isInitialLoad=true with isLoading=true gives the
                // content with a refresh indicator instead.
                LoadingView()
            } else {
                // refreshing is true only when both flags are true, which never overlaps the
                // crossfade's loading case. So at most one loading indicator shows at a time.
                PlatformPullRefreshLayout(
                    refreshing = state.isLoading && state.isInitialLoad,
                    onRefresh = { viewModel.reload() },
                    modifier = Modifier.fillMaxSize()
                ) {
                    // A null attendanceStats becomes an all-zero AttendanceStats. The same user
                    // fills both user and currentUser, and the membership create and edit
                    // callbacks do nothing. Only the scaffold's top padding is applied.
                    UserDetailContent(
                        user = user,
                        membership = state.membership,
                        initialLoad = state.isInitialLoad,
                        membershipHistory = state.membershipHistory,
                        attendanceStats = state.attendanceStats ?: AttendanceStats(0, 0, 0, 0),
                        recentClasses = state.recentClasses,
                        currentUser = user,
                        permissions = null, // profil personnel : aucune action de gestion d'abonnement
                        onNavigateToCourseDetail = onNavigateToCourseDetail,
                        onNavigateToCreateMembership = { },
                        onNavigateToEditMembership = { },
                        listState = viewModel.listState,
                        selectedTab = state.selectedTab,
                        onTabSelected = { viewModel.setSelectedTab(it) },
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(top = paddingValues.calculateTopPadding())
                    )
                }
            }
        }
    }
}
