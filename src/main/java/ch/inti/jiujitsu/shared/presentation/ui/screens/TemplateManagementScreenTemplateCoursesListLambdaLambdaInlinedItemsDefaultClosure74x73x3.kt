package ch.inti.jiujitsu.shared.presentation.ui.screens

/**
 * Maps an item index to the content type of the template course at that index.
 */
class TemplateManagementScreenTemplateCoursesListLambdaLambdaInlinedItemsDefaultClosure74x73x3(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
