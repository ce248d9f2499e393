/*
 * Adapts the activity's summaryDateFormatter into a function that turns a LocalDate into formatted
 * text.
 */
package com.dalmedex.core.activities

import java.time.LocalDate

internal class SummaryDateFormatFunction(private val activity: BookingDurationActivity) :
    (LocalDate) -> CharSequence {
    override fun invoke(it: LocalDate): CharSequence =
        activity.summaryDateFormatter.format(it)
}
