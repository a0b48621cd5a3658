package ch.inti.jiujitsu.shared.presentation.ui.screens

/**
 * Maps an item index to the key of the template course at that index.
 */
class TemplateManagementScreenTemplateCoursesListLambdaLambdaInlinedItemsDefaultClosure74x73x2(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
