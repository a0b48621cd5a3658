/*
 * Keeps the ranking screen's state in one StateFlow. A collector started in init merges the month,
 * year and overall rankings with the current user and permissions into that state.
 * refreshAllRankings asks each ranking use case to reload and sets only the loading, error and
 * hasLoadedOnce flags; ranking lists reach the state only through that collector. The UI reads
 * state and listState and calls the setters.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import androidx.compose.foundation.lazy.LazyListState

import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.domain.usecases.GetCurrentUserUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetMonthRankingUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetOverallRankingUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetPermissionsUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetUserByIdUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetYearRankingUseCase
import ch.inti.jiujitsu.shared.domain.utils.PermissionChecker
import ch.inti.jiujitsu.shared.presentation.ui.screens.RankingPeriod

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine

class RankingViewModel(
    private val getMonthRankingUseCase: GetMonthRankingUseCase,
    private val getYearRankingUseCase: GetYearRankingUseCase,
    private val getOverallRankingUseCase: GetOverallRankingUseCase,
    private val getUserByIdUseCase: GetUserByIdUseCase,
    private val getCurrentUserUseCase: GetCurrentUserUseCase,
    private val getPermissionsUseCase: GetPermissionsUseCase,
) {
    /**
     * Coroutines launched here run on the main dispatcher, so the reads and copy-writes of _state
     * below happen on one thread.
     */
    private val viewModelScope = CoroutineScope(Dispatchers.Main + Job())

    /**
     * Every update replaces the whole state with a copy, so fields not named in a copy call keep
     * their previous values.
     */
    private val _state = MutableStateFlow(RankingState())
    val state: StateFlow<RankingState> = _state.asStateFlow()

    /**
     * Held here so the list's scroll position lives as long as this view model rather than one
     * composition.
     */
    val listState = LazyListState()

    /**
     * combine emits only after each of the five flows has emitted at least once, so isLoading
     * stays at its initial value until then.
     */
    init {
        // Observe ranking, user and permission updates
        viewModelScope.launch {
            // Combine all five flows in a single collector to avoid concurrent state updates
            combine(
                getMonthRankingUseCase(),
                getYearRankingUseCase(),
                getOverallRankingUseCase(),
                getCurrentUserUseCase(),
                getPermissionsUseCase()
            ) { monthRanking, yearRanking, overallRanking, currentUser, permissions ->
                // Update state atomically with all values together
                _state.value = _state.value.copy(
                    monthRanking = monthRanking,
                    yearRanking = yearRanking,
                    overallRanking = overallRanking,
                    currentUser = currentUser,
                    permissions = permissions,
                    isLoading = false
                )
            }.collect()
        }
    }

    /** Trigger refresh of all ranking periods */
    fun refreshAllRankings() {
        // Only failure is read from the refresh results; ranking lists in the state change only
        // through the collector in init.
        viewModelScope.launch {
            // Only show loading state until the rankings have been loaded once
            val isInitialLoad = !_state.value.hasLoadedOnce
            _state.value = _state.value.copy(
                isLoading = isInitialLoad,
                error = null
            )

            // The three refreshes run one after another, so the total wait is the sum of all
            // three.
            val monthResult = getMonthRankingUseCase.refresh()
            val yearResult = getYearRankingUseCase.refresh()
            val overallResult = getOverallRankingUseCase.refresh()

            // A single failure, for example a failed year refresh after a successful month
            // refresh, gives one shared error message. hasLoadedOnce is still set, so later
            // refreshes do not show loading.
            if (monthResult.isFailure || yearResult.isFailure || overallResult.isFailure) {
                _state.value = _state.value.copy(
                    isLoading = false,
                    error = "Failed to load rankings",
                    hasLoadedOnce = true
                )
                return@launch
            }

            // Short delay before hiding the loading state
            delay(200)

            _state.value = _state.value.copy(
                isLoading = false,
                hasLoadedOnce = true
            )
        }
    }

    /**
     * Returns null both when the use case fails and when it succeeds with no user.
     */
    suspend fun getUserById(userId: String): User? {
        return getUserByIdUseCase(userId).getOrNull()
    }

    fun clearError() {
        _state.value = _state.value.copy(error = null)
    }

    /**
     * Checks the latest snapshot, so the answer can change once the collector delivers the user
     * and permissions.
     */
    fun canViewUserProfile(): Boolean {
        return PermissionChecker.canViewUserProfile(_state.value.currentUser, _state.value.permissions)
    }

    /**
     * Changes only the selection and starts no refresh.
     */
    fun setSelectedPeriod(period: RankingPeriod) {
        _state.value = _state.value.copy(selectedPeriod = period)
    }
}
