/*
 * Drives MainActivity through login, registration, the bottom tabs, system back from a course
 * detail and logout, against the stub backend that AppTestRule starts. Each test waits for the
 * login screen or signs in first. Where a flow changes server or session state, the test checks it
 * directly: the stub's in-memory users after registration, and the Koin TokenStorage after logout.
 */
package ch.inti.app.shell

import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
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
import ch.inti.jiujitsu.shared.data.storage.TokenStorage
import ch.inti.jiujitsu.shared.domain.entities.Belt
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform

@RunWith(AndroidJUnit4::class)
class ShellJobsTest {
    /**
     * Outer rule. It starts the stub server and sets the API URL before the activity exists. Its
     * server property exposes the stub state read after registration.
     */
    private val app = AppTestRule()
    /**
     * This rule launches MainActivity when it starts, so it must run inside the app rule.
     */
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The outer rule wraps the compose rule, so the backend is up before launch and is torn down
     * only after the activity is gone. In the reverse order, the app would start without the
     * stub's URL set.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /**
     * The bottom bar labels a student must see; "Abonnements" is expected only for the manager.
     */
    private val tabs = listOf("Cours", "Historique", "Classement", "Profil")

    @Test
    fun wrongPasswordShowsTheErrorAndStaysOnLogin() {
        compose.waitForText("Se connecter")
        compose.typeInto("E-mail", "student@inti.example")
        compose.typeInto("Mot de passe", "wrong")
        compose.onNodeWithText("Se connecter").performClick()
        // The error comes from the backend's answer on another thread, so the test waits for it
        // rather than asserting at once.
        compose.waitForText("E-mail ou mot de passe incorrect")
        assertTrue(compose.hasNode("Se connecter"))
    }

    @Test
    fun studentLoginOpensTheCoursesTabWithoutMemberships() {
        // logIn already waits for the login screen to leave and for the bottom bar to appear.
        compose.logIn("student@inti.example", "student123")
        compose.waitForText("Historique")
        tabs.forEach { assertTrue(it, compose.hasNode(it)) }
        assertFalse(compose.hasNode("Abonnements"))
    }

    @Test
    fun registeringShowsThePendingMessage() {
        compose.waitForText("Se connecter")
        compose.onNodeWithText("Pas encore de compte ? S'inscrire").performClick()
        compose.waitForText("Créer mon compte")
        // The registration form reuses the "E-mail" and "Mot de passe" labels. Waiting until the
        // login screen is gone keeps typeInto from finding a login field instead.
        compose.waitForNoText("Connexion")
        compose.typeInto("Prénom", "Ana")
        compose.typeInto("Nom", "Silva")
        compose.typeInto("E-mail", "ana@inti.example")
        compose.typeInto("Mot de passe", "ana12345")
        // Belt and stripes are pickers: clicking the current value opens the choices. The chosen
        // values come back in the assertion below as BLUE with 3.
        compose.onNodeWithText("Ceinture blanche").performClick()
        compose.onNodeWithText("Ceinture bleue").performClick()
        compose.onNodeWithText("0 galon(s)").performClick()
        compose.onNodeWithText("3 galon(s)").performClick()
        // The submit button sits below the fold of the scrolled form, so it is scrolled into view
        // before the click.
        compose.onNodeWithText("Créer mon compte").performScrollTo().performClick()
        compose.waitForText("doit être validé", substring = true)
        assertTrue(compose.hasNode("Se connecter"))
        // single fails on zero or on several matches, so this also proves exactly one account was
        // stored for that email.
        val ana = app.server.state.users.values.single { it.email == "ana@inti.example" }
        assertEquals(Belt.BLUE to 3, ana.belt to ana.stripes)
        // A new account stays inactive, which is what the pending-validation message reports.
        assertFalse(ana.isActive)
    }

    @Test
    fun tabsSwitch() {
        compose.logIn("student@inti.example", "student123")
        compose.onNodeWithText("Historique").performClick()
        compose.waitForText("Cours passés")
        compose.onNodeWithText("Classement").performClick()
        compose.waitForNoText("Cours passés")
        // onNodeWithText matches exactly by default, so this hits the "Cours" tab and not "Cours
        // passés".
        compose.onNodeWithText("Cours").performClick()
        // A course card shows either button, depending on whether the student is already enrolled.
        compose.waitUntil(20_000) { compose.hasNode("S'inscrire") || compose.hasNode("Annuler") }
    }

    @Test
    fun systemBackReturnsFromACourseDetail() {
        compose.logIn("student@inti.example", "student123")
        val checkIn = hasText("S'inscrire") or hasText("Annuler")
        // A course card is a clickable node holding one of those buttons. The test waits until the
        // list has loaded at least one.
        compose.waitUntil(20_000) { compose.onAllNodes(hasClickAction() and hasAnyDescendant(checkIn)).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasClickAction() and hasAnyDescendant(checkIn)).onFirst().performClick()
        // The "Retour" arrow marks the course detail screen.
        compose.waitUntil(20_000) { compose.onAllNodes(hasContentDescription("Retour")).fetchSemanticsNodes().isNotEmpty() }
        // This calls the dispatcher, as the system back gesture does, instead of tapping the
        // arrow.
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitUntil(20_000) { compose.onAllNodes(hasContentDescription("Retour")).fetchSemanticsNodes().isEmpty() }
        assertTrue(compose.hasNode("Historique"))
    }

    @Test
    fun managerSeesMembershipsAndLogsOutFromTheProfile() {
        compose.logIn("manager@inti.example", "manager123")
        compose.waitForText("Abonnements")
        // The test takes the storage from the same Koin container the running app resolves from,
        // then reads it after logout.
        val tokens = KoinPlatform.getKoin().get<TokenStorage>()
        compose.onNodeWithText("Profil").performClick()
        // The profile's menu holds the logout entry.
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText("Abmelden").performClick()
        compose.waitForText("Se connecter")
        assertFalse(compose.hasNode("Abonnements"))
        // isAuthenticated is a suspend function, so it runs under runBlocking. False means logout
        // cleared the stored tokens.
        assertFalse(runBlocking { tokens.isAuthenticated() })
    }
}
