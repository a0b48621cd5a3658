/*
 * Runs the template management and course generation screens as the admin against the stub
 * backend. It checks each result in the stub's day templates, template courses, day associations
 * and generated courses, read through app.stub. One test skips the screens and calls
 * TemplateRepository directly, to check that null fields of an update leave the stored values as
 * they were.
 */
package ch.inti.app.templates

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.inti.app.MainActivity
import ch.inti.app.courses.replaceIn
import ch.inti.app.courses.scrollToText
import ch.inti.app.courses.stub
import ch.inti.app.testing.AppTestRule
import ch.inti.app.testing.WAIT_MILLIS
import ch.inti.app.testing.logIn
import ch.inti.app.testing.typeInto
import ch.inti.app.testing.waitForNoText
import ch.inti.app.testing.waitForText
import ch.inti.jiujitsu.shared.data.models.CreateTemplateCourseRequest
import ch.inti.jiujitsu.shared.data.repository.TemplateRepository
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.isoDayNumber
import kotlinx.datetime.plus
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform

/** The course template jobs against the stubs/ backend (admin, who may manage templates). */
@RunWith(AndroidJUnit4::class)
class TemplateJobsTest {
    private val app = AppTestRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /**
     * first throws if no day template has that name, which fails the test.
     */
    private fun dayId(name: String) = app.stub { dayTemplates.values.first { it.name == name }.id }
    /**
     * Each association pairs a template course id with a day template id. The course's days come
     * back as a set of names, empty when no association remains.
     */
    private fun daysOf(title: String) = app.stub {
        val id = templateCourses.values.first { it.title == title }.id
        associations.filter { it.first == id }.map { dayTemplates.getValue(it.second).name }.toSet()
    }

    /** Replaces the text of a field of a form (a scrolled Column: every field is composed). */
    private fun replace(label: String, text: String) =
        compose.onNode(hasSetTextAction() and hasText(label)).performScrollTo().performTextReplacement(text)

    /**
     * Signs in as admin and opens a menu entry. "Lundi soir" is a seeded day template shown on
     * both screens.
     */
    private fun openFromMenu(entry: String) {
        compose.logIn("admin@inti.example", "admin123")
        compose.waitUntil(WAIT_MILLIS) { compose.onAllNodesWithContentDescription("Menu").fetchSemanticsNodes().size == 1 }
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText(entry).performClick()
        compose.waitForText("Lundi soir")
    }

    @Test
    fun bothTabsListAndAllWeekDaysAreCreated() {
        openFromMenu("Gérer les templates")
        compose.onNodeWithText("Cours templates").performClick()
        compose.scrollToText("Cours de midi")
        compose.onNodeWithText("Jours").performClick()
        compose.onNodeWithText("Créer tous les jours de la semaine").performClick()
        compose.scrollToText("Dimanche")
        // Days are ISO numbers, so all seven weekdays give exactly 1..7.
        assertEquals((1..7).toSet(), app.stub { dayTemplates.values.map { it.dayOfWeek }.toSet() })
    }

    @Test
    fun dayTemplateIsCreatedAndADuplicateNameRefused() {
        openFromMenu("Gérer les templates")
        compose.onNodeWithContentDescription("Ajouter un jour").performClick()
        compose.typeInto("Nom", "Jeudi midi")
        compose.onNodeWithText("Jeudi").performClick()
        compose.onNodeWithText("Créer").performClick()
        compose.scrollToText("Jeudi midi")
        // ISO numbering puts Thursday at 4.
        assertEquals(4, app.stub { dayTemplates.values.first { it.name == "Jeudi midi" }.dayOfWeek })
        compose.onNodeWithContentDescription("Ajouter un jour").performClick()
        // This name differs only in case, so the refusal shows that the name check ignores case.
        compose.typeInto("Nom", "jeudi MIDI")
        compose.onNodeWithText("Créer").performClick()
        compose.waitForText("Un template avec ce nom existe déjà")
    }

    @Test
    fun templateCourseIsAddedToADayThenRemoved() {
        openFromMenu("Gérer les templates")
        compose.onNodeWithText("Samedi matin").performClick()
        compose.waitForText("Open mat")
        compose.onNodeWithContentDescription("Ajouter un cours").performClick()
        compose.waitForText("Cours de midi", substring = true)
        compose.onNodeWithText("Cours de midi", substring = true).performClick()
        compose.waitForText("Cours de midi")
        assertEquals(setOf("Samedi matin"), daysOf("Cours de midi"))
        // A removal asks for confirmation before it unlinks the course.
        compose.onAllNodesWithContentDescription("Retirer")[1].performClick() // triés par heure : Open mat 10:00, midi 12:15
        compose.onNodeWithText("Confirmer").performClick()
        compose.waitForNoText("Cours de midi")
        // Removing only unlinks the course from the day. The course itself still exists, or first
        // in daysOf would throw.
        assertEquals(emptySet<String>(), daysOf("Cours de midi"))
    }

