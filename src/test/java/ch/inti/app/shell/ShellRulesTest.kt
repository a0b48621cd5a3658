/*
 * Checks edge rules of the shell: registering with an e-mail that is already used, and the
 * pending-validation message not surviving a trip to the registration screen and back. It also
 * checks that back from a user detail returns to its tab while back on a tab finishes the
 * activity, and that cancelling the demo-mode switch changes nothing. It uses the same rule chain
 * as the other shell tests, so the stub backend runs before MainActivity launches.
 */
package ch.inti.app.shell

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.inti.app.MainActivity
import ch.inti.app.testing.AppTestRule
import ch.inti.app.testing.hasNode
import ch.inti.app.testing.logIn
import ch.inti.app.testing.typeInto
import ch.inti.app.testing.waitForNoText
import ch.inti.app.testing.waitForText
import ch.inti.jiujitsu.shared.config.AppConfig
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ShellRulesTest {
    private val app = AppTestRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /**
     * fetchSemanticsNodes returns an empty list instead of failing, so this can be polled inside
     * waitUntil in both directions.
     */
    private fun hasBackArrow() = compose.onAllNodes(hasContentDescription("Retour")).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun registerWithAUsedEmailShowsTheConflictAndThePendingMessageLeavesWithTheLoginScreen() {
        compose.waitForText("Se connecter")
        compose.onNodeWithText("Pas encore de compte ? S'inscrire").performClick()
        compose.waitForNoText("Connexion")
        compose.typeInto("Prénom", "Emma")
        compose.typeInto("Nom", "Keller")
        // Reuses the seeded student's e-mail to provoke the conflict answer.
        compose.typeInto("E-mail", "student@inti.example")
        compose.typeInto("Mot de passe", "student123")
        compose.onNodeWithText("Créer mon compte").performScrollTo().performClick()
        compose.waitForText("Un compte avec cet email existe déjà")
        // On conflict the form stays open, with its submit button still shown.
        assertTrue(compose.hasNode("Créer mon compte"))

        compose.onNodeWithText("Déjà un compte ? Se connecter").performScrollTo().performClick()
        compose.waitForText("Se connecter")
        // This seeded account is inactive, so signing in shows the pending message instead of the
        // tabs.
        compose.typeInto("E-mail", "pending@inti.example")
        compose.typeInto("Mot de passe", "pending123")
        compose.onNodeWithText("Se connecter").performClick()
        compose.waitForText("doit être validé", substring = true)
        compose.onNodeWithText("Pas encore de compte ? S'inscrire").performClick()
        compose.waitForNoText("Connexion")
        compose.onNodeWithText("Déjà un compte ? Se connecter").performScrollTo().performClick()
        compose.waitForText("Se connecter")
        // Leaving for registration and coming back must clear the message.
        assertFalse(compose.hasNode("doit être validé", substring = true))
    }

    @Test
    fun backFromAUserDetailReturnsToTheTabItCameFromAndBackOnATabIsLeftToTheSystem() {
        compose.logIn("manager@inti.example", "manager123")
        compose.onNodeWithText("Abonnements").performClick()
        compose.waitForText("Roth", substring = true)
        // The name text sits inside a merged row, so the test searches the unmerged tree and
        // clicks the first match.
        compose.onAllNodesWithText("Roth", substring = true, useUnmergedTree = true).onFirst().performClick()
        compose.waitUntil(20_000) { hasBackArrow() }
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitUntil(20_000) { !hasBackArrow() }
        // "Avec abonnement" belongs to the memberships tab, proving back returned to the tab the
        // detail was opened from.
        compose.waitForText("Avec abonnement", substring = true)

        var finishing = false
        // With no detail open, the app no longer takes back, so the dispatcher falls through and
        // finishes the activity. isFinishing is read inside onActivity and carried out through the
        // local var.
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed(); finishing = it.isFinishing }
        assertTrue(finishing)
    }

    @Test
    fun settingsFromTheProfileCancelKeepsTheModeAndTheBackArrowReturns() {
        compose.logIn("student@inti.example", "student123")
        compose.onNodeWithText("Profil").performClick()
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText("Einstellungen").performClick()
        compose.waitForText("Mode démo")
        // onNode needs exactly one match, so the demo switch must be the only toggleable node on
        // the settings screen.
        compose.onNode(isToggleable()).performClick()
        compose.waitForText("Réinitialiser les données ?")
        compose.onNodeWithText("Annuler").performClick()
        compose.waitForNoText("Réinitialiser les données ?")
        // Cancelling the reset dialog must leave demo mode off.
        assertFalse(AppConfig.isDemoMode())
        compose.onNodeWithContentDescription("Retour").performClick()
        compose.waitForNoText("Mode démo")
        assertTrue(compose.hasNode("Profil"))
    }
}
