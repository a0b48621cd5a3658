/*
 * Holds an editable copy of one user's fields in a single state flow, seeded from the given user,
 * and turns form edits, save and delete requests into new state values. Every setter copies the
 * current state with one field changed and clears any error message. saveUser validates
 * synchronously, then launches the update; deleteUser launches removal by the user's id. Use-case
 * results are folded back into success or deleted flags, or an error message. onCleared cancels
 * the scope that runs this work.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import ch.inti.jiujitsu.shared.domain.entities.Belt
import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.domain.entities.UserRole
import ch.inti.jiujitsu.shared.domain.usecases.DeleteUserUseCase
import ch.inti.jiujitsu.shared.domain.usecases.UpdateUserUseCase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * ViewModel pour l'écran de modification d'utilisateur
 * Gère l'état et la logique métier pour éditer un utilisateur
 */
class EditUserViewModel(
    private val user: User,
    private val updateUserUseCase: UpdateUserUseCase,
    private val deleteUserUseCase: DeleteUserUseCase
) {
    /**
     * Runs launched work on the main dispatcher, so state writes happen on the main thread; the
     * scope lives until onCleared.
     */
    private val viewModelScope = CoroutineScope(Dispatchers.Main + Job())

    /**
     * The initial state mirrors the user passed in, so the form opens pre-filled and flags start
     * at their defaults.
     */
    private val _state = MutableStateFlow(
        EditUserState(
            firstName = user.firstName,
            lastName = user.lastName,
            email = user.email,
            phoneNumber = user.phoneNumber,
            belt = user.belt,
            stripes = user.stripes,
            role = user.role,
            isActive = user.isActive
        )
    )
    /**
     * Read-only view for the screen; only this class writes to the mutable flow.
     */
    val state: StateFlow<EditUserState> = _state.asStateFlow()

    fun updateFirstName(firstName: String) {
        _state.value = _state.value.copy(
            firstName = firstName,
            error = null // Clear error when user starts typing
        )
    }

    fun updateLastName(lastName: String) {
        _state.value = _state.value.copy(
            lastName = lastName,
            error = null // Clear error when user starts typing
        )
    }

    fun updateEmail(email: String) {
        _state.value = _state.value.copy(
            email = email,
            error = null // Clear error when user starts typing
        )
    }

    /**
     * A blank entry such as "   " is stored as null rather than as spaces.
     */
    fun updatePhoneNumber(phoneNumber: String) {
        _state.value = _state.value.copy(
            phoneNumber = if (phoneNumber.isBlank()) null else phoneNumber,
            error = null // Clear error when user starts typing
        )
    }

    fun updateBelt(belt: Belt) {
        _state.value = _state.value.copy(
            belt = belt,
            error = null // Clear error when user starts typing
        )
    }

    /**
     * Keeps stripes within 0 to 4: for example 7 becomes 4 and -2 becomes 0.
     */
    fun updateStripes(stripes: Int) {
        _state.value = _state.value.copy(
            stripes = stripes.coerceIn(0, 4),
            error = null // Clear error when user starts typing
        )
    }

    fun updateRole(role: UserRole) {
        _state.value = _state.value.copy(
            role = role,
            error = null // Clear error when user starts typing
        )
    }

    fun updateIsActive(isActive: Boolean) {
        _state.value = _state.value.copy(
            isActive = isActive,
            error = null // Clear error when user starts typing
        )
    }

    fun saveUser() {
        // Checks run in order and stop at the first failure, so blank first and last names report
        // only the first-name message. The email check only looks for "@", so "a@" passes.
        val currentState = _state.value

        // Validation
        if (currentState.firstName.isBlank()) {
            _state.value = currentState.copy(error = "Le prénom est requis")
            return
        }

        if (currentState.lastName.isBlank()) {
            _state.value = currentState.copy(error = "Le nom est requis")
            return
        }

        if (currentState.email.isBlank()) {
            _state.value = currentState.copy(error = "L'email est requis")
            return
        }

        if (!currentState.email.contains("@")) {
            _state.value = currentState.copy(error = "L'email n'est pas valide")
            return
        }

        // Update user
        viewModelScope.launch {
            // The new state is built from the snapshot taken before launch, not from the latest
            // value.
            _state.value = currentState.copy(isSaving = true, error = null)

            // Copying the original user keeps its id and any fields not shown in the form. Names
            // and email are trimmed, and a phone number that is blank after trimming becomes null.
            val updatedUser = user.copy(
                email = currentState.email.trim(),
                firstName = currentState.firstName.trim(),
                lastName = currentState.lastName.trim(),
                belt = currentState.belt,
                stripes = currentState.stripes,
                role = currentState.role,
                isActive = currentState.isActive,
                phoneNumber = currentState.phoneNumber?.trim()?.takeIf { it.isNotBlank() }
            )

            // On failure, the exception message is shown, or a fixed French text when the message
            // is null.
            updateUserUseCase(updatedUser).fold(
                onSuccess = {
                    _state.value = _state.value.copy(isSaving = false, success = true, error = null)
                },
                onFailure = { e ->
                    _state.value = _state.value.copy(isSaving = false, error = e.message ?: "Échec de la mise à jour de l'utilisateur")
                }
            )
        }
    }

    /**
     * Clears any previous error so it does not show alongside the confirmation dialog.
     */
    fun showDeleteDialog() {
        _state.value = _state.value.copy(showDeleteDialog = true, error = null)
    }

    fun hideDeleteDialog() {
        _state.value = _state.value.copy(showDeleteDialog = false)
    }

    fun deleteUser() {
        viewModelScope.launch {
            // Closes the dialog and clears the error in one update before the call starts.
            _state.value = _state.value.copy(isDeleting = true, showDeleteDialog = false, error = null)

            // Deletes by the original user's id; deleted set to true tells the screen that the
            // user is gone.
            deleteUserUseCase(user.id).fold(
                onSuccess = {
                    _state.value = _state.value.copy(
                        isDeleting = false,
                        deleted = true,
                        error = null
                    )
                },
                onFailure = { e ->
                    _state.value = _state.value.copy(
                        isDeleting = false,
                        error = e.message ?: "Échec de la suppression de l'utilisateur"
                    )
                }
            )
        }
    }

    // Called when the screen that holds this view model leaves the composition
    fun onCleared() {
        // Cancels any save or delete still running, so its result is not written to the state.
        viewModelScope.cancel()
    }
}
