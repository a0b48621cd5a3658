package ch.inti.jiujitsu.shared.presentation.ui.screens

/**
 * Maps an item index to the content type of the day template at that index.
 */
class TemplateManagementScreenDayTemplatesListLambdaLambdaInlinedItemsDefaultClosure62x61x3(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
