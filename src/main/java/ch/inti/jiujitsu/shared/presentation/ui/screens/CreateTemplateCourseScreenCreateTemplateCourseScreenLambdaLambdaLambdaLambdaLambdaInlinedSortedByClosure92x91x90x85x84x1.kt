/*
 * Generic comparator that casts both arguments to DayTemplate and compares their dayOfWeek values
 * with compareValues.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens

import ch.inti.jiujitsu.shared.domain.entities.DayTemplate

// Orders day templates by day of week
class CreateTemplateCourseScreenCreateTemplateCourseScreenLambdaLambdaLambdaLambdaLambdaInlinedSortedByClosure92x91x90x85x84x1<T> : Comparator<T> {
        override fun compare(a: T, b: T): Int {
            // Elements that are not DayTemplate throw ClassCastException.
            return compareValues((a as DayTemplate).dayOfWeek, (b as DayTemplate).dayOfWeek)
        }
    }
