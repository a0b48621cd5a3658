package ch.inti.jiujitsu.shared.presentation.viewmodels

import androidx.compose.foundation.lazy.LazyListState
import ch.inti.jiujitsu.shared.domain.usecases.CancelCourseCheckInUseCase
import ch.inti.jiujitsu.shared.domain.usecases.CheckInToCourseUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetUpcomingCoursesUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate

class CourseViewModel(
    private val getUpcomingCoursesUseCase: GetUpcomingCoursesUseCase,
    private val checkInToCourseUseCase: CheckInToCourseUseCase,
    private val cancelCourseCheckInUseCase: CancelCourseCheckInUseCase
) {
    private val viewModelScope = CoroutineScope(Dispatchers.Main + Job())

    private val _state = MutableStateFlow(CourseState())
    val state: StateFlow<CourseState> = _state.asStateFlow()

    // LazyListState for calendar scroll functionality
    val listState = LazyListState()

    // Separate LazyListState for month calendar
    val calendarListState = LazyListState()

    init {
        // Collect upcoming courses flow into state
        viewModelScope.launch {
            getUpcomingCoursesUseCase().collect { courses ->
                _state.value = _state.value.copy(
                    upcomingCourses = courses,
                    // Don't set isLoading to false here - let refresh handle it
                )
            }
        }
    }

    fun refreshUpcomingCourses() {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, error = null)

            val result = getUpcomingCoursesUseCase.refresh()

            if (result.isSuccess) {
                // Mark as loaded for first time (has data) to prevent empty state flicker
                // Empty state will show after first successful empty fetch
                viewModelScope.launch {
                    delay(200) // Small delay to prevent UI flash
                    _state.value = _state.value.copy(isLoading = false, hasLoadedOnce = true)
                }
            }

            if (result.isFailure) {
                _state.value = _state.value.copy(
                    isLoading = false,
                    error = result.exceptionOrNull()?.message ?: "Failed to load upcoming courses"
                )
            }
        }
    }

    fun checkInToCourse(courseId: String) {
        viewModelScope.launch {
            _state.value = _state.value.copy(error = null, successMessage = null)

            val result = checkInToCourseUseCase(courseId)

            if (result.isSuccess) {
                _state.value = _state.value.copy(
                    successMessage = "Inscription confirmée!"
                )
                // No need to manually refresh - Flow automatically updates UI via upcomingCourses flow
            }

            if (result.isFailure) {
                _state.value = _state.value.copy(
                    error = result.exceptionOrNull()?.message ?: "Impossible de s'inscrire"
                )
            }
        }
    }

    fun cancelCheckIn(courseId: String) {
        viewModelScope.launch {
            _state.value = _state.value.copy(error = null, successMessage = null)

            val result = cancelCourseCheckInUseCase(courseId)

            if (result.isSuccess) {
                _state.value = _state.value.copy(
                    successMessage = "Inscription annulée"
                )
                // No need to manually refresh - Flow automatically updates UI via upcomingCourses flow
            }

            if (result.isFailure) {
                _state.value = _state.value.copy(
                    error = result.exceptionOrNull()?.message ?: "Impossible d'annuler"
                )
            }
        }
    }

    fun clearError() {
        _state.value = _state.value.copy(error = null)
    }

    fun clearSuccessMessage() {
        _state.value = _state.value.copy(successMessage = null)
    }

    fun updateSelectedDate(date: LocalDate?) {
        _state.value = _state.value.copy(selectedDate = date)
    }

    // Called when the screen that holds this view model leaves the composition
    fun onCleared() {
        viewModelScope.cancel()
    }
}
