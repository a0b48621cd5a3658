package ch.inti.jiujitsu.shared.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

// Stocke le context de l'application pour ouvrir les URLs
private var applicationContext: Context? = null

/**
 * Initialise le context Android pour ouvrir les URLs
 */
fun initializeAndroidContext(context: Context) {
    applicationContext = context.applicationContext
}

/**
 * Ouvre une URL dans le navigateur par défaut ou une app compatible
 */
fun openUrl(url: String) {
    val context = applicationContext ?: return

    try {
        // Assurer que l'URL commence par http:// ou https://
        val fullUrl = if (url.startsWith("http://") || url.startsWith("https://")) {
            url
        } else {
            "https://$url"
        }

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(fullUrl)).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    } catch (e: Exception) {
        // Log l'erreur mais ne crash pas l'app
        e.printStackTrace()
    }
}
