package ch.inti.jiujitsu.shared.presentation.ui.screens

/**
 * Maps an item index to the key of the day template at that index.
 */
class TemplateManagementScreenDayTemplatesListLambdaLambdaInlinedItemsDefaultClosure62x61x2(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
