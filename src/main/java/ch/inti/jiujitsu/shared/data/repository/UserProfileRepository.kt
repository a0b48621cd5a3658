/*
 * Declares reading a user profile, updating a user and deleting one by id, each reporting its
 * outcome as a Result.
 */
package ch.inti.jiujitsu.shared.data.repository

import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.domain.entities.UserProfile

interface UserProfileRepository {
    suspend fun getUserProfile(userId: String): Result<UserProfile>
    suspend fun updateUser(user: User): Result<User>
    suspend fun deleteUser(userId: String): Result<Unit>
}
