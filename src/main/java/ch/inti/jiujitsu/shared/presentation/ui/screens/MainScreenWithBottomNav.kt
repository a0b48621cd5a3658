/*
 * Draws the signed-in area of the app: a Scaffold with a bottom navigation bar and a content area
 * chosen by matching the currentRoute string. Auth state is collected once and shared: its user
 * sets the role shown in the bar, and its user and permissions go to the screens that need them.
 * Detail routes draw only when their matching argument (course, user, membership, dayTemplateId or
 * templateCourse) is non-null; otherwise the content area stays empty under the bar. The five tab
 * routes do not pick a screen themselves; the screen comes from selectedTab. A route that matches
 * no branch also leaves the content area empty.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import ch.inti.jiujitsu.shared.domain.entities.Course
import ch.inti.jiujitsu.shared.domain.entities.Membership
import ch.inti.jiujitsu.shared.domain.entities.TemplateCourse
import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.domain.entities.UserRole
import ch.inti.jiujitsu.shared.presentation.ui.components.BottomNavTab
import ch.inti.jiujitsu.shared.presentation.ui.components.BottomNavigationBar
import ch.inti.jiujitsu.shared.presentation.viewmodels.AuthViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.CourseDetailViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.CourseViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.MembershipViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.PastCourseViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.ProfileViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.RankingViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.TemplateManagementViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.UserDetailViewModel
import org.koin.core.parameter.parametersOf
import org.koin.mp.KoinPlatform

/**
 * All screen changes leave through the callbacks; this composable only shows content for the route
 * and tab it is given. Most action callbacks default to no-ops, and onDismiss defaults to
 * onNavigateBack, so the edit-user cancel button goes back unless the caller passes something
 * else.
 */
