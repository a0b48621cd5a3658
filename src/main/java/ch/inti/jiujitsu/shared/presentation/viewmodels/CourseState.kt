package ch.inti.jiujitsu.shared.presentation.viewmodels

import ch.inti.jiujitsu.shared.domain.entities.Course
import kotlinx.datetime.LocalDate

data class CourseState(
    val isLoading: Boolean = false,
    val upcomingCourses: List<Course> = emptyList(),
    val error: String? = null,
    val successMessage: String? = null,
    val hasLoadedOnce: Boolean = false, // Track initial load to prevent empty state flicker
    val selectedDate: LocalDate? = null // Currently selected date in calendar
)
