/*
 * Creates month header containers and fills each one with the month name in title case, followed
 * by the year.
 */
package com.dalmedex.core.activities

import android.view.View
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import java.util.Locale

internal class CalendarMonthHeaderBinder : MonthHeaderFooterBinder<CalendarMonthViewContainer> {
    override fun create(view: View): CalendarMonthViewContainer = CalendarMonthViewContainer(view)
    override fun bind(container: CalendarMonthViewContainer, month: CalendarMonth) {
        // The enum name is uppercase, so it is lowercased and its first letter titlecased: MARCH
        // becomes "March".
        var result = month.yearMonth.month.name.lowercase(Locale.getDefault())
        if (result.isNotEmpty()) {
            result = result.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
        }
        container.textView.text = "$result ${month.year}"
    }
}
