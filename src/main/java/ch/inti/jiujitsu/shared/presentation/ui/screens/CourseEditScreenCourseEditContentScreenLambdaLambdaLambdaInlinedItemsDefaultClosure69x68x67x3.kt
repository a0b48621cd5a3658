package ch.inti.jiujitsu.shared.presentation.ui.screens

// Maps an item index to the content type of the item at that index
class CourseEditScreenCourseEditContentScreenLambdaLambdaLambdaInlinedItemsDefaultClosure69x68x67x3(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
