package ch.inti.jiujitsu.shared.presentation.ui.screens

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.painterResource

import ch.inti.jiujitsu.shared.domain.entities.AttendanceStats
import ch.inti.jiujitsu.shared.domain.entities.Course
import ch.inti.jiujitsu.shared.domain.entities.Membership
import ch.inti.jiujitsu.shared.domain.entities.RolePermissionsConfig
import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.domain.utils.PermissionChecker
import ch.inti.jiujitsu.shared.presentation.ui.components.AppTopBar
import ch.inti.jiujitsu.shared.presentation.ui.components.BeltDisplay
import ch.inti.jiujitsu.shared.presentation.ui.components.ErrorView
import ch.inti.jiujitsu.shared.presentation.ui.components.LoadingView
import ch.inti.jiujitsu.shared.presentation.ui.components.UserAvatar
import ch.inti.jiujitsu.shared.presentation.ui.screens.userTabs.UserActivityTab
import ch.inti.jiujitsu.shared.presentation.ui.screens.userTabs.UserMembershipTab
import ch.inti.jiujitsu.shared.presentation.viewmodels.UserDetailViewModel
import ch.inti.jiujitsu.shared.utils.formatPhoneForWa
import ch.inti.jiujitsu.shared.utils.openUrl
import inti.shared.generated.resources.Res
import inti.shared.generated.resources.logo_whatsapp

/**
 * Screen showing user details with tabs for membership and activity.
 *
 * Uses a single LazyColumn so the entire page (header + tabs + tab content)
 * scrolls together.
 *
 * @param viewModel ViewModel for managing the screen state
 * @param onNavigateBack Callback to navigate back
 * @param onNavigateToCourseDetail Callback to open a course detail
 * @param onNavigateToCreateMembership Callback to navigate to create membership screen
 * @param onNavigateToEditMembership Callback to navigate to edit a membership
 * @param onNavigateToEditUser Callback to navigate to edit the user
 */
