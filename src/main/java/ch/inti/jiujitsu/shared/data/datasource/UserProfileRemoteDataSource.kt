package ch.inti.jiujitsu.shared.data.datasource

import ch.inti.jiujitsu.shared.data.models.UpdateUserRequest
import ch.inti.jiujitsu.shared.data.models.UserDto
import ch.inti.jiujitsu.shared.data.models.UserProfileResponse

/**
 * Declares suspend calls to fetch, update and delete a user by id, returning transfer objects in a
 * Result. updateUser accepts a null request.
 */
interface UserProfileRemoteDataSource {
    suspend fun getUserProfile(userId: String): Result<UserProfileResponse>
    suspend fun updateUser(userId: String, request: UpdateUserRequest?): Result<UserDto>
    suspend fun deleteUser(userId: String): Result<Unit>
}
