/*
 * Profile screen view model that reuses UserDetailViewModel as is, fixing its userId to the
 * literal "me" and passing its three use cases through.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import ch.inti.jiujitsu.shared.domain.usecases.GetCurrentUserUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetPermissionsUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetUserProfileUseCase

class ProfileViewModel(
    private val getUserProfileUseCase: GetUserProfileUseCase,
    private val getCurrentUserUseCase: GetCurrentUserUseCase,
    private val getPermissionsUseCase: GetPermissionsUseCase,
) : UserDetailViewModel(
    userId = "me",
    getUserProfileUseCase = getUserProfileUseCase,
    getCurrentUserUseCase = getCurrentUserUseCase,
    getPermissionsUseCase = getPermissionsUseCase,
)
