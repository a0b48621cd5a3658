/*
 * Chooses the top-level screen from the authentication state and, once the user is signed in,
 * routes between screens by string route names held in remembered Compose state. AppNavigation
 * reads the AuthViewModel state and shows the splash, network error, login/register or
 * authenticated area. The authenticated area keeps the current route, the highlighted bottom tab,
 * the selected entities and a list-based back stack. Navigation lambdas push the current route and
 * switch to a new one, and the back handler pops it. Both feed one MainScreenWithBottomNav call
 * that draws whatever route is current, and isForwardNavigation orders routes so transitions slide
 * in the matching direction.
 */
package ch.inti.jiujitsu.shared.presentation.ui.navigation

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.Crossfade
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

import ch.inti.jiujitsu.shared.config.AppConfig
import ch.inti.jiujitsu.shared.domain.entities.Course
import ch.inti.jiujitsu.shared.domain.entities.Membership
import ch.inti.jiujitsu.shared.domain.entities.TemplateCourse
import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.domain.utils.PermissionChecker
import ch.inti.jiujitsu.shared.presentation.ui.components.BottomNavTab
import ch.inti.jiujitsu.shared.presentation.ui.screens.LoginScreen
import ch.inti.jiujitsu.shared.presentation.ui.screens.MainScreenWithBottomNav
import ch.inti.jiujitsu.shared.presentation.ui.screens.NetworkErrorScreen
import ch.inti.jiujitsu.shared.presentation.ui.screens.RegisterScreen
import ch.inti.jiujitsu.shared.presentation.ui.screens.SplashScreen
import ch.inti.jiujitsu.shared.presentation.viewmodels.AuthState
import ch.inti.jiujitsu.shared.presentation.viewmodels.AuthViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.CourseViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.MembershipViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.PastCourseViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.ProfileViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.RankingViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.TemplateManagementViewModel

import org.koin.mp.KoinPlatform

/**
 * Root composable. The when branches are checked in order, so the splash during initialization
 * wins over a network error. A network error replaces the login flow only while the user is not
 * logged in; a signed-in user who loses connection stays in the authenticated area.
 */
@Composable
fun AppNavigation(authViewModel: AuthViewModel, onDemoModeChanged: (Boolean) -> Unit = {}) {
    val authState by authViewModel.state.collectAsState()

    // Demo mode auto-login
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once when AppNavigation enters the composition and reads the
        // auth state as it is at that moment. A later logout in demo mode does not trigger another
        // automatic login from here.
        if (AppConfig.isDemoMode() && !authState.isLoggedIn) {
            authViewModel.login("demo@dojo.example", "demo")
        }
    }

    when {
        authState.isInitializing -> {
            SplashScreen()
        }
        // isRetrying mirrors isLoading, so the error screen can show progress while
        // retryConnection runs.
        authState.networkError && !authState.isLoggedIn -> {
            NetworkErrorScreen(
                onRetry = { authViewModel.retryConnection() },
                isRetrying = authState.isLoading
            )
        }
        else -> {
            // Fades for 500 ms between the login flow and the authenticated area whenever
            // isLoggedIn flips. Login and logout only change the auth state, and this Crossfade
            // performs the resulting screen swap.
            Crossfade(
                targetState = authState.isLoggedIn,
                modifier = Modifier.fillMaxSize(),
                animationSpec = tween(durationMillis = 500)
            ) { isLoggedIn ->
                if (isLoggedIn || AppConfig.isDemoMode()) {
                    // In demo mode this branch is taken whether or not isLoggedIn is true, so the
                    // login and register screens are not reached while demo mode is on.
                    AuthenticatedAppNavigation(authViewModel, authState, onDemoModeChanged)
                } else {
                    LoginRegisterNavigation(authViewModel)
                }
            }
        }
    }
}

/**
 * Two-screen flow between login and register, tracked as a plain string with no back stack.
 */
