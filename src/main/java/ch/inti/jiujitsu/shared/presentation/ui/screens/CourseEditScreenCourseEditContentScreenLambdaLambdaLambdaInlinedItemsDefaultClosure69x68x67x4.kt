/*
 * Draws each lazy-list row: the item at the index is cast to CourseResource and shown as an
 * EditableResourceCard.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import ch.inti.jiujitsu.shared.domain.entities.CourseResource
import ch.inti.jiujitsu.shared.presentation.viewmodels.CourseEditState
import ch.inti.jiujitsu.shared.presentation.viewmodels.CourseEditViewModel

class CourseEditScreenCourseEditContentScreenLambdaLambdaLambdaInlinedItemsDefaultClosure69x68x67x4(
    private val items: List<Any?>,
    private val viewModel: CourseEditViewModel,
    private val state: State<CourseEditState>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Throws ClassCastException if the list holds anything other than CourseResource.
        val resource = items[index] as CourseResource
        // Removal is delegated to the view model; the last argument is false while loading.
        EditableResourceCard(
            resource,
            { viewModel.removeResource(resource) },
            !state.value.isLoading
        )
    }
}
