/*
 * Registers a Koin singleton Ktor HttpClient on the OkHttp engine that decodes JSON, limits
 * request time and attaches bearer tokens read from TokenStorage. The base URL is its own String
 * singleton and is resolved inside the client definition, so TokenStorage and that String must
 * both be bound before the client is first requested.
 */
package ch.inti.jiujitsu.shared.config.di

import ch.inti.jiujitsu.shared.config.AppConfig
import ch.inti.jiujitsu.shared.data.storage.TokenStorage
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.providers.BearerTokens
import io.ktor.client.plugins.auth.providers.bearer
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import org.koin.dsl.module

val networkModule = module {
    single<HttpClient> {
        val tokenStorage = get<TokenStorage>()
        val baseUrl = get<String>()
        HttpClient(OkHttp) {
            install(ContentNegotiation) {
                // Unknown JSON fields are skipped instead of making decoding fail.
                json(Json { ignoreUnknownKeys = true })
            }
            install(HttpTimeout) {
                // A whole request may run for 30 seconds, but connecting alone is capped at 15.
                requestTimeoutMillis = 30_000
                connectTimeoutMillis = 15_000
            }
            install(Auth) {
                bearer {
                    // Toujours relire le TokenStorage (login/logout changent les tokens)
                    cacheTokens = false
                    loadTokens {
                        // With no stored access token this returns null, so no Authorization
                        // header is added; the refresh token part may itself be null.
                        tokenStorage.getAccessToken()?.let { BearerTokens(it, tokenStorage.getRefreshToken()) }
                    }
                    refreshTokens(NetworkModuleNetworkModuleClosure1x1x1x3x1x2(tokenStorage, baseUrl))
                }
            }
        }
    }
    single<String> { AppConfig.BASE_API_URL }
}
