package ch.inti.jiujitsu.shared.presentation.viewmodels

import ch.inti.jiujitsu.shared.domain.entities.DayTemplate

/**
 * État pour le formulaire de template de jour
 */
data class DayTemplateFormState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val success: Boolean = false,
    val dayTemplate: DayTemplate? = null
)
