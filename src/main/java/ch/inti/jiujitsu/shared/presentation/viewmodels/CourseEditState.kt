/*
 * Holds one immutable snapshot of a course edit form, covering field values, a loading flag, an
 * optional error message and a success flag; defaults give an empty form with no times set.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import ch.inti.jiujitsu.shared.domain.entities.CourseLevel
import ch.inti.jiujitsu.shared.domain.entities.CourseResource
import kotlinx.datetime.LocalDateTime

data class CourseEditState(
    val isLoading: Boolean = false,
    val title: String = "",
    val description: String = "",
    val instructor: String = "",
    val startTime: LocalDateTime? = null,
    val endTime: LocalDateTime? = null,
    val level: CourseLevel = CourseLevel.ALL_LEVELS,
    val maxParticipants: Int = 20,
    val instructorNotes: String = "",
    val resources: List<CourseResource> = emptyList(),
    val error: String? = null,
    val success: Boolean = false
)
