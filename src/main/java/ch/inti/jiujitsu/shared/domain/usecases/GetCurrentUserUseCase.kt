/*
 * Hands back the user repository's currentUser Flow as is; unlike the other use cases here, this
 * call does not suspend.
 */
package ch.inti.jiujitsu.shared.domain.usecases

import ch.inti.jiujitsu.shared.data.repository.UserRepository
import ch.inti.jiujitsu.shared.domain.entities.User
import kotlinx.coroutines.flow.Flow

class GetCurrentUserUseCase(
    private val userRepository: UserRepository
) {

    operator fun invoke(): Flow<User?> {
        return userRepository.currentUser
    }
}
