/*
 * Immutable authentication state: loading flags, signed-in user with role permissions, and error,
 * pending-registration and network-failure markers.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import ch.inti.jiujitsu.shared.domain.entities.RolePermissionsConfig
import ch.inti.jiujitsu.shared.domain.entities.User

/**
 * Defaults describe startup: still initializing, logged out, with no user or error.
 */
data class AuthState(
    val isLoading: Boolean = false,
    val isInitializing: Boolean = true,
    val user: User? = null,
    val permissions: RolePermissionsConfig? = null,
    val isLoggedIn: Boolean = false,
    val error: String? = null,
    val registrationPending: Boolean = false,
    val pendingMessage: String? = null,
    val networkError: Boolean = false
)
