package ch.inti.jiujitsu

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import ch.inti.jiujitsu.shared.presentation.ui.navigation.AppNavigation
import ch.inti.jiujitsu.shared.presentation.ui.theme.IntiTheme
import ch.inti.jiujitsu.shared.presentation.viewmodels.AuthViewModel
import ch.inti.jiujitsu.shared.utils.logInfo
import org.koin.core.component.KoinComponent

@Composable
fun App() {
    LaunchedEffect(Unit) {
        logInfo(
            tag = "App",
            message = "Application started successfully!"
        )
    }

    IntiTheme {
        // Utiliser Koin pour obtenir le ViewModel
        val authViewModel = remember {
            object : KoinComponent {}.getKoin().scopeRegistry.rootScope.get<AuthViewModel>()
        }

        AppNavigation(authViewModel = authViewModel)
    }
}
