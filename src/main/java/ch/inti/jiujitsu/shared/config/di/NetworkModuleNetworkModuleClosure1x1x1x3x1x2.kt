/*
 * Handles token refresh for Ktor bearer authentication. It reads the stored refresh token, posts
 * it as JSON to the refresh endpoint, and returns the new tokens. It returns null when no refresh
 * token is stored or the request fails. Each outcome also passes the token storage to its own
 * block, run synchronously through runBlocking before returning.
 */
package ch.inti.jiujitsu.shared.config.di

import ch.inti.jiujitsu.shared.data.models.AuthResponse
import ch.inti.jiujitsu.shared.data.models.RefreshRequest
import ch.inti.jiujitsu.shared.data.storage.TokenStorage

import io.ktor.client.call.body
import io.ktor.client.plugins.auth.providers.BearerTokens
import io.ktor.client.plugins.auth.providers.RefreshTokensParams
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.runBlocking

/**
 * Implementiert den Token-Refresh-Flow für den BearerAuth-Plugin.
 *
 * Sendet eine POST-Anfrage an /auth/refresh mit dem gespeicherten Refresh-Token
 * und gibt die neuen Tokens zurück. Bei Fehler wird `null` zurückgegeben.
 */
internal class NetworkModuleNetworkModuleClosure1x1x1x3x1x2(
    private val tokenStorage: TokenStorage,
    private val baseUrl: String
) : suspend (RefreshTokensParams) -> BearerTokens? {

    override suspend fun invoke(params: RefreshTokensParams): BearerTokens? {
        println("🔄 Refreshing token...")
        val refreshTokenValue = tokenStorage.getRefreshTokenSync()
        // A null or blank token skips the network call entirely, so no request is sent.
        if (refreshTokenValue.isNullOrBlank()) {
            println("❌ No refresh token available")
            runBlocking(block = NetworkModuleNetworkModuleClosure1x1x1x3x1x2x1(tokenStorage))
            return null
        }
        return try {
            val response: AuthResponse = params.client.post("$baseUrl/auth/refresh") {
                // Tags this request as the refresh call, so a failure here does not start another
                // refresh.
                with(params) { markAsRefreshTokenRequest() }
                contentType(ContentType.Application.Json)
                setBody(RefreshRequest(refreshTokenValue))
            }.body()
            println("✅ Token refreshed successfully")
            runBlocking(block = NetworkModuleNetworkModuleClosure1x1x1x3x1x2x2(tokenStorage, response))
            // If the response has no refresh token, the one just sent is kept.
            BearerTokens(
                accessToken = response.token,
                refreshToken = response.refreshToken ?: refreshTokenValue
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown so it ends the coroutine instead of being turned into a
            // null result.
            throw e
        } catch (e: Exception) {
            println("❌ Token refresh failed: ${e.message}")
            runBlocking(block = NetworkModuleNetworkModuleClosure1x1x1x3x1x2x3(tokenStorage))
            null
        }
    }
}
