package ch.inti.jiujitsu.shared.data.repository

import ch.inti.jiujitsu.shared.data.datasource.UserProfileRemoteDataSource
import ch.inti.jiujitsu.shared.data.mappers.toDomain
import ch.inti.jiujitsu.shared.data.mappers.toUpdateRequest
import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.domain.entities.UserProfile

class UserProfileRepositoryImpl(
    private val userProfileRemoteDataSource: UserProfileRemoteDataSource
) : UserProfileRepository {

    override suspend fun getUserProfile(userId: String): Result<UserProfile> {
        return userProfileRemoteDataSource.getUserProfile(userId)
            .map { it.toDomain() }
    }

    override suspend fun updateUser(user: User): Result<User> {
        // The user's id addresses the update, while toUpdateRequest builds the request body from
        // the same User.
        return userProfileRemoteDataSource.updateUser(user.id, user.toUpdateRequest())
            .map { it.toDomain() }
    }

    override suspend fun deleteUser(userId: String): Result<Unit> {
        return userProfileRemoteDataSource.deleteUser(userId)
    }
}
