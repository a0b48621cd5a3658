/*
 * Adapts a per-row key function to the index-based lookup a lazy list expects. It fetches the row
 * of day templates at the index and passes it on.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens

import ch.inti.jiujitsu.shared.domain.entities.DayTemplate

/** Liefert den Schlüssel des Elements an der angegebenen Position. */
class GenerateCoursesFromTemplatesScreenGenerateCoursesFromTemplatesScreenLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure67x66x48x47x2(
    private val key: (List<DayTemplate>) -> Any,
    private val items: List<List<DayTemplate>>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
