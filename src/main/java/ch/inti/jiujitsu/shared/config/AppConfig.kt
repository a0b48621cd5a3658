/*
 * Keeps app-wide settings: a demo-mode flag and the API base URL.
 */
package ch.inti.jiujitsu.shared.config

import ch.inti.jiujitsu.getPlatform

object AppConfig {

    private var isDemoMode = false
    fun isDemoMode() = isDemoMode
    fun setDemoMode(value: Boolean) { isDemoMode = value }
    var prod = true
    /**
     * Recomputed on each read: the inti.api.url system property wins, else prod picks the remote
     * URL, else a per-platform local address.
     */
    val BASE_API_URL: String
        get() = System.getProperty("inti.api.url") ?: if (prod) {
            "https://backend.example/api"
        } else {
            when {
                getPlatform().isAndroid -> "http://10.0.2.2:8080/api"
                getPlatform().isiOS -> "http://127.0.0.1:8080/api"
                else -> "http://localhost:8080/api"
            }
        }
}
