/*
 * Loads a user's profile by id from the profile repository and returns the Result as it is, so any
 * failure reaches the caller.
 */
package ch.inti.jiujitsu.shared.domain.usecases

import ch.inti.jiujitsu.shared.data.repository.UserProfileRepository
import ch.inti.jiujitsu.shared.domain.entities.UserProfile

class GetUserProfileUseCase(private val userProfileRepository: UserProfileRepository) {
    suspend operator fun invoke(userId: String): Result<UserProfile> = userProfileRepository.getUserProfile(userId)
}
