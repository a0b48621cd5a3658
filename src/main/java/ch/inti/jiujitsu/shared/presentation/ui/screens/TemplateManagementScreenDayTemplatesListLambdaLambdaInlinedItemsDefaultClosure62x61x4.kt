/*
 * Draws one row of a lazy list of day templates: it casts the element of items at the given index
 * to DayTemplate and shows its card, passing click and delete on to the callbacks.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import ch.inti.jiujitsu.shared.domain.entities.DayTemplate

/**
 * Item content of the day template list: shows one card per day template.
 */
class TemplateManagementScreenDayTemplatesListLambdaLambdaInlinedItemsDefaultClosure62x61x4(
    private val items: List<Any?>,
    private val onDayTemplateClick: (DayTemplate) -> Unit,
    private val onDeleteDayTemplate: (DayTemplate) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Throws if index lies outside items or the element is null or of another type.
        val dayTemplate = items[index] as DayTemplate
        DayTemplateCard(
            dayTemplate,
            { onDayTemplateClick(dayTemplate) },
            { onDeleteDayTemplate(dayTemplate) }
        )
    }
}
