/*
 * Provides the shared UI steps for the member tests, as ComposeTestRule extensions used by both
 * the stub-backed and the demo suites. Each step starts from a known screen and ends by waiting
 * for the next screen's marker text, so callers can chain steps without waits of their own.
 * Several steps rely on one node being unique on screen, such as a single text field or
 * toggleable, because onNode and onNodeWithText fail when more than one node matches.
 */
package ch.inti.app.members

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import ch.inti.app.testing.waitFor
import ch.inti.app.testing.waitForNoText
import ch.inti.app.testing.waitForText

/** Abonnements tab → search by last name → the member's detail. */
fun ComposeTestRule.openMember(name: String) {
    onNodeWithText("Abonnements").performClick()
    waitForText("Avec abonnement", substring = true)
    onNodeWithContentDescription("Rechercher").performClick()
    // Searches by last name only: a two-word full name yields its second word, and a name without
    // a space is used whole.
    onNode(hasSetTextAction()).performTextInput(name.substringAfterLast(' '))
    // Waits for the full name. The click on the next line fails if the name appears on more than
    // one node.
    waitForText(name)
    onNodeWithText(name).performClick()
    waitForText("Abonnement actuel")
}

/** A ranking row (clickable, so its texts are merged) showing [name] with [count] courses. */
fun ComposeTestRule.waitForRow(name: String, count: Int) =
    waitFor { onAllNodes(hasText(name) and hasText("$count cours")).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.clickWhenEnabled(label: String) {
    // Waits until an enabled node carries the label. The click on the next line targets the node
    // by text alone, so the label must be unique on screen.
    waitFor { onAllNodes(hasText(label) and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
    onNodeWithText(label).performScrollTo().performClick()
}

fun ComposeTestRule.editMembership() {
    // The first "Modifier" node is taken as the membership's edit entry.
    onAllNodesWithContentDescription("Modifier")[0].performScrollTo().performClick()
    waitForText("Modifier l'abonnement")
}

/** From a member's detail: creates a membership of [plan] with its first payment made, back on the detail. */
fun ComposeTestRule.createMembership(plan: String) {
    onNodeWithText("Créer un abonnement").performScrollTo().performClick()
    waitForText("Formule")
    onNodeWithText("Formule").performClick()
    onNodeWithText(plan).performClick()
    // The form's only toggleable is switched on to record the first payment.
    onNode(isToggleable()).performScrollTo().performClick()
    clickWhenEnabled("Créer l'abonnement")
    // Waits for the form to close before looking for the detail, so the marker is not matched on a
    // screen being left.
    waitForNoText("Nouvel abonnement")
    waitForText("Abonnement actuel")
}

/** From a member's detail: the edit screen, its delete button and the confirm dialog. */
fun ComposeTestRule.deleteMember() {
    onNodeWithContentDescription("Edit").performClick()
    waitForText("Supprimer le membre")
    onNodeWithText("Supprimer le membre").performScrollTo().performClick()
    waitForText("Supprimer le membre ?")
    // Exact matching is the default, so "Supprimer" selects the dialog's button and not the title
    // ending in "?" or the screen's button.
    onNodeWithText("Supprimer").performClick()
    // The step ends once the member list shows its empty message.
    waitForText("Aucun membre")
}

/**
 * Finds the text field whose semantics include the label and replaces its whole content instead of
 * appending.
 */
fun ComposeTestRule.replace(label: String, text: String) =
    onNode(hasSetTextAction() and hasText(label)).performScrollTo().performTextReplacement(text)

/**
 * Targets the single vertically scrollable node and swipes down on it to trigger the refresh
 * gesture.
 */
fun ComposeTestRule.pullToRefresh() =
    onNode(hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)).performTouchInput { swipeDown() }
