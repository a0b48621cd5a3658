/*
 * When invoked, it erases the access token, refresh token and expiry from TokenStorage and ignores
 * the given coroutine scope.
 */
package ch.inti.jiujitsu.shared.config.di

import ch.inti.jiujitsu.shared.data.storage.TokenStorage
import kotlinx.coroutines.CoroutineScope

internal class NetworkModuleNetworkModuleClosure1x1x1x3x1x2x3(
    private val tokenStorage: TokenStorage
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        tokenStorage.clearTokens()
    }
}
