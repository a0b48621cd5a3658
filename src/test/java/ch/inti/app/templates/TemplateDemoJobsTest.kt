/*
 * Runs the template screens on the demo repositories: AppTestRule in demo mode restarts Koin on
 * the demo modules, so no login is needed. One test creates the weekday templates, then generates
 * courses from the Saturday template for two weeks. It compares the repository's count of upcoming
 * courses before and after the generation.
 */
package ch.inti.app.templates

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.inti.app.MainActivity
import ch.inti.app.courses.replaceIn
import ch.inti.app.courses.scrollToText
import ch.inti.app.testing.AppTestRule
import ch.inti.app.testing.WAIT_MILLIS
import ch.inti.app.testing.waitForText
import ch.inti.jiujitsu.shared.data.repository.CourseRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.todayIn
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform
import kotlin.time.Clock

/** The template jobs on the demo repositories (no backend). */
@RunWith(AndroidJUnit4::class)
class TemplateDemoJobsTest {
    private val app = AppTestRule(demo = true)
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    private fun openFromMenu(entry: String) {
        // Waits until exactly one "Menu" node exists, since onNodeWithContentDescription fails on
        // zero or several matches.
        compose.waitUntil(WAIT_MILLIS) { compose.onAllNodesWithContentDescription("Menu").fetchSemanticsNodes().size == 1 }
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText(entry).performClick()
        // "Samedi" is a day template listed on both screens this helper opens, so it marks that
        // the screen has loaded.
        compose.waitForText("Samedi")
    }

    /**
     * Counts the upcoming demo courses with the Open Mat title in the first value the flow emits.
     */
    private fun openMats() = runBlocking {
        KoinPlatform.getKoin().get<CourseRepository>().upcomingCourses.first().count { it.title == "Open Mat - Sparring Libre" }
    }

    @Test
    fun allWeekDaysAreCreatedAndCoursesGeneratedForTwoWeeks() {
        openFromMenu("Gérer les templates")
        compose.onNodeWithText("Créer tous les jours de la semaine").performClick()
        compose.scrollToText("Dimanche")
        compose.onNodeWithContentDescription("Retour").performClick()
        val before = openMats()
        openFromMenu("Générer des cours")
        compose.onNodeWithText("Samedi").performClick()
        // Starting tomorrow keeps every generated date upcoming. Two weeks from any start day take
        // in exactly two Saturdays.
        val start = Clock.System.todayIn(TimeZone.of("Europe/Zurich")).plus(1, DateTimeUnit.DAY)
        // Month's ordinal is zero-based, hence +1; a start on 5 March 2031 gives "05/03/2031".
        compose.replaceIn("Date de début (JJ/MM/AAAA)", "%02d/%02d/%d".format(start.day, start.month.ordinal + 1, start.year))
        compose.replaceIn("Nombre de semaines", "2")
        compose.onNodeWithText("Générer les cours").performScrollTo().performClick()
        // Two courses means one per week for the single course on the Saturday template.
        compose.waitForText("2 cours ont été créés.")
        compose.onNodeWithText("OK").performClick()
        compose.scrollToText("Open Mat - Sparring Libre")
        assertEquals(before + 2, openMats())
    }
}
