/*
 * Holds one calendar day cell and forwards taps to the booking duration activity. The activity
 * decides whether the day is selectable, then updates the selection, the calendar display, the
 * selected dates and the available leases.
 */
package com.dalmedex.core.activities

import android.view.View
import android.widget.TextView
import com.dalmedex.core.databinding.LayoutCalendarDayBinding
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.ui.ViewContainer

class CalendarDayViewContainer(activity: BookingDurationActivity, view: View) : ViewContainer(view) {
    /**
     * Must be assigned before the cell is tapped, since the click listener reads it.
     */
    lateinit var day: CalendarDay

    var localBinding: LayoutCalendarDayBinding
    var dayText: TextView
    var roundBgView: View

    init {
        localBinding = LayoutCalendarDayBinding.bind(view)
        dayText = localBinding.exFourDayText
        roundBgView = localBinding.exFourRoundBgView
        view.setOnClickListener {
            // Do not process any events if the day is disabled
            if (activity.dayShouldBeDisabled(day)) return@setOnClickListener
            activity.handleCalendarSelection(day.date)
            // Selection is applied before the redraw so the calendar shows the new state.
            activity.binding.calendarView.notifyCalendarChanged()
            activity.updateSelectedDates()
            activity.getAvailableLeases()
        }
    }

}
