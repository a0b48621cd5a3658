/*
 * Default content-type function for a lazy list of day-template rows. It returns null for every
 * row, so all rows share one content type.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens

import ch.inti.jiujitsu.shared.domain.entities.DayTemplate

object GenerateCoursesFromTemplatesScreenGenerateCoursesFromTemplatesScreenLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure67x66x48x47x1 : (List<DayTemplate>) -> Nothing? {
    override fun invoke(item: List<DayTemplate>): Nothing? = null
}
