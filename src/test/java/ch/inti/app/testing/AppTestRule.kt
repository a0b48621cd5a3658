package ch.inti.app.testing

import androidx.test.core.app.ApplicationProvider
import ch.inti.app.di.initKoin
import ch.inti.jiujitsu.shared.config.AppConfig
import ch.inti.stubs.StubServer
import ch.inti.stubs.startStubServer
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.stopKoin

/**
 * Outer rule of the app's job tests: starts the stubs/ backend on a free loopback port and points the app at it through
 * the `inti.api.url` setting before MainActivity starts; in demo mode, Koin is started again on the demo modules, as the
 * Settings switch does. Koin and the settings are cleared after each test (Robolectric builds a new IntiApplication per test).
 */
class AppTestRule(private val demo: Boolean = false) : TestRule {
    lateinit var server: StubServer

    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            server = startStubServer()
            System.setProperty("inti.api.url", server.baseUrl)
            if (demo) {
                AppConfig.setDemoMode(true)
                stopKoin()
                initKoin { androidContext(ApplicationProvider.getApplicationContext()) }
            }
            try {
                base.evaluate()
            } finally {
                stopKoin()
                AppConfig.setDemoMode(false)
                System.clearProperty("inti.api.url")
                server.stop()
            }
        }
    }
}
