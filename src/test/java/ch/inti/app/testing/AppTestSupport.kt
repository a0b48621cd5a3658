package ch.inti.app.testing

import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import ch.inti.jiujitsu.shared.config.AppConfig
import java.time.Duration
import org.robolectric.Shadows.shadowOf

const val WAIT_MILLIS = 20_000L

/**
 * waitUntil that, in demo mode, also moves the main looper's clock on: the demo repositories delay() on the main
 * dispatcher, and Robolectric's paused looper only lets delayed tasks run when its clock is moved.
 */
fun ComposeTestRule.waitFor(timeoutMillis: Long = WAIT_MILLIS, condition: () -> Boolean) = waitUntil(timeoutMillis) {
    if (AppConfig.isDemoMode()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    condition()
}

/** Waits until a node shows [text] (the backend answers on other threads). */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = WAIT_MILLIS) {
    waitFor(timeoutMillis) { hasNode(text, substring) }
}

fun ComposeTestRule.waitForNoText(text: String, substring: Boolean = false, timeoutMillis: Long = WAIT_MILLIS) {
    waitFor(timeoutMillis) { !hasNode(text, substring) }
}

fun SemanticsNodeInteractionsProvider.hasNode(text: String, substring: Boolean = false) =
    onAllNodes(hasText(text, substring = substring), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

/** Types into the text field labelled [label]. */
fun ComposeTestRule.typeInto(label: String, text: String) {
    onNode(hasSetTextAction() and hasText(label)).performTextInput(text)
}

/** Signs in through the login screen, as a user does, and waits for the courses tab. */
fun ComposeTestRule.logIn(email: String, password: String) {
    waitForText("Se connecter")
    typeInto("E-mail", email)
    typeInto("Mot de passe", password)
    onNodeWithText("Se connecter").performClick()
    waitForNoText("Se connecter")
    waitForText("Historique") // the button hides its text while loading: wait for the bottom bar
}
