/*
 * Holds the screen state for a day template's detail, which starts as null, and its available
 * template courses, each with its own loading flag.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import ch.inti.jiujitsu.shared.domain.entities.DayTemplateDetail
import ch.inti.jiujitsu.shared.domain.entities.TemplateCourse

data class DayTemplateDetailState(
    val isLoading: Boolean = false,
    val dayTemplateDetail: DayTemplateDetail? = null,
    val availableCourses: List<TemplateCourse> = emptyList(),
    val isLoadingAvailableCourses: Boolean = false,
    val error: String? = null
)
