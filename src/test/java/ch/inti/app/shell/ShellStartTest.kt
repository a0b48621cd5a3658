/*
 * Tests cold starts that find a saved session. The test signs in through UserRepository so tokens
 * are stored, then rebuilds Koin. The empty compose rule launches nothing, so each test reshapes
 * the stub server first and then launches MainActivity itself with ActivityScenario, which use
 * closes at the end of the block.
 */
package ch.inti.app.shell

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.inti.app.MainActivity
import ch.inti.app.di.initKoin
import ch.inti.app.testing.AppTestRule
import ch.inti.app.testing.hasNode
import ch.inti.app.testing.waitForText
import ch.inti.jiujitsu.shared.data.repository.UserRepository
import ch.inti.stubs.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.stopKoin
import org.koin.mp.KoinPlatform

/** Starts of the app with a session saved by an earlier run (tokens in TokenStorage from a real login). */
@RunWith(AndroidJUnit4::class)
class ShellStartTest {
    private val app = AppTestRule()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /**
     * getOrThrow fails the test if the login call does not succeed. Restarting Koin gives the
     * launched activity a fresh dependency graph, as a new app start would.
     */
    private fun saveSessionAndRestartApp() {
        runBlocking { KoinPlatform.getKoin().get<UserRepository>().login("student@inti.example", "student123").getOrThrow() }
        stopKoin()
        initKoin { androidContext(ApplicationProvider.getApplicationContext()) }
    }

    @Test
    fun startShowsTheSplashThenLoginWhenTheBackendForgotTheSession() {
        saveSessionAndRestartApp()
        val port = app.server.port
        app.server.stop()
        // The new server reuses the port because the app's API URL still points at it. With no
        // state passed, it does not know the saved session.
        app.server = StubServer(port)
        // Holding the state mutex keeps the server from answering, so the start is caught while it
        // shows the "Inti" splash.
        runBlocking { app.server.state.mutex.lock() }
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Inti")
            assertFalse(compose.hasNode("Se connecter"))
            // Releasing the mutex lets the session check answer. That backend has no record of the
            // session, so the app falls back to login.
            app.server.state.mutex.unlock()
            compose.waitForText("Se connecter")
        }
    }

    @Test
    fun unreachableBackendShowsTheNetworkErrorAndRetryRecovers() {
        saveSessionAndRestartApp()
        val port = app.server.port
        // The state is kept so that the restarted server still knows the saved session.
        val state = app.server.state
        app.server.stop()
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Serveur injoignable")
            // The server comes back on the same port with the old state, so a retry restores the
            // session and reaches the tabs.
            app.server = StubServer(port, state)
            compose.onNodeWithText("Réessayer").performClick()
            compose.waitForText("Historique")
            assertFalse(compose.hasNode("Serveur injoignable"))
        }
    }
}
