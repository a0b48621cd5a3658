/*
 * Immutable snapshot of the past-courses screen, replaced as a whole through copy. By default
 * courses without participants are hidden, and courses show whether or not the user checked in.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import ch.inti.jiujitsu.shared.domain.entities.Course
import ch.inti.jiujitsu.shared.utils.getSwissTimeZone
import kotlin.time.Clock
import kotlinx.datetime.toLocalDateTime

/**
 * Month and year are read from the clock in the Swiss time zone whenever an instance is built
 * without them.
 */
data class PastCourseState(
    val isLoading: Boolean = false,
    val pastCourses: List<Course> = emptyList(),
    val error: String? = null,
    val hasLoadedOnce: Boolean = false,
    val showOnlyWithParticipants: Boolean = true, // Default: show only courses with participants
    val showOnlyParticipated: Boolean = false, // Default: show all courses
    val selectedMonth: kotlinx.datetime.Month = Clock.System.now()
        .toLocalDateTime(getSwissTimeZone())
        .month,
    val selectedYear: Int = Clock.System.now()
        .toLocalDateTime(getSwissTimeZone())
        .year,
    val isLoadingNewMonth: Boolean = false,
)
