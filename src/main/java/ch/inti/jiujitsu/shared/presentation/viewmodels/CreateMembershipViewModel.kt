/*
 * Drives the membership-creation screen by publishing CreateMembershipState through a StateFlow.
 * On construction it starts two coroutines: one loads the plan list and then follows the signed-in
 * user, and the other follows the permissions flow. Each emission replaces the state with an
 * updated copy. createMembership reads the acting user, target user and permissions from that
 * state, so it only submits once both collectors have delivered values, then records success or an
 * error message.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import ch.inti.jiujitsu.shared.data.repository.MembershipRepository
import ch.inti.jiujitsu.shared.data.repository.UserRepository
import ch.inti.jiujitsu.shared.domain.entities.MembershipPlan
import ch.inti.jiujitsu.shared.domain.entities.RolePermissionsConfig
import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.domain.usecases.GetPermissionsUseCase
import ch.inti.jiujitsu.shared.utils.getSwissTimeZone

import kotlin.time.Clock

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toLocalDateTime

/**
 * ViewModel for creating memberships
 */
class CreateMembershipViewModel(
    private val user: User,
    private val membershipRepository: MembershipRepository,
    private val userRepository: UserRepository,
    private val getPermissionsUseCase: GetPermissionsUseCase
) : ViewModel() {

    /**
     * Private writable source behind state; every update goes through copy, so fields set by the
     * other coroutine keep their latest values.
     */
    private val _state = MutableStateFlow(CreateMembershipState())
    val state: StateFlow<CreateMembershipState> = _state.asStateFlow()

    init {
        load()  // Load initial data first
        loadPermissions()  // Then load permissions
    }

    private fun loadPermissions() {
        viewModelScope.launch {
            // Each permissions emission overwrites only the permissions field, leaving plans,
            // users and flags untouched.
            getPermissionsUseCase().collect { perms ->
                _state.value = _state.value.copy(permissions = perms)
            }
        }
    }

    fun load() {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, error = null)

            // Load membership plans
            val plansResult = membershipRepository.getMembershipPlans()
            // A failed plan fetch yields an empty list rather than stopping the load; the error
            // text falls back to a fixed message when the exception has none.
            val plans = plansResult.getOrNull() ?: emptyList()
            _state.value = _state.value.copy(membershipPlans = plans, error = plansResult.exceptionOrNull()?.let { it.message ?: "Erreur lors du chargement des formules" })

            // Load current user (the one creating the membership)
            userRepository.currentUser.collect { currentUser ->
                if (currentUser != null) {
                    // The constructor's user becomes the target only once a signed-in user
                    // arrives; error is not cleared here, so a plan-loading error stays visible.
                    _state.value = _state.value.copy(
                        currentUser = currentUser,
                        targetUser = user,
                        isLoading = false
                    )
                } else {
                    // A null emission keeps any previously stored currentUser and only sets the
                    // error.
                    _state.value = _state.value.copy(
                        error = "Utilisateur non authentifié",
                        isLoading = false
                    )
                }
            }
        }
    }

    fun createMembership(
        plan: MembershipPlan,
        price: Double,
        note: String?,
        startDate: LocalDate? = null,
        endDate: LocalDate? = null,
        firstPaymentMade: Boolean = false
    ) {
        val currentUser = _state.value.currentUser
        val targetUser = _state.value.targetUser
        val permissions = _state.value.permissions

        // Checked synchronously before launching: permissions arrive through a separate collector,
        // so a call before it emits reports missing data instead of sending a request.
        if (currentUser == null || targetUser == null || permissions == null) {
            _state.value = _state.value.copy(error = "Données utilisateur manquantes")
            return
        }

        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, error = null)

            // Without a start date, the membership starts today (Swiss time)
            val effectiveStartDate = startDate
                ?: Clock.System.now().toLocalDateTime(getSwissTimeZone()).date

            // The plan is passed by name only; with no startDate the request uses today's date in
            // the Swiss zone, while endDate may stay null.
            val result = membershipRepository.createMembershipEndpoint(
                user = targetUser,
                actor = currentUser,
                permissions = permissions,
                planType = plan.name,
                price = price,
                startDate = effectiveStartDate,
                endDate = endDate,
                firstPaymentMade = firstPaymentMade,
                note = note
            )

            result.fold(
                onSuccess = {
                    _state.value = _state.value.copy(success = true, isLoading = false)
                },
                onFailure = { error ->
                    _state.value = _state.value.copy(
                        error = "Erreur lors de la création: ${error.message}", isLoading = false
                    )
                }
            )
        }
    }
}
