package ch.inti.jiujitsu.shared.presentation.ui.screens

/**
 * Default content type for the day template items: none.
 */
object TemplateManagementScreenDayTemplatesListLambdaLambdaInlinedItemsDefaultClosure62x61x1 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
