/*
 * Represents one course detail load as waiting, a loaded CourseDetail, or an error message.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import ch.inti.jiujitsu.shared.domain.entities.CourseDetail

sealed class CourseDetailState {
    data object Loading : CourseDetailState()
    data class Success(val detail: CourseDetail) : CourseDetailState()
    data class Error(val message: String) : CourseDetailState()
}
