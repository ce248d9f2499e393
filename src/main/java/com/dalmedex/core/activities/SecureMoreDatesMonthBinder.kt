/*
 * Creates month header containers and fills each one with the month name in title case, followed
 * by the year.
 */
package com.dalmedex.core.activities

import android.view.View
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder

class SecureMoreDatesMonthBinder :
    MonthHeaderFooterBinder<SecureMoreDatesMonthViewContainer> {
    override fun create(view: View) =
        SecureMoreDatesMonthViewContainer(view)

    override fun bind(container: SecureMoreDatesMonthViewContainer, month: CalendarMonth) {
        // The month enum name is upper case: JANUARY is lowercased and its first letter
        // capitalised, giving "January", then a space and the year.
        container.textView.text =
            month.yearMonth.month.name.lowercase().replaceFirstChar {
                it.uppercase()
            } + " " + month.year
    }
}
