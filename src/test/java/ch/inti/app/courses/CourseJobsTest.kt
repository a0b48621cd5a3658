/*
 * Drives MainActivity through Compose UI tests against the stubs/ backend over HTTP. Each test
 * logs in, acts on the screen and waits for texts. AppTestRule exposes the backend state, which
 * app.stub reads and edits under its lock, both to set up a case and to check the stored result
 * after a UI action. The step helpers such as openCourse, createCourse and scrollToText come from
 * CourseSteps.
 */
package ch.inti.app.courses

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.inti.app.MainActivity
import ch.inti.app.testing.AppTestRule
import ch.inti.app.testing.hasNode
import ch.inti.app.testing.logIn
import ch.inti.app.testing.waitForNoText
import ch.inti.app.testing.waitForText
import ch.inti.jiujitsu.shared.domain.entities.CourseLevel
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.atTime
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The course jobs against the stubs/ backend (HTTP data sources). */
@RunWith(AndroidJUnit4::class)
class CourseJobsTest {
    private val app = AppTestRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * outerRule(app).around(compose) makes the backend rule set up before the activity launches
     * and tear down after it closes.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /**
     * first throws if no stub user has that email.
     */
    private fun userId(email: String) = app.stub { users.values.first { it.email == email }.id }
    /**
     * Takes the course the stub lists first as upcoming, so tests don't depend on a fixed title.
     */
    private fun firstUpcoming() = app.stub { upcoming("").first() }
    /**
     * Rebuilds a card's count label. For a course with 3 of 20 places taken, it gives the level's
     * displayName followed by " · 3/20 participants". valueOf throws unless level is exactly an
     * enum constant name.
     */
    private fun countText(level: String, count: Int, max: Int) = "${CourseLevel.valueOf(level).displayName} · $count/$max participants"

