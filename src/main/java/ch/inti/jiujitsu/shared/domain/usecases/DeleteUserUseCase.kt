/*
 * Deletes a user by id through the user profile repository and passes its Result back unchanged.
 */
package ch.inti.jiujitsu.shared.domain.usecases

import ch.inti.jiujitsu.shared.data.repository.UserProfileRepository

class DeleteUserUseCase(
    private val userProfileRepository: UserProfileRepository,
) {
    suspend operator fun invoke(userId: String): Result<Unit> {
        return userProfileRepository.deleteUser(userId)
    }
}
