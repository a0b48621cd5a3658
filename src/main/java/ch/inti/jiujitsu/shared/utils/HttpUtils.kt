/*
 * Turns non-2xx Ktor responses into typed exceptions, taking the message from the JSON body's
 * "error" field, else its "message" field. Callers run it after a request, as
 * handleHttpErrors(response) or response.handleHttpErrors(). A 2xx response returns without
 * reading the body.
 */
package ch.inti.jiujitsu.shared.utils

import ch.inti.jiujitsu.shared.data.exceptions.AccountInactiveException
import ch.inti.jiujitsu.shared.data.exceptions.BadRequestException
import ch.inti.jiujitsu.shared.data.exceptions.NotFoundException
import ch.inti.jiujitsu.shared.data.exceptions.ServerException
import ch.inti.jiujitsu.shared.data.exceptions.UnauthorizedException
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Without JvmName, this extension and the top-level function below would have the same JVM
 * signature and clash.
 */
@JvmName("handleResponseHttpErrors")
suspend fun HttpResponse.handleHttpErrors() = handleHttpErrors(this)

/**
 * Gère les erreurs HTTP de manière cohérente across platforms
 */
suspend fun handleHttpErrors(response: HttpResponse) {
    val status = response.status

    if (status.value !in 200..299) {
        // A body that can't be read, isn't a JSON object, or has a non-primitive field gives null,
        // so the status's default text is used.
        val errorMessage = try {
            val bodyText = response.bodyAsText()
            val jsonElement = Json.parseToJsonElement(bodyText).jsonObject
            // Essayer "error" d'abord, puis "message"
            jsonElement["error"]?.jsonPrimitive?.content
                ?: jsonElement["message"]?.jsonPrimitive?.content
        } catch (e: Exception) {
            null
        }

        when (status.value) {
            400 -> throw BadRequestException(errorMessage ?: "Bad request")
            401 -> throw UnauthorizedException(errorMessage ?: "Unauthorized")
            403 -> throw AccountInactiveException(errorMessage ?: "Account inactive")
            404 -> throw NotFoundException(errorMessage ?: "Resource not found")
            // 409 also maps to BadRequestException, so a body of {"message":"Exists"} throws
            // BadRequestException("Exists").
            409 -> throw BadRequestException(errorMessage ?: "Conflict - Resource already exists")
            in 500..599 -> throw ServerException(errorMessage ?: "Server error")
            else -> throw Exception(errorMessage ?: "HTTP error: ${status.value}")
        }
    }
}
