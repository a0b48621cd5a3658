/*
 * Immutable snapshot of the template defaults form: default course time 18:00 to 19:30,
 * instructor, level and participant cap, with loading, saving and loaded flags plus one-off error
 * and success messages.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import ch.inti.jiujitsu.shared.domain.entities.CourseLevel

data class TemplateSettingsState(
    val isLoading: Boolean = false,
    val isSaving: Boolean = false,
    val isLoaded: Boolean = false,
    val defaultStartHour: Int = 18,
    val defaultStartMinute: Int = 0,
    val defaultEndHour: Int = 19,
    val defaultEndMinute: Int = 30,
    val defaultInstructor: String = "",
    val defaultLevel: CourseLevel = CourseLevel.ALL_LEVELS,
    val defaultMaxParticipants: Int = 20,
    val error: String? = null,
    val successMessage: String? = null
)
