package ch.inti.jiujitsu.shared.presentation.ui.screens

import androidx.compose.runtime.MutableState

import ch.inti.jiujitsu.shared.domain.entities.TemplateCourse

class DayTemplateDetailScreenDayTemplateDetailScreenClosure4x1x2x1x2x4x1x1(
    private val course: TemplateCourse,
    private val showDeleteCourseDialog: MutableState<TemplateCourse?>
) : () -> Unit {
    override fun invoke() {
        showDeleteCourseDialog.value = course
    }
}
