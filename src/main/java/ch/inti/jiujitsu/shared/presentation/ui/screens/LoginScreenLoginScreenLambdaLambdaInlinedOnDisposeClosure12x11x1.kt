/*
 * Disposal callback for a disposable effect. When the effect leaves composition or restarts, it
 * tells the AuthViewModel to clear its pending-registration state.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens

import androidx.compose.runtime.DisposableEffectResult

import ch.inti.jiujitsu.shared.presentation.viewmodels.AuthViewModel

/**
 * Disposable-Effect, der beim Dispose den ausstehenden Registrierungszustand zurücksetzt.
 */
class LoginScreenLoginScreenLambdaLambdaInlinedOnDisposeClosure12x11x1(private val authViewModel: AuthViewModel) : DisposableEffectResult {
    override fun dispose() {
        authViewModel.clearRegistrationPending()
    }
}
