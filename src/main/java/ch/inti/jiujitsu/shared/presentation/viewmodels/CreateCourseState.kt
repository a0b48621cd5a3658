/*
 * Loading, error and success flags for one course-creation request.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

data class CreateCourseState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val success: Boolean = false
)
