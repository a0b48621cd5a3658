/*
 * Runs a UI test that logs in with a real account, switches demo mode on from the settings screen
 * and checks that demo content appears as the demo user. It then switches demo mode off and
 * expects the login screen, with AppConfig no longer in demo mode. The RuleChain makes AppTestRule
 * the outer rule, so its setup runs before MainActivity launches and its teardown runs after the
 * activity closes. The same toggleDemoMode steps serve for both switching on and switching off.
 */
package ch.inti.app.demo

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.inti.app.MainActivity
import ch.inti.app.testing.AppTestRule
import ch.inti.app.testing.logIn
import ch.inti.app.testing.waitFor
import ch.inti.app.testing.waitForText
import ch.inti.jiujitsu.shared.config.AppConfig
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DemoSwitchTest {
    private val app = AppTestRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The order matters: the outer rule runs before and after the compose rule, which owns the
     * activity.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /** Profil → Menu → Einstellungen, flips the demo switch and confirms. */
    private fun toggleDemoMode() {
        compose.onNodeWithText("Profil").performClick()
        // Waits for exactly one Menu node, because onNodeWithContentDescription on the next line
        // fails if none or several match while navigation settles.
        compose.waitFor { compose.onAllNodesWithContentDescription("Menu").fetchSemanticsNodes().size == 1 }
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText("Einstellungen").performClick()
        compose.waitForText("Mode démo")
        // The settings screen must expose a single toggleable node, the demo switch;
        // "Réinitialiser" then confirms the dialog the switch opens.
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("Réinitialiser").performClick()
    }

    @Test
    fun demoModeOnShowsTheDemoCoursesAsTheDemoUserAndOffReturnsToTheLogin() {
        compose.logIn("student@inti.example", "student123")
        toggleDemoMode()
        // A demo course title appearing proves the demo repositories now back the screens.
        compose.waitForText("Jiu-Jitsu Débutants")
        // the demo user's permissions open course creation to every role
        compose.waitFor { compose.onAllNodesWithContentDescription("Créer un cours").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Profil").performClick()
        // The profile must show the demo user's name, not the account logged in before.
        compose.waitForText("Jean Dupont")

        toggleDemoMode()
        // Switching off is expected to sign out and return to the login screen, and the global
        // demo flag must be cleared.
        compose.waitForText("Se connecter")
        assertFalse(AppConfig.isDemoMode())
    }
}
