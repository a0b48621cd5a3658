/*
 * Sends authenticated requests to the backend to read a user's full profile, update a user and
 * delete one. Each method builds its URL from baseUrl and the user id and passes tokenStorage to
 * addAuthHeader for that request. It then runs handleHttpErrors on the response before doing
 * anything else with it. Any exception in these steps is caught, logged with its stack trace and
 * returned as Result.failure, so callers never see a throw.
 */
package ch.inti.jiujitsu.shared.data.datasource

import ch.inti.jiujitsu.shared.data.models.UpdateUserRequest
import ch.inti.jiujitsu.shared.data.models.UserDto
import ch.inti.jiujitsu.shared.data.models.UserProfileResponse
import ch.inti.jiujitsu.shared.data.storage.TokenStorage
import ch.inti.jiujitsu.shared.utils.handleHttpErrors
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

/**
 * Implémentation pour récupérer les informations complètes du profil utilisateur
 */
class UserProfileRemoteDataSourceImpl(
    private val httpClient: HttpClient,
    private val baseUrl: String,
    private val tokenStorage: TokenStorage
) : UserProfileRemoteDataSource {

    /**
     * With user id 42, this issues a GET to baseUrl followed by /users/42/profile, a different
     * path from the one used by updateUser and deleteUser.
     */
    override suspend fun getUserProfile(userId: String): Result<UserProfileResponse> {
        return try {
            println("🔍 Fetching user profile from: $baseUrl/users/$userId/profile")
            val response = httpClient.get("$baseUrl/users/$userId/profile") {
                addAuthHeader(tokenStorage)
            }
            
            // Check HTTP status before parsing
            handleHttpErrors(response)
            
            // Decoding happens only after handleHttpErrors returns, so anything it throws skips
            // this line and ends up in the catch below.
            val data = response.body<UserProfileResponse>()
            println("✅ User profile received with ${data.membershipHistory.size} membership history items")
            Result.success(data)
        } catch (e: Exception) {
            println("❌ Error fetching user profile: ${e.message}")
            e.printStackTrace()
            Result.failure(e)
        }
    }
    
    /**
     * Met à jour les données d'un utilisateur existant
     */
    override suspend fun updateUser(userId: String, request: UpdateUserRequest?): Result<UserDto> {
        return try {
            println("🔄 Updating user: $baseUrl/users/$userId")
            val response = httpClient.put("$baseUrl/users/$userId") {
                addAuthHeader(tokenStorage)
                // The JSON content type lets the client's content negotiation serialise the
                // request object as the body.
                contentType(ContentType.Application.Json)
                setBody(request)
            }
            
            handleHttpErrors(response)
            
            // The server is expected to answer with the updated user, which is decoded and passed
            // back to the caller.
            val data = response.body<UserDto>()
            println("✅ User updated successfully")
            Result.success(data)
        } catch (e: Exception) {
            println("❌ Error updating user: ${e.message}")
            e.printStackTrace()
            Result.failure(e)
        }
    }
    
    /**
     * Supprime un utilisateur
     */
    override suspend fun deleteUser(userId: String): Result<Unit> {
        return try {
            println("🗑️ Deleting user: $baseUrl/users/$userId")
            val response = httpClient.delete("$baseUrl/users/$userId") {
                addAuthHeader(tokenStorage)
            }
            
            // No body is read here, so the result is success exactly when handleHttpErrors returns
            // without throwing.
            handleHttpErrors(response)
            
            println("✅ User deleted successfully")
            Result.success(Unit)
        } catch (e: Exception) {
            println("❌ Error deleting user: ${e.message}")
            e.printStackTrace()
            Result.failure(e)
        }
    }
}
