/*
 * Exposes the user repository's networkError flow as it is, so collectors can react to each
 * Boolean it emits.
 */
package ch.inti.jiujitsu.shared.domain.usecases

import ch.inti.jiujitsu.shared.data.repository.UserRepository
import kotlinx.coroutines.flow.Flow

class GetNetworkErrorUseCase(private val userRepository: UserRepository) {
    operator fun invoke(): Flow<Boolean> = userRepository.networkError
}
