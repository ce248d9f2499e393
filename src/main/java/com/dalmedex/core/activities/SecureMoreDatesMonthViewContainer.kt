/*
 * Holds the month header layout's binding and caches its header text view once in init, so
 * SecureMoreDatesMonthBinder can write the month label into it.
 */
package com.dalmedex.core.activities

import android.view.View
import android.widget.TextView
import com.dalmedex.core.databinding.LayoutCalendarHeaderBinding
import com.kizitonwose.calendarview.ui.ViewContainer

class SecureMoreDatesMonthViewContainer(view: View) : ViewContainer(view) {
    var localBinding: LayoutCalendarHeaderBinding
    var textView: TextView

    init {
        localBinding = LayoutCalendarHeaderBinding.bind(view)
        textView = localBinding.exFourHeaderText
    }
}
