package ch.inti.jiujitsu.shared.presentation.ui.screens

/**
 * Default content type for the template course items: none.
 */
object TemplateManagementScreenTemplateCoursesListLambdaLambdaInlinedItemsDefaultClosure74x73x1 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