    @Test
    fun templateCourseIsCreatedOnTwoDaysThenEdited() {
        openFromMenu("Gérer les templates")
        compose.onNodeWithText("Cours templates").performClick()
        compose.onNodeWithContentDescription("Ajouter un cours").performClick()
        compose.waitForText("Nouveau cours template")
        compose.typeInto("Titre", "No-gi")
        // The time fields come prefilled with the saved defaults, so they are replaced rather than
        // typed into.
        replace("Début (HH:mm)", "07:00")
        replace("Fin (HH:mm)", "08:00")
        compose.onNodeWithText("Lundi soir").performScrollTo().performClick()
        compose.onNodeWithText("Mercredi soir").performClick()
        compose.onNodeWithText("Créer").performScrollTo().performClick()
        compose.scrollToText("No-gi")
        assertEquals(setOf("Lundi soir", "Mercredi soir"), daysOf("No-gi"))
        compose.onNodeWithText("No-gi").performClick()
        compose.waitForText("Modifier le cours template")
        // Waits until both assigned days show as switched on. Editing before they load could save
        // the wrong set of days.
        compose.waitUntil(WAIT_MILLIS) { compose.onAllNodes(isToggleable() and isOn()).fetchSemanticsNodes().size == 2 }
        replace("Titre", "No-gi avancé")
        // Clicking switches Mercredi soir off, leaving only Lundi soir.
        compose.onNodeWithText("Mercredi soir").performScrollTo().performClick()
        compose.onNodeWithText("Enregistrer").performScrollTo().performClick()
        compose.scrollToText("No-gi avancé")
        assertEquals(setOf("Lundi soir"), daysOf("No-gi avancé"))
    }

    @Test
    fun savedDefaultsPrefillANewTemplateCourse() {
        openFromMenu("Gérer les templates")
        compose.onNodeWithContentDescription("Paramètres des templates").performClick()
        compose.waitForText("Valeurs par défaut des nouveaux cours")
        replace("Début (HH:mm)", "06:45")
        replace("Instructeur", "Ana Lima")
        compose.onNodeWithText("Avancé").performClick()
        replace("Participants max", "14")
        compose.onNodeWithText("Enregistrer").performScrollTo().performClick()
        compose.waitForText("Paramètres enregistrés avec succès")
        compose.onNodeWithContentDescription("Retour").performClick()
        compose.onNodeWithText("Cours templates").performClick()
        compose.onNodeWithContentDescription("Ajouter un cours").performClick()
        // The new form shows the saved instructor, start time and participant limit without any
        // typing.
        compose.waitForText("Ana Lima")
        compose.waitForText("06:45")
        compose.waitForText("14")
    }

    @Test
    fun coursesAreGeneratedForTwoWeeksAndShownUpcoming() {
        val saturday = dayId("Samedi matin")
        app.stub {
            // A null id makes the stub create a new template course, which is then linked to the
            // Saturday day template.
            val t = saveTemplateCourse(null, CreateTemplateCourseRequest("Randori généré", null, "Ana Lima", "16:00", "17:00", "Dojo", "ALL_LEVELS", 10))
            associate(t.id, saturday)
        }
        // Uses the stub's today so the start date agrees with the backend's clock.
        val start = app.stub { today().plus(1, DateTimeUnit.DAY) }
        openFromMenu("Générer des cours")
        compose.onNodeWithText("Samedi matin").performClick()
        compose.replaceIn("Date de début (JJ/MM/AAAA)", "%02d/%02d/%d".format(start.day, start.month.ordinal + 1, start.year))
        compose.replaceIn("Nombre de semaines", "2")
        compose.onNodeWithText("Générer les cours").performScrollTo().performClick()
        // Samedi matin already holds Open mat, plus the course seeded above: 2 courses × 2 weeks =
        // 4.
        compose.waitForText("4 cours ont été créés.")
        compose.onNodeWithText("OK").performClick()
        compose.scrollToText("Randori généré")
        val dates = app.stub { courses.values.filter { it.course.title == "Randori généré" }.map { it.course.startTime.date }.sorted() }
        assertEquals(2, dates.size)
        // ISO day 6 is Saturday, so both generated dates fall on the template's weekday.
        assertEquals(listOf(6, 6), dates.map { it.dayOfWeek.isoDayNumber })
        assertEquals(dates[0].plus(7, DateTimeUnit.DAY), dates[1])
    }

    @Test
    fun partialUpdatesKeepTheFieldsLeftNull() {
        compose.logIn("admin@inti.example", "admin123")
        val repository = KoinPlatform.getKoin().get<TemplateRepository>()
        val course = app.stub { templateCourses.values.first { it.title == "Cours de midi" } }
        val day = app.stub { dayTemplates.values.first { it.name == "Samedi matin" } }
        runBlocking {
            // Only the title and the participant limit are given; the null arguments must leave
            // their fields as stored.
            repository.updateTemplateCourse(course.id, "Midi technique", null, null, null, null, null, null, 12).getOrThrow()
            repository.updateDayTemplate(day.id, null, day.dayOfWeek, "Open mat").getOrThrow()
        }
        // Comparing whole records shows that every field except the two given ones kept its value.
        assertEquals(course.copy(title = "Midi technique", maxParticipants = 12), app.stub { templateCourses.getValue(course.id) })
        assertEquals(day.name, app.stub { dayTemplates.getValue(day.id).name })
    }
}
