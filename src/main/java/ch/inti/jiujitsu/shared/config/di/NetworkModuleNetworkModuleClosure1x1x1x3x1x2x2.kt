/*
 * A suspend lambda object that stores the tokens from an AuthResponse, with an expiry set thirty
 * days after the moment it runs.
 */
package ch.inti.jiujitsu.shared.config.di

import ch.inti.jiujitsu.shared.data.models.AuthResponse
import ch.inti.jiujitsu.shared.data.storage.TokenStorage
import kotlin.time.Clock
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.CoroutineScope

internal class NetworkModuleNetworkModuleClosure1x1x1x3x1x2x2(
    private val tokenStorage: TokenStorage,
    private val response: AuthResponse
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // If the response has no refresh token, the stored one is written back. If neither exists,
        // saveTokens deletes the refresh key.
        tokenStorage.saveTokens(
            response.token,
            response.refreshToken ?: tokenStorage.getRefreshToken(),
            (Clock.System.now() + 30.days).toEpochMilliseconds()
        )
    }
}