    @Test
    fun upcomingCoursesShowAndRefresh() {
        compose.logIn("student@inti.example", "student123")
        compose.waitForText(firstUpcoming().title)
        app.stub {
            // The course is added after the list has loaded. Only the swipe down on the vertical
            // list can bring it in, so finding it proves the refresh reloads from the backend.
            val day = today().plus(1, DateTimeUnit.DAY)
            addCourse("Cours du matin", "Mobilité", "Lucas Meier", day.atTime(6, 30), day.atTime(7, 30), 10, CourseLevel.BEGINNER)
        }
        compose.onNode(hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
            .performTouchInput { swipeDown() }
        compose.scrollToText("Cours du matin")
    }

    @Test
    fun checkInThenCancelMovesTheCount() {
        compose.logIn("noah@inti.example", "student123")
        val c = firstUpcoming()
        compose.waitForText(countText(c.level, c.currentParticipants, c.maxParticipants))
        // Index 0 assumes the first "S'inscrire" button belongs to the first upcoming course c.
        compose.onAllNodesWithText("S'inscrire")[0].performClick()
        compose.waitForText("Inscription confirmée!")
        compose.waitForText(countText(c.level, c.currentParticipants + 1, c.maxParticipants))
        compose.onNodeWithText("Annuler").performClick()
        compose.waitForText("Inscription annulée")
        compose.waitForNoText("Annuler")
        // After check-in and cancel, the backend's participant map must be back to its starting
        // size.
        assertEquals(c.currentParticipants, app.stub { course(c.id).participants.size })
    }

    @Test
    fun checkInRefusedWhenFullOrAlreadyCheckedInShowsTheMessage() {
        compose.logIn("noah@inti.example", "student123")
        val noah = userId("noah@inti.example")
        // The first two upcoming courses: one is filled up to its maximum with guest ids, the
        // other gets the noah id. This happens after the list is on screen, so both refusals must
        // come from the backend when the button is pressed.
        val (full, taken) = app.stub { upcoming("").take(2) }
        compose.waitForText(taken.title)
        app.stub {
            repeat(full.maxParticipants) { course(full.id).participants["guest-$it"] = now() }
            course(taken.id).participants[noah] = now()
        }
        compose.onAllNodesWithText("S'inscrire")[0].performClick()
        compose.waitForText("Le cours est complet")
        // The second course's button is still at index 1, because the refused check-in did not
        // remove the first button.
        compose.onAllNodesWithText("S'inscrire")[1].performClick()
        compose.waitForText("Déjà inscrit à ce cours")
    }

    @Test
    fun courseDetailShowsNotesResourcesAndParticipants() {
        val noah = userId("noah@inti.example")
        // Before login, puts the noah id into the next upcoming "Jiu-jitsu avancé" session, so the
        // detail seen by another student lists that participant. minBy throws if no such future
        // session exists.
        app.stub { courses.values.filter { it.course.title == "Jiu-jitsu avancé" && it.course.startTime > now() }.minBy { it.course.startTime }.participants[noah] = now() }
        compose.logIn("student@inti.example", "student123")
        compose.openCourse("Jiu-jitsu avancé")
        compose.waitForText("Revoir les passages de garde du cours précédent avant le sparring.")
        compose.scrollToText("Passage de garde (vidéo)")
        compose.scrollToText("Noah Roth")
    }

    @Test
    @Config(qualifiers = DIALOG_FIELD_QUALIFIERS)
    fun managerAddsAndRemovesAParticipant() {
        compose.logIn("manager@inti.example", "manager123")
        val c = firstUpcoming()
        compose.openCourse(c.title)
        compose.addAndRemoveParticipant("Léa Bonvin")
        // Adding and then removing the participant must leave the backend count where it started.
        assertEquals(c.currentParticipants, app.stub { course(c.id).participants.size })
    }

    @Test
    fun managerCreatesACourseAndFindsItInTheList() {
        compose.logIn("manager@inti.example", "manager123")
        compose.waitForText(firstUpcoming().title)
        compose.createCourse("Self-défense", app.stub { today().plus(2, DateTimeUnit.DAY) })
        // Checks that the backend stored the new course with the instructor typed by createCourse.
        assertTrue(app.stub { courses.values.any { it.course.title == "Self-défense" && it.course.instructor == "Ana Lima" } })
    }

    @Test
    fun managerEditsACourseAndSeesTheChangeInTheDetail() {
        compose.logIn("manager@inti.example", "manager123")
        compose.openCourse("Jiu-jitsu avancé")
        compose.editCourse("Jiu-jitsu avancé et sparring")
        // single fails if none or more than one course carries the new title.
        val edited = app.stub { courses.values.single { it.course.title == "Jiu-jitsu avancé et sparring" } }
        assertEquals("Travailler la garde fermée", edited.notes)
        // The existing resource keeps its place and the added one comes after it.
        assertEquals(listOf("Passage de garde (vidéo)", "Fiche garde fermée"), edited.resources.map { it.title })
    }

    @Test
    fun pastCoursesOfAChosenMonthFiltered() {
        val noah = userId("noah@inti.example")
        app.stub {
            // The first of the current month minus one day gives the last day of the previous
            // month. On the 14th of a month, for example, it gives the last day of the month
            // before.
            val day = today().let { LocalDate(it.year, it.month, 1) }.minus(1, DateTimeUnit.DAY)
            addCourse("Cours vide", "", "Lucas Meier", day.atTime(22, 0), day.atTime(23, 0), 10, CourseLevel.ALL_LEVELS)
            // Only the second course gets a participant, so the two courses differ for both
            // filters.
            addCourse("Cours de Noah", "", "Lucas Meier", day.atTime(20, 0), day.atTime(21, 0), 10, CourseLevel.ALL_LEVELS).participants[noah] = now()
        }
        compose.logIn("student@inti.example", "student123")
        compose.waitForText("Historique")
        compose.onNodeWithText("Historique").performClick()
        compose.waitForText("Cours passés")
        // Both courses lie in the previous month, so the view must step back once.
        compose.onNodeWithContentDescription("Mois précédent").performClick()
        compose.waitForText("Cours de Noah")
        // By default a course without participants is hidden. "Avec participants" then shows it,
        // and "Mes participations" hides both, because the logged-in student attended neither.
        // Toggling it off again brings back only the course that has a participant.
        assertFalse(compose.hasNode("Cours vide"))
        compose.onNodeWithText("Avec participants").performClick()
        compose.waitForText("Cours vide")
        compose.onNodeWithText("Mes participations").performClick()
        compose.waitForNoText("Cours de Noah")
        compose.waitForNoText("Cours vide")
        compose.onNodeWithText("Mes participations").performClick()
        compose.waitForText("Cours de Noah")
        compose.onNodeWithText("Cours de Noah").performClick()
        compose.waitForText("Noah Roth")
    }
}