@Composable
private fun LoginRegisterNavigation(authViewModel: AuthViewModel) {
    // The string is remembered inside this composable. Once the Crossfade removes it after a
    // login, a later return to this flow starts again at "login".
    var currentScreen by remember { mutableStateOf("login") }

    // Moving to "register" slides the new screen in from the right by a tenth of its width while
    // the old one drifts left; a 1080 px wide screen gives a 108 px offset. Any other target,
    // which here means "login", mirrors this so it reads as going back. Both directions fade over
    // 250 ms.
    AnimatedContent(
        targetState = currentScreen,
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        transitionSpec = {
            when {
                // Going forward to register
                targetState == "register" -> {
                    (fadeIn(tween(250)) + slideInHorizontally(tween(250)) { width -> width / 10 }) togetherWith
                    (fadeOut(tween(250)) + slideOutHorizontally(tween(250)) { width -> -width / 10 })
                }
                // Going back to login
                else -> {
                    (fadeIn(tween(250)) + slideInHorizontally(tween(250)) { width -> -width / 10 }) togetherWith
                    (fadeOut(tween(250)) + slideOutHorizontally(tween(250)) { width -> width / 10 })
                }
            }
        },
        label = "login_register_animation"
    ) { screen ->
        when (screen) {
            "login" -> {
                // The success callback is empty because a successful login changes
                // authState.isLoggedIn. The Crossfade in AppNavigation then replaces this whole
                // flow.
                LoginScreen(
                    onLoginSuccess = { /* Navigation handled by AppNavigation */ },
                    onNavigateToRegister = { currentScreen = "register" },
                    authViewModel = authViewModel
                )
            }
            "register" -> {
                // As with login, successful registration is left to the auth state; this
                // composable only handles the switch back to login.
                RegisterScreen(
                    onRegisterSuccess = { /* Navigation handled by AppNavigation */ },
                    onNavigateToLogin = { currentScreen = "login" },
                    authViewModel = authViewModel
                )
            }
        }
    }
}

/**
 * Signed-in area. currentRoute names the screen to draw, currentBottomTab the highlighted tab, and
 * the selected values carry the entity that detail and edit routes display. Changing any of them
 * recomposes RenderMainScreen with the new values.
 */
