/*
 * Keeps the access token, the refresh token and an expiry timestamp under fixed keys in a
 * SecureStorage. saveTokens writes all three, and clearTokens removes them and then signals on
 * cleared. isAuthenticated combines the stored expiry with the access token, so a token counts
 * only while it is before its expiry.
 */
package ch.inti.jiujitsu.shared.data.storage

import kotlin.time.Clock
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking

class TokenStorage(private val secureStorage: SecureStorage) {
    companion object {
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val KEY_REFRESH_TOKEN = "refresh_token"
        private const val KEY_EXPIRES_AT = "token_expires_at"
    }

    // Émet à chaque effacement des tokens (logout, refresh échoué)
    val cleared = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    suspend fun getAccessToken(): String? = secureStorage.getString(KEY_ACCESS_TOKEN)

    suspend fun getRefreshToken(): String? = secureStorage.getString(KEY_REFRESH_TOKEN)

    /**
     * Blocks the calling thread until the suspend read finishes, for callers that are not in a
     * coroutine.
     */
    fun getRefreshTokenSync(): String? = runBlocking { getRefreshToken() }

    // Un token expiré compte comme non authentifié
    suspend fun isAuthenticated(): Boolean {
        // A missing or non-numeric expiry makes the check return false, even when an access token
        // is stored.
        val expiresAt = secureStorage.getString(KEY_EXPIRES_AT)?.toLongOrNull() ?: return false
        return !getAccessToken().isNullOrBlank() && Clock.System.now().toEpochMilliseconds() < expiresAt
    }

    suspend fun saveTokens(accessToken: String, refreshToken: String?, expiresAtEpochMillis: Long) {
        secureStorage.saveString(KEY_ACCESS_TOKEN, accessToken)
        // A null refresh token deletes any stored refresh token instead of keeping it.
        if (refreshToken != null) {
            secureStorage.saveString(KEY_REFRESH_TOKEN, refreshToken)
        } else {
            secureStorage.remove(KEY_REFRESH_TOKEN)
        }
        secureStorage.saveString(KEY_EXPIRES_AT, expiresAtEpochMillis.toString())
    }

    suspend fun clearTokens() {
        secureStorage.remove(KEY_ACCESS_TOKEN)
        secureStorage.remove(KEY_REFRESH_TOKEN)
        secureStorage.remove(KEY_EXPIRES_AT)
        // tryEmit never suspends. With no collectors the signal is dropped, and the one-slot
        // buffer lets a single pending signal wait for a slow collector.
        cleared.tryEmit(Unit)
    }
}
