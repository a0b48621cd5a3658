/*
 * Runs the app under the AndroidJUnit4 runner against the server held by AppTestRule and checks
 * the session layer end to end. Every view model resolves from the real Koin graph, and login ends
 * with the right permissions or error text. An expired access token is refreshed and the call
 * retried, and a refused refresh logs the user out. Tests drive AuthViewModel directly or through
 * the UI helpers, then wait on its state flow.
 */
package ch.inti.app.core

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.inti.app.MainActivity
import ch.inti.app.testing.AppTestRule
import ch.inti.app.testing.WAIT_MILLIS
import ch.inti.app.testing.logIn
import ch.inti.app.testing.waitForText
import ch.inti.jiujitsu.shared.data.exceptions.UnauthorizedException
import ch.inti.jiujitsu.shared.data.repository.CourseRepository
import ch.inti.jiujitsu.shared.data.storage.TokenStorage
import ch.inti.jiujitsu.shared.domain.entities.Course
import ch.inti.jiujitsu.shared.domain.entities.CourseLevel
import ch.inti.jiujitsu.shared.domain.entities.CourseResource
import ch.inti.jiujitsu.shared.domain.entities.Membership
import ch.inti.jiujitsu.shared.domain.entities.UserRole
import ch.inti.jiujitsu.shared.domain.utils.PermissionChecker
import ch.inti.jiujitsu.shared.presentation.viewmodels.AuthState
import ch.inti.jiujitsu.shared.presentation.viewmodels.AuthViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.CourseDetailViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.CourseEditViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.CourseViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.CreateCourseViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.CreateDayTemplateViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.CreateMembershipViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.CreateTemplateCourseViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.DayTemplateDetailViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.EditMembershipViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.EditUserViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.GenerateCoursesViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.MembershipViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.PastCourseViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.ProfileViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.RankingViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.TemplateManagementViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.TemplateSettingsViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.UserDetailViewModel
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.core.parameter.parametersOf
import org.koin.mp.KoinPlatform

@RunWith(AndroidJUnit4::class)
class AuthSessionTest {
    private val app = AppTestRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * AppTestRule wraps the compose rule, so it is set up before MainActivity launches and torn
     * down after it.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /**
     * These are getters, so each use looks the object up in the current Koin instance during the
     * test rather than when the test class is built.
     */
    private val koin get() = KoinPlatform.getKoin()
    private val auth get() = koin.get<AuthViewModel>()
    private val tokens get() = koin.get<TokenStorage>()

    // waitForIdle runs the main looper, where the view model's coroutines resume
    private fun waitForAuth(condition: (AuthState) -> Boolean) = compose.waitUntil(WAIT_MILLIS) { compose.waitForIdle(); condition(auth.state.value) }

    @Test
    fun theRealKoinGraphResolvesEveryViewModelTheScreensTake() {
        // Each class is resolved with get<Any>(kclass), and the simple name is the failure
        // message, so a missing binding names the view model.
        listOf(AuthViewModel::class, CourseViewModel::class, PastCourseViewModel::class, ProfileViewModel::class, RankingViewModel::class,
            MembershipViewModel::class, CreateCourseViewModel::class, TemplateManagementViewModel::class, TemplateSettingsViewModel::class,
            CreateDayTemplateViewModel::class, DayTemplateDetailViewModel::class, GenerateCoursesViewModel::class, CreateTemplateCourseViewModel::class
        ).forEach { assertNotNull(it.simpleName, koin.get<Any>(it)) }
        // A course to feed the parameterised factories; its fields matter only as a value echoed
        // back below.
        val course = Course("c1", "Fondamentaux", "", "Prof", LocalDateTime(2025, 10, 13, 18, 30), LocalDateTime(2025, 10, 13, 20, 0), 20, level = CourseLevel.BEGINNER)
        // Any server user will do, since only its id and the object itself are passed as
        // parameters.
        val user = app.server.state.users.values.first()
        // The course passed through parametersOf must come back unchanged from getCourse, which
        // shows it reached the right constructor position.
        assertEquals(course, koin.get<CourseDetailViewModel> { parametersOf(course) }.getCourse())
        assertNotNull(koin.get<UserDetailViewModel> { parametersOf(user.id) })
        // The parameters are positional: course, null instructor notes, empty resources.
        assertEquals(course, koin.get<CourseEditViewModel> { parametersOf(course, null, emptyList<CourseResource>()) }.course)
        assertNotNull(koin.get<EditUserViewModel> { parametersOf(user) })
        assertNotNull(koin.get<CreateMembershipViewModel> { parametersOf(user) })
        assertNotNull(koin.get<EditMembershipViewModel> { parametersOf(Membership("m1", user.id, "annual", "Annuel", 600.0, "2025-01-01")) })
    }

