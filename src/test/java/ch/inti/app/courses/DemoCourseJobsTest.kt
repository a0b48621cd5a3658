/*
 * Runs the same course jobs as CourseJobsTest, but with AppTestRule(demo = true), so the data
 * comes from the demo repositories instead of a backend. With no stub to edit, the tests rely on
 * seeded demo titles and counts, read users through DemoUserData, and take the course repository
 * from Koin when they must know where a past course falls. A @Before step waits until the demo
 * user is signed in before any test acts.
 */
package ch.inti.app.courses

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.inti.app.MainActivity
import ch.inti.app.testing.AppTestRule
import ch.inti.app.testing.waitFor
import ch.inti.app.testing.waitForNoText
import ch.inti.app.testing.waitForText
import ch.inti.jiujitsu.shared.data.repository.CourseRepository
import ch.inti.jiujitsu.shared.data.repository.demo.DemoUserData
import ch.inti.jiujitsu.shared.domain.entities.UserRole
import ch.inti.jiujitsu.shared.utils.swissTimeZone
import kotlin.time.Clock
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform
import org.robolectric.annotation.Config

/** The course jobs in demo mode (demo repositories; every demo account may manage courses). */
@RunWith(AndroidJUnit4::class)
class DemoCourseJobsTest {
    /**
     * Demo mode needs no login, so no test calls logIn.
     */
    private val app = AppTestRule(demo = true)
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /** Demo mode signs the demo user in by itself; the courses show before that ends (then the navigation restarts). */
    @Before
    fun demoUserSignedIn() {
        // The course creation button shows that the demo sign-in has finished. The course title is
        // awaited afterwards because the navigation restarts and the list loads again.
        compose.waitFor { compose.onAllNodesWithContentDescription("Créer un cours").fetchSemanticsNodes().isNotEmpty() }
        compose.waitForText("Jiu-Jitsu Débutants")
    }

    @Test
    fun upcomingCoursesShowAndRefresh() {
        compose.onNode(hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
            .performTouchInput { swipeDown() }
        compose.waitForText("Jiu-Jitsu Débutants")
        compose.scrollToText("Open Mat - Sparring Libre")
    }

    @Test
    fun checkInThenCancelMovesTheCount() {
        // Lundi : « Jiu-Jitsu Débutants » (déjà inscrit) puis « Technique du Lundi » (10/15)
        compose.onAllNodesWithText("S'inscrire")[0].performClick()
        compose.waitForText("Inscription confirmée!")
        // The second course goes from 10/15 to 11/15 after check-in.
        compose.waitForText("Intermédiaire · 11/15 participants")
        // Index 0 belongs to the course that was already checked in, so index 1 cancels the
        // check-in just made.
        compose.onAllNodesWithText("Annuler")[1].performClick()
        compose.waitForText("Inscription annulée")
        // Cancelling brings the count back to 10/15.
        compose.waitForText("Intermédiaire · 10/15 participants")
    }

    @Test
    fun courseDetailShowsNotesResourcesAndParticipants() {
        compose.openCourse("Jiu-Jitsu Débutants")
        compose.waitForText("Demo mode - nice work on your techniques!")
        compose.scrollToText("Chokes Encyclopedia - PDF complet")
        // The first demo user must be listed among the course's participants.
        compose.scrollToText(DemoUserData.getAllUsers().first().displayableFullName)
    }

    @Test
    @Config(qualifiers = DIALOG_FIELD_QUALIFIERS)
    fun managerAddsAndRemovesAParticipant() {
        compose.openCourse("Technique Avancée - Garde")
        // Picks the last active student, who is not yet a participant of that course.
        compose.addAndRemoveParticipant(DemoUserData.getAllUsers().last { it.role == UserRole.STUDENT && it.isActive }.displayableFullName)
    }

    @Test
    fun managerCreatesACourseAndFindsItInTheList() {
        // Dates the course two days after today's date in swissTimeZone.
        compose.createCourse("Self-défense", Clock.System.now().toLocalDateTime(swissTimeZone).date.plus(2, DateTimeUnit.DAY))
    }

    @Test
    fun managerEditsACourseAndSeesTheChangeInTheDetail() {
        compose.openCourse("Jiu-Jitsu Débutants")
        compose.editCourse("Jiu-Jitsu Débutants du lundi")
    }

    @Test
    fun pastCoursesOfAChosenMonthFiltered() {
        // « Technique du Lundi » passé (sans inscription de l'utilisateur) : mois courant ou précédent
        val thisMonth = runBlocking { KoinPlatform.getKoin().get<CourseRepository>().fetchPastCourses() }.getOrThrow().any { it.id == "past-course-6" }
        compose.onNodeWithText("Historique").performClick()
        compose.waitForText("Cours passés")
        if (!thisMonth) compose.onNodeWithContentDescription("Mois précédent").performClick()
        compose.scrollToText("Technique du Lundi")
        // The user did not attend this course, so "Mes participations" hides it, and toggling
        // again shows it.
        compose.onNodeWithText("Mes participations").performClick()
        compose.waitForNoText("Technique du Lundi")
        compose.onNodeWithText("Mes participations").performClick()
        compose.scrollToText("Technique du Lundi")
        compose.onNodeWithText("Technique du Lundi").performClick()
        compose.waitForText("Participants", substring = true)
    }
}
