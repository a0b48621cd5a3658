/*
 * Declares the signed-in user's session state as flows (the current user, permissions, and login,
 * initialization and network-error flags), alongside suspend calls for fetching the user, logging
 * in and out, registering and refreshing the token.
 */
package ch.inti.jiujitsu.shared.data.repository

import ch.inti.jiujitsu.shared.domain.entities.Belt
import ch.inti.jiujitsu.shared.domain.entities.RolePermissionsConfig
import ch.inti.jiujitsu.shared.domain.entities.User
import kotlinx.coroutines.flow.Flow

interface UserRepository {
    val currentUser: Flow<User?>
    val permissions: Flow<RolePermissionsConfig?>
    val isLoggedIn: Flow<Boolean>
    val isInitializing: Flow<Boolean>
    val networkError: Flow<Boolean>

    suspend fun fetchUser()
    suspend fun login(email: String, password: String): Result<User>
    suspend fun logout()
    suspend fun register(
        email: String,
        password: String,
        firstName: String,
        lastName: String,
        belt: Belt,
        stripes: Int,
        phoneNumber: String,
    ): Result<User>

    suspend fun refreshToken(): Result<User>
}