@Composable
fun MainScreenWithBottomNav(
    authViewModel: AuthViewModel,
    courseViewModel: CourseViewModel,
    pastCourseViewModel: PastCourseViewModel,
    rankingViewModel: RankingViewModel,
    membershipViewModel: MembershipViewModel,
    profileViewModel: ProfileViewModel,
    templateManagementViewModel: TemplateManagementViewModel,
    currentRoute: String,
    selectedTab: BottomNavTab,
    onTabSelected: (BottomNavTab) -> Unit,
    onNavigateToCourseDetail: (Course) -> Unit,
    onNavigateToPastCourseDetail: (Course) -> Unit,
    onNavigateToSettings: () -> Unit,
    onNavigateToUserDetail: (User) -> Unit,
    onNavigateToCreateMembership: (String) -> Unit,
    onNavigateToEditMembership: (Membership) -> Unit,
    onCourseAction: (Course) -> Unit = {},
    onAddCourse: () -> Unit = {},
    onAddPastCourse: () -> Unit = {},
    onAddMembership: () -> Unit = {},
    onTemplateManagement: () -> Unit = {},
    onGenerateCourses: () -> Unit = {},
    onAddTemplateCourse: () -> Unit = {},
    onAddDayTemplate: () -> Unit = {},
    onTemplateCourseAction: (TemplateCourse) -> Unit = {},
    onDayTemplateAction: (String) -> Unit = {},
    onCancel: () -> Unit = {},
    onUserAction: (User) -> Unit = {},
    onNavigateBack: () -> Unit,
    onDismiss: () -> Unit = onNavigateBack,
    onLogout: () -> Unit,
    onDemoModeChanged: (Boolean) -> Unit = {},
    // Paramètres pour la course (navigation directe)
    course: Course?,
    user: User?,
    membership: Membership?,
    dayTemplateId: String?,
    templateCourse: TemplateCourse? = null, // ✅ Paramètre pour le template de cours
) {
    // Each new auth state recomposes the whole scaffold, so the bar's role and every screen's user
    // and permissions always come from the same snapshot.
    val state by authViewModel.state.collectAsState()
    // Null when no one is signed in; the bar then falls back to the STUDENT role, and screens that
    // take currentUser receive null.
    val currentUser = state.user

    // No topBar is set, so the Box below uses only the Scaffold's bottom padding to stay clear of
    // the navigation bar, and statusBarsPadding for the top inset.
    Scaffold(
        bottomBar = {
            BottomNavigationBar(
                selectedTab = selectedTab,
                onTabSelected = onTabSelected,
                userRole = currentUser?.role ?: UserRole.STUDENT,
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { paddingValues ->
        Box(
            modifier =
                Modifier
                    .padding(bottom = paddingValues.calculateBottomPadding())
                    .statusBarsPadding(), // Padding interne pour la status bar
            contentAlignment = Alignment.TopStart,
        ) {
            // Contenu conditionnel selon la route (navigation locale)
            when (currentRoute) {
                "course_detail" -> {
                    // With a null course this branch draws nothing, leaving an empty area above
                    // the bottom bar.
                    course?.let { c ->
                        val courseDetailViewModel =
                            remember(c.id) {
                                // Remembered by c.id rather than by the Course object. A new
                                // Course with the same id, for example course 7 after a refresh,
                                // keeps the same view model built from the first object. A
                                // different id, such as course 8, fetches a new one from Koin with
                                // that course as its parameter.
                                KoinPlatform.getKoin().get<CourseDetailViewModel>(
                                    parameters = { parametersOf(c) },
                                )
                            }
                        // The edit lambda is remembered by callback and course, so recomposition
                        // passes the same instance while neither one changes.
                        CourseDetailScreen(
                            viewModel = courseDetailViewModel,
                            onBack = onNavigateBack,
                            onNavigateToUserDetail = onNavigateToUserDetail,
                            onNavigateToEdit = remember(onCourseAction, c) { { onCourseAction(c) } },
                            user = currentUser,
                            config = state.permissions,
                        )
                    }
                }
                "past_course_detail" -> {
                    // Same view model lookup as course_detail, keyed the same way, so a course
                    // opened from either route with the same id gets its own remembered instance
                    // per branch.
                    course?.let { c ->
                        val courseDetailViewModel =
                            remember(c.id) {
                                KoinPlatform.getKoin().get<CourseDetailViewModel>(
                                    parameters = { parametersOf(c) },
                                )
                            }
                        // Same screen as course_detail, with readOnly set. The edit callback is
                        // still passed, so any limit on editing depends on how CourseDetailScreen
                        // handles readOnly.
                        CourseDetailScreen(
                            viewModel = courseDetailViewModel,
                            onBack = onNavigateBack,
                            onNavigateToUserDetail = onNavigateToUserDetail,
                            onNavigateToEdit = remember(onCourseAction, c) { { onCourseAction(c) } },
                            user = currentUser,
                            config = state.permissions,
                            readOnly = true, // ✅ Cours passés = lecture seule
                        )
                    }
                }
                "user_detail" -> {
                    // A null user draws nothing here, as with the course routes.
                    user?.let { u ->
                        val userDetailViewModel =
                            remember(u.id) {
                                // Only the user's id goes to Koin, and the instance is remembered
                                // by that id, so other changed fields on the User object do not
                                // create a new view model.
                                KoinPlatform.getKoin().get<UserDetailViewModel>(
                                    parameters = { parametersOf(u.id) },
                                )
                            }
                        // The view model comes straight from Koin and is not owned by a
                        // ViewModelStore, so onCleared is called here. It runs when this branch
                        // leaves composition, or when a new id produces a new instance and the old
                        // one is disposed.
                        DisposableEffect(userDetailViewModel) { onDispose { userDetailViewModel.onCleared() } }
                        // Editing from the user detail screen goes through onUserAction, the
                        // caller's callback, rather than switching to the edit_user route here.
                        UserDetailScreen(
                            viewModel = userDetailViewModel,
                            onNavigateBack = onNavigateBack,
                            onNavigateToCourseDetail = onNavigateToCourseDetail,
                            onNavigateToCreateMembership = onNavigateToCreateMembership,
                            onNavigateToEditMembership = onNavigateToEditMembership,
                            onNavigateToEditUser = onUserAction,
                        )
                    }
                }
                "edit_user" -> {
                    // ✅ Écran d'édition d'utilisateur
                    user?.let { u ->
                        EditUserScreen(
                            user = u,
                            currentUser = currentUser,
                            permissions = state.permissions,
                            onNavigateBack = onNavigateBack,
                            onSaveSuccess = onNavigateBack,
                            onCancel = onDismiss,
                        )
                    }
                }
                "create_membership" -> {
                    // ✅ Écran de création d'adhésion
                    user?.let { u ->
                        CreateMembershipScreen(
                            user = u,
                            onNavigateBack = onNavigateBack,
                            onSaveSuccess = onNavigateBack,
                        )
                    }
                }
                "edit_membership" -> {
                    // ✅ Écran d'édition d'adhésion
                    membership?.let { membership ->
                        EditMembershipScreen(
                            membership = membership,
                            onNavigateBack = onNavigateBack,
                            onSaveSuccess = onNavigateBack,
                        )
                    }
                }
                "settings" -> {
                    // Déconnexion puis navigation de sortie
                    val onLogout = remember(authViewModel, onDemoModeChanged) {
                        { enabled: Boolean ->
                            authViewModel.logout()
                            // Logout runs before the caller is told the new demo-mode value, so
                            // the caller reacts to the toggle after the session has ended. This
                            // local onLogout hides the onLogout parameter only inside this branch.
                            onDemoModeChanged(enabled)
                        }
                    }
                    // SettingsScreen receives the combined lambda as its demo-mode callback, so
                    // changing demo mode there also signs the user out.
                    SettingsScreen(
                        onNavigateBack = onNavigateBack,
                        onDemoModeChanged = onLogout,
                    )
                }
                "template_settings" -> {
                    // Screens that need no argument, like this one and the create screens below,
                    // always draw for their route, with no null check.
                    TemplateSettingsScreen(
                        onNavigateBack = onNavigateBack,
                    )
                }
                "template_management" -> {
                    // ✅ Section de gestion des templates
                    TemplateManagementScreen(
                        templateManagementViewModel = templateManagementViewModel,
                        onNavigateBack = onNavigateBack,
                        onAddTemplateCourse = onAddTemplateCourse,
                        onAddDayTemplate = onAddDayTemplate,
                        onTemplateCourseAction = onTemplateCourseAction,
                        onDayTemplateAction = onDayTemplateAction,
                        onCancel = onCancel,
                    )
                }
                "create_course" -> {
                    // ✅ Écran de création de cours
                    CreateCourseScreen(
                        onNavigateBack = onNavigateBack,
                        onSaveSuccess = onNavigateBack,
                    )
                }
                "course_edit" -> {
                    // ✅ Écran d'édition de cours
                    course?.let { c ->
                        CourseEditScreen(
                            course = c,
                            onNavigateBack = onNavigateBack,
                            onSaveSuccess = onNavigateBack,
                        )
                    }
                }
                "create_template_course" -> {
                    // ✅ Écran de création de template de cours
                    CreateTemplateCourseScreen(
                        onNavigateBack = onNavigateBack,
                        onSaveSuccess = onNavigateBack,
                    )
                }
                "edit_template_course" -> {
                    // ✅ Écran d'édition de template de cours
                    templateCourse?.let { tc ->
                        CreateTemplateCourseScreen(
                            templateCourse = tc,
                            onNavigateBack = onNavigateBack,
                            onSaveSuccess = onNavigateBack,
                        )
                    }
                }
                "day_template_detail" -> {
                    // ✅ Écran de détail de template de jour
                    dayTemplateId?.let { templateId ->
                        DayTemplateDetailScreen(
                            dayTemplateId = templateId,
                            onNavigateBack = onNavigateBack,
                        )
                    }
                }
                "create_day_template" -> {
                    // ✅ Écran de création de template de jour
                    CreateDayTemplateScreen(
                        onNavigateBack = onNavigateBack,
                        onSaveSuccess = onNavigateBack,
                    )
                }
                "generate_courses_from_templates" -> {
                    // ✅ Écran de génération de cours depuis les templates
                    GenerateCoursesFromTemplatesScreen(
                        onNavigateBack = onNavigateBack,
                    )
                }
                // Contenu des onglets (routes principales)
                "profile", "courses", "ranking", "memberships", "past_courses" -> {
                    // The route only says that a tab is showing; the screen comes from
                    // selectedTab. For example, route "courses" with selectedTab PROFILE draws
                    // ProfileScreen. The caller must keep the two in step.
                    when (selectedTab) {
                        // This tab gets the onLogout parameter, not the settings-branch lambda, so
                        // logging out from the profile goes through the caller's callback.
                        BottomNavTab.PROFILE -> ProfileScreen(
                            viewModel = profileViewModel,
                            onLogout = onLogout,
                            onNavigateToSettings = onNavigateToSettings,
                            onNavigateToCourseDetail = onNavigateToCourseDetail,
                            authViewModel = authViewModel,
                        )
                        // The list gets the same currentUser and permissions as the bottom bar.
                        // Course taps use onNavigateToCourseDetail, and each add or template
                        // action goes to its matching callback.
                        BottomNavTab.COURSES -> CourseListScreen(
                            viewModel = courseViewModel,
                            currentUser = currentUser,
                            permissions = state.permissions,
                            onCourseClick = onNavigateToCourseDetail,
                            onAddCourse = onAddCourse,
                            onAddPastCourse = onAddPastCourse,
                            onAddMembership = onAddMembership,
                            onTemplateManagement = onTemplateManagement,
                            onGenerateCourses = onGenerateCourses,
                        )
                        // Taps here use onNavigateToPastCourseDetail, separate from the callback
                        // the upcoming-course list uses.
                        BottomNavTab.PAST_COURSES -> PastCoursesScreen(
                            viewModel = pastCourseViewModel,
                            onCourseClick = onNavigateToPastCourseDetail,
                        )
                        // A tapped user from the ranking is passed whole to
                        // onNavigateToUserDetail, the same callback the memberships tab uses.
                        BottomNavTab.RANKING -> RankingScreen(
                            viewModel = rankingViewModel,
                            onNavigateToUserDetail = onNavigateToUserDetail,
                        )
                        // A tapped user here goes to the same onNavigateToUserDetail callback as
                        // the ranking tab.
                        BottomNavTab.MEMBERSHIPS -> MembershipsScreen(
                            viewModel = membershipViewModel,
                            onNavigateToUserDetail = onNavigateToUserDetail,
                        )
                    }
                }
            }
        }
    }
}
