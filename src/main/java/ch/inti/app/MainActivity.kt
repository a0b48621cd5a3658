/*
 * Hosts the Compose UI. It draws edge to edge under a transparent status bar, passes the activity
 * to the shared Android context helper, and then shows the App composable.
 */
package ch.inti.app

import android.graphics.Color
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import ch.inti.jiujitsu.App
import ch.inti.jiujitsu.shared.utils.initializeAndroidContext

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dark style keeps status-bar icons light over the transparent bar.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(
                Color.TRANSPARENT
            )
        )
        // Initialiser le contexte Android
        initializeAndroidContext(this)

        // The context helper call has already returned by the time App first composes.
        setContent {
            App()
        }
    }
}
