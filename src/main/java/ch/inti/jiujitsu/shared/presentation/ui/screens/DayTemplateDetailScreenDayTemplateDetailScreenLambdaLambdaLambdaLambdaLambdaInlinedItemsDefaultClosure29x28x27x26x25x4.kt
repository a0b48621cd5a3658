/*
 * Renders one item of a lazy list of template courses. It takes the course at the given index and
 * builds a delete-click handler bound to that course and to the dialog state, then draws
 * CourseTemplateCard with both.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import ch.inti.jiujitsu.shared.domain.entities.TemplateCourse

class DayTemplateDetailScreenDayTemplateDetailScreenLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure29x28x27x26x25x4(
    private val items: List<TemplateCourse>,
    private val showDeleteCourseDialog: MutableState<TemplateCourse?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or an IndexOutOfBoundsException is thrown.
        val course = items[index]
        // Keyed on course, so the handler is rebuilt only when a different course shows up at this
        // index.
        val onDeleteClick = remember(course) {
            DayTemplateDetailScreenDayTemplateDetailScreenClosure4x1x2x1x2x4x1x1(course, showDeleteCourseDialog)
        }
        CourseTemplateCard(course, onDeleteClick)
    }
}
