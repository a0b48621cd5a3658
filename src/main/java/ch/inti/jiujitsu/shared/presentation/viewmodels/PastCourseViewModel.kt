/*
 * Holds the past-courses screen state. Courses stream in from the use case's flow, pass through
 * the two toggle filters and land in state.pastCourses. Refreshing only asks the use case to
 * reload and tracks the loading and error flags. New courses reach the screen through the same
 * collected flow, not through the refresh result.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import androidx.compose.foundation.lazy.LazyListState
import ch.inti.jiujitsu.shared.domain.entities.Course
import ch.inti.jiujitsu.shared.domain.usecases.GetPastCoursesUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class PastCourseViewModel(
    private val getPastCoursesUseCase: GetPastCoursesUseCase,
) {

    /**
     * Coroutines launched here run on the Main dispatcher, so every write to _state happens on the
     * main thread.
     */
    private val viewModelScope = CoroutineScope(Dispatchers.Main + Job())

    // Internal state for UI
    private val _state = MutableStateFlow(PastCourseState())
    val state: StateFlow<PastCourseState> = _state.asStateFlow()

    // List scroll state
    val listState = LazyListState()

    // Internal flows for reactive filtering
    private val allPastCourses = MutableStateFlow<List<Course>>(emptyList())

    init {
        // Collect courses and update state
        viewModelScope.launch {
            // Each emission replaces the unfiltered cache before filtering, so toggles can filter
            // again later without fetching.
            getPastCoursesUseCase().collect { courses ->
                allPastCourses.value = courses
                updateFilteredCourses()
            }
        }
    }

    /**
     * Always starts from the unfiltered cache, applying the participant filter and then the
     * check-in filter. For example, with both flags on, a course with 3 participants that the user
     * did not check into is dropped.
     */
    private fun updateFilteredCourses() {
        val filtered = if (_state.value.showOnlyWithParticipants) {
            allPastCourses.value.filter { it.currentParticipants > 0 }
        } else {
            allPastCourses.value
        }
        
        // When showOnlyParticipated is false the condition is true for every course, so nothing
        // more is removed.
        _state.value = _state.value.copy(pastCourses = filtered.filter { !_state.value.showOnlyParticipated || it.userCheckedIn })
    }

    fun toggleShowOnlyWithParticipants() {
        _state.value = _state.value.copy(
            showOnlyWithParticipants = !_state.value.showOnlyWithParticipants
        )
        // The flag must be flipped first, because updateFilteredCourses reads it back from _state.
        updateFilteredCourses()
    }

    fun toggleShowOnlyParticipated() {
        _state.value = _state.value.copy(
            showOnlyParticipated = !_state.value.showOnlyParticipated
        )
        updateFilteredCourses()
    }

    /**
     * Month.ordinal is zero-based, so MARCH (ordinal 2) is sent as month 3, and the call is
     * flagged as a month change.
     */
    fun updateMonthYear(month: kotlinx.datetime.Month, year: Int) {
        _state.value = _state.value.copy(
            selectedMonth = month,
            selectedYear = year
        )
        // Fetch past courses for the selected month
        refreshPastCourses(month.ordinal + 1, year, true)
    }

    fun refreshPastCourses(month: Int? = null, year: Int? = null, isMonthChange: Boolean = false) {
        viewModelScope.launch {
            // Update state to show loading
            _state.value = _state.value.copy(
                isLoading = true, 
                error = null,
                isLoadingNewMonth = isMonthChange
            )
            
            val result = getPastCoursesUseCase.refresh(month, year)
            result.onSuccess {
                _state.value = _state.value.copy(
                    isLoading = false, 
                    hasLoadedOnce = true,
                    isLoadingNewMonth = false
                )
            }
            // Failure also sets hasLoadedOnce. A null exception message falls back to the fixed
            // text.
            result.exceptionOrNull()?.let { exception ->
                _state.value = _state.value.copy(
                    isLoading = false,
                    error = exception.message ?: "Failed to load past courses",
                    hasLoadedOnce = true,
                    isLoadingNewMonth = false
                )
            }
        }
    }
}