@Suppress("FunctionNaming")
@Composable
fun UserDetailScreen(
    viewModel: UserDetailViewModel,
    onNavigateBack: () -> Unit,
    onNavigateToCourseDetail: (Course) -> Unit,
    onNavigateToCreateMembership: (String) -> Unit,
    onNavigateToEditMembership: (Membership) -> Unit,
    onNavigateToEditUser: (User) -> Unit = { }
) {
    val state by viewModel.state.collectAsState()

    Scaffold(
        topBar = {
            AppTopBar(
                title =
                "",
                onBackClick = onNavigateBack,
                actions = {
                    val user = state.user
                    if (user?.phoneNumber != null) {
                        IconButton(onClick = {
                            openUrl("https://wa.me/${formatPhoneForWa(state.user!!.phoneNumber!!)}")
                        }) {
                            Icon(
                                painter = painterResource(Res.drawable.logo_whatsapp),
                                contentDescription = "WhatsApp"
                            )
                        }
                    }
                    if (state.user != null && PermissionChecker.canEditUserProfile(state.currentUser, state.permissions)) {
                        IconButton(onClick = { onNavigateToEditUser(state.user!!) }) {
                            Icon(Icons.Default.Edit, "Edit")
                        }
                    }
                }
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { paddingValues ->
        when {
            state.isLoading && state.user == null -> {
                LoadingView(modifier = Modifier.padding(paddingValues))
            }

            state.error != null -> {
                val errorMessage = when {
                    state.notFound -> "Utilisateur non trouvé"
                    else -> state.error ?: "Une erreur est survenue"
                }
                ErrorView(
                    message = errorMessage,
                    modifier = Modifier.padding(paddingValues),
                    onRetry = { viewModel.reload() }
                )
            }

            state.user != null -> {
                UserDetailContent(
                    user = state.user!!,
                    membership = state.membership,
                    initialLoad = state.isInitialLoad,
                    membershipHistory = state.membershipHistory,
                    attendanceStats = state.attendanceStats ?: AttendanceStats(0, 0, 0, 0),
                    recentClasses = state.recentClasses,
                    currentUser = state.currentUser,
                    permissions = state.permissions,
                    onNavigateToCourseDetail = onNavigateToCourseDetail,
                    onNavigateToCreateMembership = { onNavigateToCreateMembership(state.user!!.id) },
                    onNavigateToEditMembership = onNavigateToEditMembership,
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

/**
 * User detail content with scrollable layout.
 *
 * The TabRow is placed as an item inside the LazyColumn so it
 * scrolls away with the header.
 *
 * @param user The user to display
 * @param membership Current active membership
 * @param initialLoad When false, a loading indicator replaces the tab content
 * @param membershipHistory List of all memberships
 * @param attendanceStats Attendance statistics
 * @param recentClasses List of recent classes
 * @param currentUser The currently logged in user
 * @param permissions Role permissions configuration
 * @param onNavigateToCourseDetail Callback to open course detail
 * @param onNavigateToCreateMembership Callback to navigate to create membership screen
 * @param onNavigateToEditMembership Callback to navigate to edit a membership
 * @param isLoaded Whether content has finished loading
 * @param listState Scroll state holder
 * @param selectedTab Currently selected tab index
 * @param onTabSelected Callback when a tab is selected
 * @param modifier Modifier for the container
 */
@Suppress("FunctionNaming", "LongParameterList")
@Composable
fun UserDetailContent(
    user: User,
    membership: Membership?,
    initialLoad: Boolean = true,
    membershipHistory: List<Membership>,
    attendanceStats: AttendanceStats,
    recentClasses: List<Course>,
    currentUser: User?,
    permissions: RolePermissionsConfig?,
    onNavigateToCourseDetail: (Course) -> Unit,
    onNavigateToCreateMembership: () -> Unit,
    onNavigateToEditMembership: (Membership) -> Unit,
    isLoaded: Boolean = false,
    listState: LazyListState = LazyListState(),
    selectedTab: Int = 0,
    onTabSelected: (Int) -> Unit = {},
    modifier: Modifier = Modifier
) {
    val tabs = listOf("Abonnement", "Activité")

    LazyColumn(
        modifier = modifier,
        state = listState
    ) {
        // Header with avatar and info
        item {
            UserHeader(user = user)
        }

        // Tab row
        item {
            TabRow(
                selectedTabIndex = selectedTab,
                containerColor = MaterialTheme.colorScheme.background,
                contentColor = MaterialTheme.colorScheme.onBackground,
                indicator = { tabPositions ->
                    TabRowDefaults.SecondaryIndicator(
                        modifier = Modifier.tabIndicatorOffset(tabPositions[selectedTab]),
                        color = user.belt.color
                    )
                }
            ) {
                tabs.forEachIndexed { index, title ->
                    Tab(
                        selected = index == selectedTab,
                        onClick = { onTabSelected(index) },
                        text = {
                            Text(
                                text = title,
                                color = if (selectedTab == index) {
                                    MaterialTheme.colorScheme.onBackground
                                } else {
                                    MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f)
                                }
                            )
                        }
                    )
                }
            }
        }

        // Tab content
        item {
            AnimatedContent(
                targetState = initialLoad,
                transitionSpec = {
                    fadeIn(animationSpec = tween(300)) togetherWith
                            fadeOut(animationSpec = tween(300))
                }
            ) { ready ->
                if (!ready) {
                    LoadingView(modifier = Modifier.fillMaxWidth().padding(top = 32.dp))
                } else {
                    when (selectedTab) {
                        0 -> UserMembershipTab(
                            membership = membership,
                            membershipHistory = membershipHistory,
                            user = currentUser,
                            permissions = permissions,
                            onNavigateToCreateMembership = onNavigateToCreateMembership,
                            isLoaded = isLoaded,
                            onNavigateToEditMembership = onNavigateToEditMembership
                        )

                        1 -> UserActivityTab(
                            attendanceStats = attendanceStats,
                            recentClasses = recentClasses,
                            onNavigateToCourseDetail = onNavigateToCourseDetail
                        )
                    }
                }
            }
        }
    }
}

/**
 * Header showing the user's avatar, name, and belt.
 */
@Composable
@Suppress("FunctionNaming")
private fun UserHeader(user: User) {
    Column(
        modifier =
        Modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Avatar
        UserAvatar(
            user = user,
            size = 80.dp,
            textStyle = MaterialTheme.typography.headlineMedium
        )

        // Name
        Text(
            text = user.displayableFullName,
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.headlineSmall
        )

        // Belt display
        BeltDisplay(
            belt = user.belt,
            stripes = user.stripes
        )
    }
}
