/*
 * Holds the screen state for creating a template course, with separate loading flags for
 * submitting and for fetching the day templates to choose from.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import ch.inti.jiujitsu.shared.domain.entities.DayTemplate

data class CreateTemplateCourseState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val success: Boolean = false,
    val isLoadingDayTemplates: Boolean = false,
    val availableDayTemplates: List<DayTemplate> = emptyList()
)
