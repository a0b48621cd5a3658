/*
 * Calls the authentication endpoints through a Ktor HttpClient and reports each outcome as a
 * Result instead of throwing. Each method builds a request on baseUrl and runs handleHttpErrors on
 * the response before reading its body. Any exception on that path goes through
 * wrapNetworkException, so callers get typed failures. TokenStorage supplies the refresh and
 * access tokens and is only read here, never written.
 */
package ch.inti.jiujitsu.shared.data.datasource

import ch.inti.jiujitsu.shared.data.exceptions.AccountInactiveException
import ch.inti.jiujitsu.shared.data.exceptions.BadRequestException
import ch.inti.jiujitsu.shared.data.exceptions.NetworkException
import ch.inti.jiujitsu.shared.data.exceptions.NotFoundException
import ch.inti.jiujitsu.shared.data.exceptions.ServerException
import ch.inti.jiujitsu.shared.data.exceptions.UnauthorizedException
import ch.inti.jiujitsu.shared.data.models.AuthResponse
import ch.inti.jiujitsu.shared.data.models.LoginRequest
import ch.inti.jiujitsu.shared.data.models.MeResponse
import ch.inti.jiujitsu.shared.data.models.RefreshRequest
import ch.inti.jiujitsu.shared.data.models.RegisterRequest
import ch.inti.jiujitsu.shared.data.storage.TokenStorage
import ch.inti.jiujitsu.shared.utils.handleHttpErrors
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import java.io.IOException

/**
 * baseUrl is joined to each path as-is, so a trailing slash on it would give a double slash in
 * every endpoint URL.
 */
class AuthRemoteDataSourceImpl(
    private val httpClient: HttpClient,
    private val baseUrl: String,
    private val tokenStorage: TokenStorage
) : AuthRemoteDataSource {

    override suspend fun login(request: LoginRequest): Result<AuthResponse> {
        return try {
            val response = httpClient.post("$baseUrl/auth/login") {
                contentType(ContentType.Application.Json)
                setBody(request)
            }
            // This runs before body() so that an error response is turned into an exception rather
            // than parsed as an AuthResponse.
            response.handleHttpErrors()
            // The body type is inferred from the declared Result<AuthResponse>, so changing the
            // return type changes what is deserialized.
            Result.success(response.body())
        } catch (e: Exception) {
            Result.failure(e.wrapNetworkException())
        }
    }

    override suspend fun register(request: RegisterRequest): Result<AuthResponse> {
        return try {
            val response = httpClient.post("$baseUrl/auth/register") {
                contentType(ContentType.Application.Json)
                setBody(request)
            }
            response.handleHttpErrors()
            Result.success(response.body())
        } catch (e: Exception) {
            Result.failure(e.wrapNetworkException())
        }
    }

    override suspend fun refreshToken(): Result<AuthResponse> {
        return try {
            val refreshToken = tokenStorage.getRefreshToken()
            // Null and blank tokens, such as "" or "  ", both fail at once without any network
            // call; the return inside try exits the function directly.
            if (refreshToken.isNullOrBlank()) {
                return Result.failure(UnauthorizedException("No refresh token available"))
            }

            val response: HttpResponse = httpClient.post("$baseUrl/auth/refresh") {
                contentType(ContentType.Application.Json)
                setBody(RefreshRequest(refreshToken))
            }
            response.handleHttpErrors()
            Result.success(response.body())
        } catch (e: Exception) {
            Result.failure(e.wrapNetworkException())
        }
    }

    override suspend fun getCurrentUser(): Result<MeResponse> {
        return try {
            val token = tokenStorage.getAccessToken()
            val response: HttpResponse = httpClient.get("$baseUrl/auth/me") {
                // With no usable access token the request is still sent, just without an
                // Authorization header, and the server's rejection reaches the caller through
                // handleHttpErrors.
                if (!token.isNullOrBlank()) {
                    header(HttpHeaders.Authorization, "Bearer $token")
                }
            }
            response.handleHttpErrors()
            Result.success(response.body())
        } catch (e: Exception) {
            Result.failure(e.wrapNetworkException())
        }
    }

    /**
     * Wraps network-related exceptions (IOException, HttpRequestTimeoutException) into NetworkException.
     * Preserves already-typed exceptions from handleHttpErrors(); any other exception is returned unchanged.
     */
    private fun Exception.wrapNetworkException(): Exception {
        // The typed checks come first, so an exception that is already a NetworkException is kept
        // instead of being wrapped again.
        return when {
            // Already a typed exception from handleHttpErrors() - preserve it
            this is NetworkException -> this
            this is BadRequestException -> this
            this is AccountInactiveException -> this
            this is NotFoundException -> this
            this is UnauthorizedException -> this
            this is ServerException -> this

            // Network infrastructure exceptions - wrap into NetworkException
            this is IOException -> NetworkException("Network connection error", this)
            this is HttpRequestTimeoutException -> NetworkException("Network connection error", this)

            else -> this
        }
    }
}
