/*
 * Updates a user by handing the given user to the profile repository unchanged.
 */
package ch.inti.jiujitsu.shared.domain.usecases

import ch.inti.jiujitsu.shared.data.repository.UserProfileRepository
import ch.inti.jiujitsu.shared.domain.entities.User

class UpdateUserUseCase(
    private val userProfileRepository: UserProfileRepository
) {

    /**
     * Returns the repository's Result as is, whether success or failure, without inspecting it.
     */
    suspend operator fun invoke(user: User): Result<User> {
        return userProfileRepository.updateUser(user)
    }
}
