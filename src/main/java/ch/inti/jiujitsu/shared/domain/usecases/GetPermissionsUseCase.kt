/*
 * Exposes the user repository's permissions flow as it is; its values are nullable, so collectors
 * must handle a null RolePermissionsConfig.
 */
package ch.inti.jiujitsu.shared.domain.usecases

import ch.inti.jiujitsu.shared.data.repository.UserRepository
import ch.inti.jiujitsu.shared.domain.entities.RolePermissionsConfig
import kotlinx.coroutines.flow.Flow

class GetPermissionsUseCase(private val userRepository: UserRepository) {
    operator fun invoke(): Flow<RolePermissionsConfig?> = userRepository.permissions
}
