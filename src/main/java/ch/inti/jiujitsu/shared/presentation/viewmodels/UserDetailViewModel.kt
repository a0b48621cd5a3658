/*
 * Keeps the user detail screen's state in one StateFlow that several coroutines update by copying
 * the current value. Construction starts long-running collectors for the signed-in user and for
 * permissions. For a concrete user id, construction also starts a profile load. reload() either
 * loads the given id or, for "me", waits for the first non-null current user and then loads that
 * user's profile. Every coroutine runs in one Main-dispatcher scope, which onCleared() cancels.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import androidx.compose.foundation.lazy.LazyListState

import ch.inti.jiujitsu.shared.data.exceptions.NotFoundException
import ch.inti.jiujitsu.shared.domain.usecases.GetCurrentUserUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetPermissionsUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetUserProfileUseCase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * ViewModel for the User Detail screen.
 * Uses StateFlow for reactive state management.
 * The LazyListState of the screen is held here.
 */
open class UserDetailViewModel(
    private val userId: String,
    private val getUserProfileUseCase: GetUserProfileUseCase,
    private val getCurrentUserUseCase: GetCurrentUserUseCase,
    private val getPermissionsUseCase: GetPermissionsUseCase
) {
    /**
     * A dedicated Job lets onCleared() cancel every coroutine launched here at once, and the Main
     * dispatcher keeps the read-copy-write updates of _state on the main thread.
     */
    private val viewModelScope = CoroutineScope(Dispatchers.Main + Job())

    /**
     * Each update copies the whole value, so fields written by one collector survive writes from
     * the others.
     */
    private val _state = MutableStateFlow(UserDetailState())
    val state: StateFlow<UserDetailState> = _state.asStateFlow()

    val listState: LazyListState = LazyListState()

    init {
        loadCurrentUser()
        loadPermissions()
        // For "me" the profile is only loaded on an explicit reload()
        if (userId != "me") {
            reload()
        }
    }

    private fun loadCurrentUser() {
        viewModelScope.launch {
            // This collect runs until the flow ends or the scope is cancelled, so currentUser
            // follows every emission.
            getCurrentUserUseCase().collect { user ->
                _state.value = _state.value.copy(currentUser = user)
            }
        }
    }

    private fun loadPermissions() {
        viewModelScope.launch {
            getPermissionsUseCase().collect { perms ->
                _state.value = _state.value.copy(permissions = perms)
            }
        }
    }

    fun loadUserProfile(userId: String) {
        viewModelScope.launch {
            // Clearing error and notFound first keeps an earlier failure from showing while the
            // new load runs.
            _state.value = _state.value.copy(isLoading = true, error = null, notFound = false)

            getUserProfileUseCase(userId).fold(
                onSuccess = { profile ->
                    _state.value = _state.value.copy(
                        isLoading = false,
                        user = profile.user,
                        membership = profile.membership,
                        membershipHistory = profile.membershipHistory,
                        attendanceStats = profile.attendanceStats,
                        recentClasses = profile.recentClasses,
                        notFound = false,
                        isInitialLoad = true
                    )
                },
                onFailure = { exception ->
                    _state.value = _state.value.copy(
                        isLoading = false,
                        error = exception.message ?: "Failed to load user profile",
                        notFound = exception is NotFoundException,
                        isInitialLoad = true
                    )
                }
            )
        }
    }

    fun clearError() {
        _state.value = _state.value.copy(error = null, notFound = false)
    }

    fun setSelectedTab(tab: Int) {
        _state.value = _state.value.copy(selectedTab = tab)
    }

    fun loadCurrentUserProfile() {
        viewModelScope.launch {
            // first() suspends until a non-null user arrives, so with no signed-in user this waits
            // until cancellation.
            getCurrentUserUseCase().filterNotNull().first().let { user ->
                if (user != null) {
                    _state.value = _state.value.copy(user = user)
                    // The basic user set just above is shown while loadUserProfile fetches the
                    // full profile in its own coroutine.
                    loadUserProfile(user.id)
                }
            }
        }
    }

    fun reload() {
        // For example, with userId "me" and a current user whose id is "42", the profile for "42"
        // is loaded.
        if (userId == "me") {
            loadCurrentUserProfile()
            return
        }
        loadUserProfile(userId)
    }

    // Called when the screen that holds this view model leaves the composition
    fun onCleared() {
        // After cancellation the scope cannot start new coroutines, so later load calls have no
        // effect.
        viewModelScope.cancel()
    }
}
