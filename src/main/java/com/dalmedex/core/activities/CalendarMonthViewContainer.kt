/*
 * Binds the month header layout and exposes its header text view.
 */
package com.dalmedex.core.activities

import android.view.View
import android.widget.TextView
import com.dalmedex.core.databinding.LayoutCalendarHeaderBinding
import com.kizitonwose.calendarview.ui.ViewContainer

class CalendarMonthViewContainer(view: View) : ViewContainer(view) {
    var localBinding: LayoutCalendarHeaderBinding
    init {
        localBinding = LayoutCalendarHeaderBinding.bind(view)
    }
    /**
     * Declared after init so that localBinding is already set when this initializer reads it.
     */
    val textView: TextView = localBinding.exFourHeaderText

}
