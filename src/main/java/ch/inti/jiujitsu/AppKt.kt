/*
 * The root composable logs a start message, then fetches the auth ViewModel from the current Koin
 * container inside the theme and renders navigation with it. A demo-mode switch stops Koin,
 * restarts it with the application context, and updates a state flag. That flag keys the ViewModel
 * lookup, so the next instance comes from the rebuilt container. Keying navigation on that
 * instance throws away the old navigation state.
 */
package ch.inti.jiujitsu

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import ch.inti.app.di.initKoin
import ch.inti.jiujitsu.shared.config.AppConfig
import ch.inti.jiujitsu.shared.presentation.ui.navigation.AppNavigation
import ch.inti.jiujitsu.shared.presentation.ui.theme.IntiTheme
import ch.inti.jiujitsu.shared.presentation.viewmodels.AuthViewModel
import ch.inti.jiujitsu.shared.utils.logInfo
import org.koin.android.ext.koin.androidContext
import org.koin.core.component.KoinComponent
import org.koin.core.context.stopKoin

@Composable
fun App() {
    // The Unit key runs this once per entry into composition, not on each recomposition.
    LaunchedEffect(Unit) {
        logInfo(
            tag = "App",
            message = "Application started successfully!"
        )
    }

    IntiTheme {
        val context = LocalContext.current.applicationContext
        var demoMode by remember { mutableStateOf(AppConfig.isDemoMode()) }
        // Utiliser Koin pour obtenir le ViewModel
        val authViewModel = remember(demoMode) {
            // An anonymous KoinComponent reaches whichever global container was started most
            // recently.
            object : KoinComponent {}.getKoin().get<AuthViewModel>()
        }

        // Nouveau graphe Koin : la navigation repart de zéro avec le nouveau ViewModel
        key(authViewModel) {
            AppNavigation(authViewModel = authViewModel, onDemoModeChanged = { enabled ->
                // Recharger Koin avec les modules du mode choisi, comme au démarrage
                stopKoin()
                initKoin { androidContext(context) }
                demoMode = enabled
            })
        }
    }
}
