/*
 * Drives the membership edit screen by publishing EditMembershipState through a StateFlow that
 * only this class writes. Each step replaces the whole snapshot using copy. Construction starts
 * load, which fetches the plans once and then follows the current user. Both actions call the
 * repository with the id of the membership given at construction, not the one held in state, and
 * store the membership it returns.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import ch.inti.jiujitsu.shared.data.repository.MembershipRepository
import ch.inti.jiujitsu.shared.data.repository.UserRepository
import ch.inti.jiujitsu.shared.domain.entities.Membership

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class EditMembershipViewModel(
    private val membership: Membership,
    private val membershipRepository: MembershipRepository,
    private val userRepository: UserRepository
) : ViewModel() {
    private val _state = MutableStateFlow(EditMembershipState(membership = membership))
    val state: StateFlow<EditMembershipState> = _state.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, error = null)

            // Load membership plans
            val plansResult = membershipRepository.getMembershipPlans()
            val plans = plansResult.getOrElse { emptyList() }
            // A failed plan fetch leaves an empty list and sets an error, using the message if
            // there is one; a successful fetch sets error back to null, because exceptionOrNull
            // then returns null.
            _state.value = _state.value.copy(membershipPlans = plans, error = plansResult.exceptionOrNull()?.let { it.message ?: "Erreur lors du chargement des formules" })

            // The collection keeps this coroutine running and updates state on each user emission.
            // isLoading stays true until the first emission, and a non-null user does not clear an
            // error left by the plan fetch.
            userRepository.currentUser.collect { user ->
                if (user != null) {
                    _state.value = _state.value.copy(
                        currentUser = user,
                        isLoading = false
                    )
                } else {
                    _state.value = _state.value.copy(
                        isLoading = false,
                        error = "Utilisateur non authentifié"
                    )
                }
            }
        }
    }

    fun deactivateMembership() {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, error = null)

            val result = membershipRepository.cancelMembership(membership.id)
            // success becomes true here, and nothing in this class sets it back to false.
            result.onSuccess { updatedMembership ->
                _state.value = _state.value.copy(
                    isLoading = false,
                    success = true,
                    membership = updatedMembership
                )
            }.onFailure { exception ->
                _state.value = _state.value.copy(
                    isLoading = false,
                    error = "Erreur lors de la désactivation: ${exception.message}"
                )
            }
        }
    }

    fun markNextPaymentAsPaid(note: String? = null) {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, error = null)
            val result = membershipRepository.markNextPaymentAsPaid(membership.id, note)
            result.onSuccess { updated ->
                _state.value = _state.value.copy(
                    isLoading = false,
                    success = true,
                    membership = updated
                )
            }.onFailure { exception ->
                _state.value = _state.value.copy(
                    isLoading = false,
                    error = "Erreur lors du marquage du paiement: ${exception.message}"
                )
            }
        }
    }
}
