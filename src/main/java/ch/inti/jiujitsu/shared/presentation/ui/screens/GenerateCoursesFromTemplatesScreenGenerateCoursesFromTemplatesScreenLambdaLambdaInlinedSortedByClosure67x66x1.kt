/*
 * Orders day templates by dayOfWeek, ascending. compareValues puts a null dayOfWeek, if the type
 * allows one, first.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens

import ch.inti.jiujitsu.shared.domain.entities.DayTemplate

class GenerateCoursesFromTemplatesScreenGenerateCoursesFromTemplatesScreenLambdaLambdaInlinedSortedByClosure67x66x1 : Comparator<DayTemplate> {
    override fun compare(first: DayTemplate, second: DayTemplate): Int =
        compareValues(first.dayOfWeek, second.dayOfWeek)
}
