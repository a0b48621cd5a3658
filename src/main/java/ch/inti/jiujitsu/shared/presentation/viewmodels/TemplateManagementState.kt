/*
 * Immutable snapshot of the template management screen: no template lists, the first tab, no
 * loading and no error by default.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import ch.inti.jiujitsu.shared.domain.entities.DayTemplate
import ch.inti.jiujitsu.shared.domain.entities.TemplateCourse

data class TemplateManagementState(
    val isLoading: Boolean = false,
    val dayTemplates: List<DayTemplate> = emptyList(),
    val templateCourses: List<TemplateCourse> = emptyList(),
    val selectedTab: Int = 0,
    val error: String? = null
)
