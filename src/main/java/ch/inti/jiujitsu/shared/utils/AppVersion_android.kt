/*
 * Reads the installed app's version name from the Android package manager, using a Context from
 * Koin; any failure or missing name gives "Unknown".
 */
package ch.inti.jiujitsu.shared.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

fun getAppVersion(): String {
    return try {
        // Obtenir le context Koin
        val context = object : KoinComponent {
            val ctx: Context by inject()
        }.ctx

        val packageManager = context.packageManager
        val packageName = context.packageName

        // Récupérer le versionName du AndroidManifest.xml
        if (Build.VERSION.SDK_INT >= 33) {
            // API 33 and later take PackageInfoFlags, while older levels use the int-flag
            // overload.
            packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0L)).versionName ?: "Unknown"
        } else {
            packageManager.getPackageInfo(packageName, 0).versionName ?: "Unknown"
        }
    } catch (e: Exception) {
        "Unknown"
    }
}