    @Test
    fun loginEndsLoggedInWithTheUsersPermissions() {
        compose.logIn("instructor@inti.example", "instructor123")
        // Permissions arrive through the combined flows later than the login result, so the test
        // waits for them before reading state.
        waitForAuth { it.permissions != null }
        val state = auth.state.value
        assertTrue(state.isLoggedIn)
        assertEquals(UserRole.INSTRUCTOR, state.user?.role)
        // An instructor may create courses but not manage memberships.
        assertTrue(PermissionChecker.canCreateCourse(state.user, state.permissions))
        assertFalse(PermissionChecker.canManageMemberships(state.user, state.permissions))
    }

    @Test
    fun loginFailuresMapToErrorOrPendingMessages() {
        // Waits for the login screen so the app has finished starting before the view model is
        // called directly.
        compose.waitForText("Se connecter")
        auth.login("student@inti.example", "faux")
        waitForAuth { it.error != null }
        // A wrong password yields the message of the UnauthorizedException branch.
        assertEquals("E-mail ou mot de passe incorrect", auth.state.value.error)

        auth.login("pending@inti.example", "pending123")
        waitForAuth { it.registrationPending }
        // authenticate clears the previous error at the start, so only the pending outcome remains
        // and the user stays logged out.
        assertNull(auth.state.value.error)
        assertTrue(auth.state.value.pendingMessage!!.contains("validé par un responsable"))
        assertFalse(auth.state.value.isLoggedIn)

        // With the server stopped the call cannot connect, and the NetworkException message is
        // expected.
        app.server.stop()
        auth.login("student@inti.example", "student123")
        waitForAuth { it.error != null }
        assertEquals("Impossible de joindre le serveur. Vérifiez votre connexion.", auth.state.value.error)
    }

    @Test
    fun anExpiredAccessTokenIsRefreshedAndTheCallRetried() {
        compose.logIn("student@inti.example", "student123")
        val before = runBlocking { tokens.getAccessToken() }
        app.server.state.expireAccessTokens()
        // The call succeeds although the token had expired, and the stored access token afterwards
        // differs from the one saved at login.
        assertTrue(runBlocking { koin.get<CourseRepository>().fetchUpcomingCourses() }.isSuccess)
        assertNotEquals(before, runBlocking { tokens.getAccessToken() })
        assertTrue(auth.state.value.isLoggedIn)
    }

    @Test
    fun aFailedRefreshLogsOut() {
        compose.logIn("student@inti.example", "student123")
        // Keeps the current access token but stores an unrecognised refresh token, so the refresh
        // after expiry fails.
        runBlocking { tokens.saveTokens(tokens.getAccessToken()!!, "inconnu", Long.MAX_VALUE) }
        app.server.state.expireAccessTokens()
        val result = runBlocking { koin.get<CourseRepository>().fetchUpcomingCourses() }
        // The failed refresh surfaces as UnauthorizedException, and the session then ends: state
        // shows logged out, the login screen appears and the access token is cleared.
        assertTrue(result.exceptionOrNull() is UnauthorizedException)
        waitForAuth { !it.isLoggedIn }
        compose.waitForText("Se connecter")
        assertNull(runBlocking { tokens.getAccessToken() })
    }
}
