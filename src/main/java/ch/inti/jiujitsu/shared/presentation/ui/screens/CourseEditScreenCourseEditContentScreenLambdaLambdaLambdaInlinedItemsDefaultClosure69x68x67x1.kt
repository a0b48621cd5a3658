package ch.inti.jiujitsu.shared.presentation.ui.screens

// Default content type for list items: none
object CourseEditScreenCourseEditContentScreenLambdaLambdaLambdaInlinedItemsDefaultClosure69x68x67x1 : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
