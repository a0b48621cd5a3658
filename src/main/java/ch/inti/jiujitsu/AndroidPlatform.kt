/*
 * Describes the Android runtime with a name carrying the SDK level, for example "Android 34", and
 * fixed platform flags.
 */
package ch.inti.jiujitsu

import android.os.Build

class AndroidPlatform : Platform {
    override val name: String = "Android ${Build.VERSION.SDK_INT}"
    override val isAndroid: Boolean = true
    override val isiOS: Boolean = false
    override val isJs: Boolean = false
}
