/*
 * Holds the authentication state the whole app observes and runs login, registration, logout and
 * connection retries. Two groups of fields share one AuthState. The flows combined in init write
 * user, permissions, isLoggedIn, isInitializing and networkError. The request methods write
 * isLoading, error, registrationPending and pendingMessage. Every write goes through update with
 * copy, so each side changes only its own fields and never overwrites the other.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import ch.inti.jiujitsu.shared.data.exceptions.AccountInactiveException
import ch.inti.jiujitsu.shared.data.exceptions.BadRequestException
import ch.inti.jiujitsu.shared.data.exceptions.NetworkException
import ch.inti.jiujitsu.shared.data.exceptions.ServerException
import ch.inti.jiujitsu.shared.data.exceptions.UnauthorizedException
import ch.inti.jiujitsu.shared.data.repository.UserRepository
import ch.inti.jiujitsu.shared.domain.entities.Belt
import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.domain.usecases.GetCurrentUserUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetIsInitializingUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetNetworkErrorUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetPermissionsUseCase

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel d'authentification partagé par toute l'application (single Koin)
 */
class AuthViewModel(
    private val userRepository: UserRepository,
    getCurrentUserUseCase: GetCurrentUserUseCase,
    getPermissionsUseCase: GetPermissionsUseCase,
    getIsInitializingUseCase: GetIsInitializingUseCase,
    getNetworkErrorUseCase: GetNetworkErrorUseCase
) : ViewModel() {

    private val _state = MutableStateFlow(AuthState())
    val state: StateFlow<AuthState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // combine emits once each of the five flows has produced a value, then again on any
            // change; the empty collect only keeps it running for the life of viewModelScope.
            combine(
                getCurrentUserUseCase(),
                getPermissionsUseCase(),
                userRepository.isLoggedIn,
                getIsInitializingUseCase(),
                getNetworkErrorUseCase()
            ) { user, permissions, isLoggedIn, isInitializing, networkError ->
                _state.update {
                    // copy leaves the request-driven fields, such as isLoading, error and the
                    // pending flags, untouched.
                    it.copy(
                        user = user,
                        permissions = permissions,
                        isLoggedIn = isLoggedIn,
                        isInitializing = isInitializing,
                        networkError = networkError
                    )
                }
            }.collect()
        }
    }

    fun login(email: String, password: String) {
        // Only the email is trimmed; the password is sent exactly as typed.
        authenticate { userRepository.login(email.trim(), password) }
    }

    fun register(
        email: String,
        password: String,
        firstName: String,
        lastName: String,
        belt: Belt,
        stripes: Int,
        phoneNumber: String
    ) {
        authenticate {
            // Every text field except the password is trimmed, and belt and stripes pass through
            // unchanged.
            userRepository.register(email.trim(), password, firstName.trim(), lastName.trim(), belt, stripes, phoneNumber.trim())
        }
    }

    /**
     * Shared by login and register. isLoggedIn is never set here: a successful call only ends
     * loading, and the logged-in flag reaches state through the repository's isLoggedIn flow.
     */
    private fun authenticate(request: suspend () -> Result<User>) {
        viewModelScope.launch {
            // Clearing the error and pending flags first means a new attempt never shows the
            // previous outcome.
            _state.update { it.copy(isLoading = true, error = null, registrationPending = false, pendingMessage = null) }
            request()
                .onSuccess { user ->
                    // Un compte inactif attend la validation d'un responsable
                    _state.update {
                        // For example, a successful call returning a user whose isActive is false
                        // ends loading but also sets registrationPending and the fixed pending
                        // message.
                        if (user.isActive) {
                            it.copy(isLoading = false)
                        } else {
                            it.copy(isLoading = false, registrationPending = true, pendingMessage = PENDING_MESSAGE)
                        }
                    }
                }
                .onFailure { error ->
                    _state.update { it.copy(isLoading = false, error = errorMessage(error)) }
                }
        }
    }

    /**
     * BadRequestException and the fallback keep the exception's own message when it has one; the
     * other listed types map to a fixed sentence.
     */
    private fun errorMessage(error: Throwable): String = when (error) {
        is UnauthorizedException -> "E-mail ou mot de passe incorrect"
        is AccountInactiveException -> "Votre compte n'est pas encore activé"
        is BadRequestException -> error.message ?: "Requête invalide"
        is NetworkException -> "Impossible de joindre le serveur. Vérifiez votre connexion."
        is ServerException -> "Erreur du serveur, veuillez réessayer plus tard"
        else -> error.message ?: "Une erreur est survenue"
    }

    fun logout() {
        viewModelScope.launch {
            // Repository logout runs first; user and isLoggedIn then change through the combined
            // flows, and only leftover messages are cleared here.
            userRepository.logout()
            _state.update { it.copy(error = null, registrationPending = false, pendingMessage = null) }
        }
    }

    fun retryConnection() {
        viewModelScope.launch {
            _state.update { it.copy(isLoading = true) }
            // The result of fetchUser is not read; any new user or network error arrives through
            // the combined flows.
            userRepository.fetchUser()
            _state.update { it.copy(isLoading = false) }
        }
    }

    fun clearRegistrationPending() {
        _state.update { it.copy(registrationPending = false, pendingMessage = null) }
    }

    private companion object {
        const val PENDING_MESSAGE = "Votre compte a été créé. Il doit être validé par un responsable du club avant de pouvoir vous connecter."
    }
}
