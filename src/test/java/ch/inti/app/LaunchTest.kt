/*
 * Launches MainActivity under AppTestRule and checks that the login screen's "Se connecter" text
 * appears and that Koin can resolve AuthViewModel.
 */
package ch.inti.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.inti.app.testing.AppTestRule
import ch.inti.app.testing.waitForText
import ch.inti.jiujitsu.shared.presentation.viewmodels.AuthViewModel
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform

@RunWith(AndroidJUnit4::class)
class LaunchTest {
    private val app = AppTestRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * app is the outer rule, so its setup runs before the activity starts and its teardown after
     * it closes.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    @Test
    fun startShowsTheLoginScreenFromTheRealKoinGraph() {
        compose.waitForText("Se connecter")
        assertNotNull(KoinPlatform.getKoin().getOrNull<AuthViewModel>())
    }
}
