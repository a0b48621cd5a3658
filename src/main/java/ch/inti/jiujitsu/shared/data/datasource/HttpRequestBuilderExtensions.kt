package ch.inti.jiujitsu.shared.data.datasource

import ch.inti.jiujitsu.shared.data.storage.TokenStorage

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders

/**
 * Fügt den Authorization Bearer Token Header zu einer HTTP Request hinzu.
 * Holt den Token aus dem TokenStorage.
 */
suspend fun HttpRequestBuilder.addAuthHeader(tokenStorage: TokenStorage) {
    val token = tokenStorage.getAccessToken()
    if (!token.isNullOrBlank()) {
        header(HttpHeaders.Authorization, "Bearer $token")
    }
}
