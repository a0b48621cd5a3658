/*
 * Draws one row of a lazy list of template courses: it casts the element of items at the given
 * index to TemplateCourse and shows its card, wrapping click and delete so each callback receives
 * that course.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import ch.inti.jiujitsu.shared.domain.entities.TemplateCourse

/**
 * Item content of the template course list: shows one card per template course.
 */
class TemplateManagementScreenTemplateCoursesListLambdaLambdaInlinedItemsDefaultClosure74x73x4(
    private val items: List<Any?>,
    private val onTemplateCourseClick: (TemplateCourse) -> Unit,
    private val onDeleteTemplateCourse: (TemplateCourse) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Throws if index lies outside items or the element is null or of another type.
        val templateCourse = items[index] as TemplateCourse
        TemplateCourseCard(
            templateCourse,
            { onTemplateCourseClick(templateCourse) },
            { onDeleteTemplateCourse(templateCourse) }
        )
    }
}
