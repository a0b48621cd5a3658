/*
 * Immutable snapshot of the course-generation screen: loaded templates, chosen template ids, start
 * date and week count, plus separate flags for loading, generating, success and an error message.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import ch.inti.jiujitsu.shared.domain.entities.DayTemplate
import kotlinx.datetime.LocalDate

data class GenerateCoursesState(
    val isLoading: Boolean = false,
    val dayTemplates: List<DayTemplate> = emptyList(),
    val selectedDayTemplateIds: Set<String> = emptySet(),
    val startDate: LocalDate = getCurrentDate(),
    val numberOfWeeks: Int = 1,
    val error: String? = null,
    val isGenerating: Boolean = false,
    val generationSuccess: Boolean = false,
    val generatedCoursesCount: Int = 0
)
