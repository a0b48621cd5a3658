package ch.inti.app.courses

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import ch.inti.app.testing.AppTestRule
import ch.inti.app.testing.WAIT_MILLIS
import ch.inti.app.testing.typeInto
import ch.inti.app.testing.waitForNoText
import ch.inti.app.testing.waitForText
import ch.inti.stubs.StubState
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.LocalDate

/** A text field in a dialog never lets Compose idle under Robolectric above w320dp (robolectric/robolectric#8460). */
const val DIALOG_FIELD_QUALIFIERS = "w320dp-h891dp-xhdpi"

/** Runs [block] on the stubs/ backend's state under its lock. */
fun <T> AppTestRule.stub(block: StubState.() -> T): T = runBlocking { server.state.mutex.withLock { server.state.block() } }

/** Scrolls the screen's vertical list until a node shows [text] (items off screen are not composed). */
fun ComposeTestRule.scrollToText(text: String, substring: Boolean = false) = waitUntil(WAIT_MILLIS) {
    runCatching {
        onNode(hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
            .performScrollToNode(hasText(text, substring))
    }.isSuccess
}

fun ComposeTestRule.openCourse(title: String) {
    scrollToText(title)
    onAllNodesWithText(title)[0].performClick()
    waitForText("Participants", substring = true)
}

fun ComposeTestRule.replaceIn(label: String, text: String) {
    scrollToText(label)
    onNode(hasSetTextAction() and hasText(label)).performTextReplacement(text)
}

fun dayText(date: LocalDate) = "%02d/%02d/%d".format(date.day, date.month.ordinal + 1, date.year)

/** Creates a course through the FAB of the courses tab and waits for it in the list. */
fun ComposeTestRule.createCourse(title: String, date: LocalDate) {
    onNodeWithContentDescription("Créer un cours").performClick()
    waitForText("Créer le cours")
    typeInto("Titre", title)
    typeInto("Description", "Cours créé depuis l'app")
    typeInto("Professeur", "Ana Lima")
    typeInto("Date", dayText(date))
    typeInto("Début", "07:00")
    typeInto("Fin", "08:15")
    typeInto("Participants max", "12")
    onNodeWithText("Créer le cours").performScrollTo().performClick()
    waitForNoText("Créer le cours")
    scrollToText(title)
}

/** In a course's detail: adds [name] from the available users, then removes them. */
fun ComposeTestRule.addAndRemoveParticipant(name: String) {
    onNodeWithContentDescription("Ajouter un participant").performClick()
    waitForText("Rechercher un membre")
    typeInto("Rechercher un membre", name)
    onNode(hasText(name) and hasClickAction() and !hasSetTextAction()).performClick()
    waitForNoText("Ajouter un participant")
    scrollToText(name)
    onNode(hasContentDescription("Retirer $name")).performClick()
    onNodeWithText("Confirmer").performClick()
    waitForNoText(name)
}

/** In a course's detail: edits the title, the notes and adds a resource, then sees them in the detail. */
fun ComposeTestRule.editCourse(newTitle: String) {
    onNodeWithContentDescription("Modifier le cours").performClick()
    waitForText("Modifier le cours")
    replaceIn("Titre", newTitle)
    replaceIn("Notes du professeur", "Travailler la garde fermée")
    typeIntoScrolled("Titre de la ressource", "Fiche garde fermée")
    typeIntoScrolled("Lien", "https://example.com/garde-fermee")
    scrollToText("Ajouter la ressource")
    onNodeWithText("Ajouter la ressource").performClick()
    scrollToText("Enregistrer")
    onNodeWithText("Enregistrer").performClick()
    waitForNoText("Enregistrer")
    waitForText(newTitle)
    scrollToText("Travailler la garde fermée")
    scrollToText("Fiche garde fermée")
}

private fun ComposeTestRule.typeIntoScrolled(label: String, text: String) {
    scrollToText(label)
    typeInto(label, text)
}