@Composable
private fun AuthenticatedAppNavigation(authViewModel: AuthViewModel, authState: AuthState, onDemoModeChanged: (Boolean) -> Unit) {
    // Navigation state
    var currentRoute by remember { mutableStateOf("courses") }
    // Kept apart from currentRoute because detail routes keep the tab they were opened from. In
    // this composable only onBackNavigation and onTabSelected assign it.
    var currentBottomTab by remember { mutableStateOf(BottomNavTab.COURSES) }
    // Chooses between the tab Crossfade and the route AnimatedContent below. onTabSelected sets
    // it, and the Crossfade content clears it once it first composes.
    var isTabSwitch by remember { mutableStateOf(false) }
    // Selections are not reset when a route is left, so each keeps its last chosen item until
    // another click replaces it. course_detail, past_course_detail and course_edit all read this
    // one value.
    var selectedCourse by remember { mutableStateOf<Course?>(null) }
    var selectedUser by remember { mutableStateOf<User?>(null) }
    var selectedMembership by remember { mutableStateOf<Membership?>(null) }
    var selectedDayTemplateId by remember { mutableStateOf<String?>(null) }
    var selectedTemplateCourse by remember { mutableStateOf<TemplateCourse?>(null) }

    // Routes visited before the current one, used for back navigation
    var backStack by remember { mutableStateOf(listOf<String>()) }

    // Get ViewModels from Koin once and keep them across recompositions
    val courseViewModel: CourseViewModel = remember { KoinPlatform.getKoin().get() }
    // When this composable leaves the composition, for example after logout, onCleared is invoked
    // on the course view model tied to this remembered instance.
    DisposableEffect(courseViewModel) { onDispose { courseViewModel.onCleared() } }
    val pastCourseViewModel: PastCourseViewModel = remember { KoinPlatform.getKoin().get() }
    val rankingViewModel: RankingViewModel = remember { KoinPlatform.getKoin().get() }
    val membershipViewModel: MembershipViewModel = remember { KoinPlatform.getKoin().get() }
    val profileViewModel: ProfileViewModel = remember { KoinPlatform.getKoin().get() }
    val templateManagementViewModel: TemplateManagementViewModel = remember { KoinPlatform.getKoin().get() }

    // Navigation functions with permission checks
    val onCourseClick: (Course) -> Unit = { course ->
        backStack = backStack + currentRoute
        selectedCourse = course
        currentRoute = "course_detail"
    }

    // Every forward navigation follows the same order: append the current route to backStack,
    // store the selected item, then set the new route. Pushing first matters because
    // onBackNavigation reads backStack.last() to find where to return.
    val onPastCourseClick: (Course) -> Unit = { course ->
        backStack = backStack + currentRoute
        selectedCourse = course
        currentRoute = "past_course_detail"
    }

    val onSettingsClick: () -> Unit = {
        backStack = backStack + currentRoute
        currentRoute = "settings"
    }

    // Permission-gated navigation. When PermissionChecker refuses, the click does nothing: no
    // route change and no back-stack entry. The check uses the authState passed in on the latest
    // recomposition.
    val onUserClick: (User) -> Unit = { user ->
        if (PermissionChecker.canViewUserProfile(authState.user, authState.permissions)) {
            backStack = backStack + currentRoute
            selectedUser = user
            currentRoute = "user_detail"
        }
    }

    val onCreateMembership: (String) -> Unit = { userId ->
        if (PermissionChecker.canManageMemberships(authState.user, authState.permissions)) {
            backStack = backStack + currentRoute
            currentRoute = "create_membership"
        }
    }

    val onMembershipClick: (Membership) -> Unit = { membership ->
        if (PermissionChecker.canManageMemberships(authState.user, authState.permissions)) {
            backStack = backStack + currentRoute
            selectedMembership = membership
            currentRoute = "edit_membership"
        }
    }

    val onEditCourseClick: (Course) -> Unit = { course ->
        if (PermissionChecker.canEditCourse(authState.user, authState.permissions)) {
            backStack = backStack + currentRoute
            selectedCourse = course
            currentRoute = "course_edit"
        }
    }

    val onCreateCourseClick: () -> Unit = {
        if (PermissionChecker.canCreateCourse(authState.user, authState.permissions)) {
            backStack = backStack + currentRoute
            currentRoute = "create_course"
        }
    }

    // Guarded by canCreateCourse, like course creation, while the individual template routes below
    // use canCreateTemplate or canViewTemplate.
    val onTemplateManagementClick: () -> Unit = {
        if (PermissionChecker.canCreateCourse(authState.user, authState.permissions)) {
            backStack = backStack + currentRoute
            currentRoute = "template_management"
        }
    }

    val onGenerateCoursesClick: () -> Unit = {
        if (PermissionChecker.canCreateCourse(authState.user, authState.permissions)) {
            backStack = backStack + currentRoute
            currentRoute = "generate_courses_from_templates"
        }
    }

    val onEditUserClick: (User) -> Unit = { user ->
        if (PermissionChecker.canEditUserProfile(authState.user, authState.permissions)) {
            backStack = backStack + currentRoute
            selectedUser = user
            currentRoute = "edit_user"
        }
    }

    val onCreateDayTemplateClick: () -> Unit = {
        if (PermissionChecker.canCreateTemplate(authState.user, authState.permissions)) {
            backStack = backStack + currentRoute
            currentRoute = "create_day_template"
        }
    }

    val onCreateTemplateCourseClick: () -> Unit = {
        if (PermissionChecker.canCreateTemplate(authState.user, authState.permissions)) {
            backStack = backStack + currentRoute
            currentRoute = "create_template_course"
        }
    }

    val onEditTemplateCourseClick: (TemplateCourse) -> Unit = { templateCourse ->
        if (PermissionChecker.canCreateTemplate(authState.user, authState.permissions)) {
            backStack = backStack + currentRoute
            selectedTemplateCourse = templateCourse
            currentRoute = "edit_template_course"
        }
    }

    val onTemplateSettingsClick: () -> Unit = {
        if (PermissionChecker.canCreateTemplate(authState.user, authState.permissions)) {
            backStack = backStack + currentRoute
            currentRoute = "template_settings"
        }
    }

    // Opening a day template needs only view permission, unlike the create, edit and settings
    // template routes, which need canCreateTemplate.
    val onDayTemplateClick: (String) -> Unit = { dayTemplateId ->
        if (PermissionChecker.canViewTemplate(authState.user, authState.permissions)) {
            backStack = backStack + currentRoute
            selectedDayTemplateId = dayTemplateId
            currentRoute = "day_template_detail"
        }
    }

    // Passed as onDismiss. It discards the whole history and returns to the root route of the
    // highlighted tab. For example, from course_edit under the COURSES tab it lands on
    // Routes.getRouteForTab(COURSES) with an empty stack.
    val onRootNavigation: () -> Unit = {
        // <-- Schritt 1: Backstack vollständig leeren
        backStack = emptyList()

        // <-- Schritt 2: Auf das Root-Ziel des aktuellen Tabs springen
        currentRoute = Routes.getRouteForTab(currentBottomTab)
    }

    val onLogout: () -> Unit = {
        authViewModel.logout()
        // Navigation back to login will be handled automatically via auth state
    }

    // Most routes pop one entry, but the course detail cases ignore most popped values and jump to
    // a tab root instead. When backStack is empty, each case falls back to a fixed parent route.
    // Any route not listed, including settings and the tab roots, resets to courses and clears the
    // stack.
    val onBackNavigation: () -> Unit = {
        when (currentRoute) {
            // Detail Screens: Return to previous screen
            "course_detail" -> {
                // Only user_detail and profile are honored as return targets; any other previous
                // route lands on the courses root. Example: backStack [courses, user_detail]
                // returns to user_detail, leaves [courses] and keeps the tab. A stack of [ranking]
                // returns to courses and switches the tab to COURSES.
                if (backStack.isNotEmpty()) {
                    val previousRoute = backStack.last()
                    backStack = backStack.dropLast(1)

                    // Update bottom tab selection based on where we came from
                    when (previousRoute) {
                        "user_detail" -> currentRoute = previousRoute
                        "profile" -> {
                            currentBottomTab = BottomNavTab.PROFILE
                            currentRoute = previousRoute
                        }
                        else -> {
                            currentBottomTab = BottomNavTab.COURSES
                            currentRoute = "courses"
                        }
                    }
                } else {
                    // Fallback to courses
                    currentRoute = "courses"
                    currentBottomTab = BottomNavTab.COURSES
                }
            }

            "course_edit" -> {
                // Returns to the popped route as it is, without touching the tab. An empty stack
                // falls back to course_detail, which still shows selectedCourse.
                if (backStack.isNotEmpty()) {
                    val previousRoute = backStack.last()
                    backStack = backStack.dropLast(1)
                    currentRoute = previousRoute
                } else {
                    // Fallback to the course detail
                    currentRoute = "course_detail"
                }
            }

            "create_course",
            "template_management",
            "generate_courses_from_templates" -> {
                // Creation and template-management screens return to whatever pushed them. With no
                // history they fall back to the courses root and tab.
                if (backStack.isNotEmpty()) {
                    val previousRoute = backStack.last()
                    backStack = backStack.dropLast(1)
                    currentRoute = previousRoute
                } else {
                    currentRoute = "courses"
                    currentBottomTab = BottomNavTab.COURSES
                }
            }

            "create_day_template",
            "day_template_detail",
            "create_template_course",
            "edit_template_course",
            "template_settings" -> {
                // The template routes pop normally. An empty stack falls back to
                // template_management without changing the tab.
                if (backStack.isNotEmpty()) {
                    val previousRoute = backStack.last()
                    backStack = backStack.dropLast(1)
                    currentRoute = previousRoute
                } else {
                    currentRoute = "template_management"
                }
            }

            "past_course_detail" -> {
                // Same rule as course_detail, but the default target is the past_courses root and
                // tab. For example, [past_courses] pops to past_courses with the PAST_COURSES tab.
                if (backStack.isNotEmpty()) {
                    val previousRoute = backStack.last()
                    backStack = backStack.dropLast(1)

                    // Update bottom tab selection
                    when (previousRoute) {
                        "user_detail" -> currentRoute = previousRoute
                        "profile" -> {
                            currentBottomTab = BottomNavTab.PROFILE
                            currentRoute = previousRoute
                        }
                        else -> {
                            currentBottomTab = BottomNavTab.PAST_COURSES
                            currentRoute = "past_courses"
                        }
                    }
                } else {
                    currentRoute = "past_courses"
                    currentBottomTab = BottomNavTab.PAST_COURSES
                }
            }

            "user_detail" -> {
                // Returns to the popped route and re-selects the tab only for memberships and
                // ranking. For any other origin the tab stays as it was.
                if (backStack.isNotEmpty()) {
                    val previousRoute = backStack.last()
                    backStack = backStack.dropLast(1)
                    currentRoute = previousRoute

                    // Update bottom tab selection
                    when (previousRoute) {
                        "memberships" -> currentBottomTab = BottomNavTab.MEMBERSHIPS
                        "ranking" -> currentBottomTab = BottomNavTab.RANKING
                    }
                } else {
                    currentRoute = "courses"
                }
            }

            "edit_user",
            "create_membership",
            "edit_membership" -> {
                // An empty stack falls back to user_detail, which still shows selectedUser because
                // selections are not cleared.
                if (backStack.isNotEmpty()) {
                    val previousRoute = backStack.last()
                    backStack = backStack.dropLast(1)
                    currentRoute = previousRoute
                } else {
                    currentRoute = "user_detail"
                }
            }

            else -> {
                // Default fallback
                currentRoute = "courses"
                currentBottomTab = BottomNavTab.COURSES
                // A back press from settings or an unlisted route therefore discards all remaining
                // history, not just one entry.
                backStack = emptyList()
            }
        }
    }

    // Switching tabs replaces currentRoute with the tab's root but leaves backStack as it is, so
    // earlier entries stay below the new route.
    val onTabSelected: (BottomNavTab) -> Unit = { tab ->
        isTabSwitch = true
        currentBottomTab = tab
        currentRoute = Routes.getRouteForTab(tab)
    }

    // Helper function to render main screen
    @Composable
    fun RenderMainScreen(route: String, bottomTab: BottomNavTab) {
        // Single render path for every route. MainScreenWithBottomNav receives all view models,
        // the route, the tab, every navigation callback and the current selections, and decides
        // what to draw from the route. onCancel is wired to the template settings navigation and
        // onDismiss to onRootNavigation.
        MainScreenWithBottomNav(
            authViewModel = authViewModel,
            courseViewModel = courseViewModel,
            pastCourseViewModel = pastCourseViewModel,
            rankingViewModel = rankingViewModel,
            membershipViewModel = membershipViewModel,
            profileViewModel = profileViewModel,
            templateManagementViewModel = templateManagementViewModel,
            currentRoute = route,
            selectedTab = bottomTab,
            onTabSelected = onTabSelected,
            onNavigateToCourseDetail = onCourseClick,
            onNavigateToPastCourseDetail = onPastCourseClick,
            onNavigateToSettings = onSettingsClick,
            onNavigateToUserDetail = onUserClick,
            onNavigateToCreateMembership = onCreateMembership,
            onNavigateToEditMembership = onMembershipClick,
            onCourseAction = onEditCourseClick,
            onAddCourse = onCreateCourseClick,
            onTemplateManagement = onTemplateManagementClick,
            onGenerateCourses = onGenerateCoursesClick,
            onAddDayTemplate = onCreateDayTemplateClick,
            onAddTemplateCourse = onCreateTemplateCourseClick,
            onTemplateCourseAction = onEditTemplateCourseClick,
            onDayTemplateAction = onDayTemplateClick,
            onCancel = onTemplateSettingsClick,
            onUserAction = onEditUserClick,
            onNavigateBack = onBackNavigation,
            onDismiss = onRootNavigation,
            onLogout = onLogout,
            onDemoModeChanged = onDemoModeChanged,
            course = selectedCourse,
            user = selectedUser,
            membership = selectedMembership,
            dayTemplateId = selectedDayTemplateId,
            templateCourse = selectedTemplateCourse
        )
    }

    // BackHandler - handles the platform back button
    // Disabled on root screens so the system handles back there
    BackHandler(!Routes.isRootScreen(currentRoute)) {
        // Enabled only when the route is not a root screen, so on a root route the press is not
        // consumed here.
        onBackNavigation()
    }

    // Main navigation with animations
    if (isTabSwitch) {
        // Tab switch animation
        Crossfade(
            targetState = currentBottomTab,
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
            animationSpec = tween(220, easing = FastOutSlowInEasing)
        ) { tab ->
            LaunchedEffect(Unit) {
                // Runs once after the Crossfade first composes this tab. Setting isTabSwitch back
                // to false moves rendering to the AnimatedContent branch, whose first composition
                // shows currentRoute without an entry transition.
                isTabSwitch = false
            }
            // The route comes from the tab handed to the Crossfade content, not from currentRoute.
            // This way the tab fading out keeps its own root screen during the 220 ms animation.
            RenderMainScreen(
                route = Routes.getRouteForTab(tab),
                bottomTab = tab
            )
        }
    } else {
        // Normal navigation
        AnimatedContent(
            targetState = currentRoute,
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
            transitionSpec = {
                val isForward = isForwardNavigation(initialState, targetState)

                if (isForward) {
                    // Forward: Detail screens slide in from right, with fade
                    (fadeIn(animationSpec = tween(250)) +
                     slideInHorizontally(animationSpec = tween(250)) { width -> width / 10 }) togetherWith
                    (fadeOut(animationSpec = tween(250)) +
                     slideOutHorizontally(animationSpec = tween(250)) { width -> -width / 10 })
                } else {
                    // Backward: Fade + slide in from left, slide out to the right
                    (fadeIn(animationSpec = tween(250)) +
                     slideInHorizontally(animationSpec = tween(250)) { width -> -width / 10 }) togetherWith
                    (fadeOut(animationSpec = tween(250)) +
                     slideOutHorizontally(animationSpec = tween(250)) { width -> width / 10 })
                }
            },
            label = "navigation_animation"
        ) { route ->
            RenderMainScreen(route = route, bottomTab = currentBottomTab)
        }
    }
}

/**
 * Direction is decided only by position in the list below: a route later in the list counts as
 * forward.
 */
private fun isForwardNavigation(from: String, to: String): Boolean {
    // Define forward navigation hierarchy
    val hierarchy = listOf(
        "login", "register",
        "courses", "past_courses", "profile",
        "ranking", "memberships",
        "course_detail", "course_edit", "create_course", "past_course_detail",
        "user_detail", "edit_user",
        "create_membership", "edit_membership",
        "settings", "template_management",
        "create_day_template", "day_template_detail",
        "create_template_course", "edit_template_course", "template_settings",
        "generate_courses_from_templates"
    )

    // indexOf yields -1 for a route missing from the list. An unknown target therefore always
    // animates as backward, and an unknown source makes any listed target forward.
    val fromIndex = hierarchy.indexOf(from)
    val toIndex = hierarchy.indexOf(to)

    // The comparison is strict. courses (2) to course_detail (7) is forward, course_detail back to
    // courses is backward, and identical routes count as backward. Sibling moves follow list order
    // too: settings (15) to template_management (16) animates as forward.
    return toIndex > fromIndex
}
