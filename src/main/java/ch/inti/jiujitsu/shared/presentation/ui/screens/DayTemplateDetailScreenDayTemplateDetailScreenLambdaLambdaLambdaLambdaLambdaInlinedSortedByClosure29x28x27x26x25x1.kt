/*
 * Orders template courses by startTime, ascending. compareValues also puts a null startTime, if
 * the type allows one, before any value.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens

import ch.inti.jiujitsu.shared.domain.entities.TemplateCourse

class DayTemplateDetailScreenDayTemplateDetailScreenLambdaLambdaLambdaLambdaLambdaInlinedSortedByClosure29x28x27x26x25x1 : Comparator<TemplateCourse> {
    override fun compare(first: TemplateCourse, second: TemplateCourse): Int =
        compareValues(first.startTime, second.startTime)
}
