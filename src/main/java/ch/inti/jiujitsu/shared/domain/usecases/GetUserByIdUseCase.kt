/*
 * Looks up one user by id through the ranking repository and returns its Result unchanged for the
 * caller to unwrap.
 */
package ch.inti.jiujitsu.shared.domain.usecases

import ch.inti.jiujitsu.shared.data.repository.RankingRepository
import ch.inti.jiujitsu.shared.domain.entities.User

class GetUserByIdUseCase(private val repository: RankingRepository) {
    suspend operator fun invoke(userId: String): Result<User> = repository.getUserById(userId)
}
