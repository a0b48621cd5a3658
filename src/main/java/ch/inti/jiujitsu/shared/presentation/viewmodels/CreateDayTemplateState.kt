/*
 * State for the day-template form, including the stored templates used for duplicate-name checks.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import ch.inti.jiujitsu.shared.domain.entities.DayTemplate

data class CreateDayTemplateState(
    val isLoading: Boolean = false,
    val success: Boolean = false,
    val error: String? = null,
    val existingTemplates: List<DayTemplate> = emptyList()
)
