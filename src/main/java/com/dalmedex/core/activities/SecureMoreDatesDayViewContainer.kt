/*
 * Handles taps on one day cell of the booking calendar. Disabled days are skipped. Otherwise the
 * tap updates the activity's start and end dates: a range in multi mode, a single day in other
 * modes. It then either builds a default booking option itself when there is no site, or hands off
 * to handleSelectedDate. In multi mode it also turns the continue button on or off. All selection
 * state lives on the activity. The listener reads `day`, which must be assigned before any tap,
 * and the second init block caches the cell's views.
 */
package com.dalmedex.core.activities

import android.view.View
import android.widget.TextView
import com.dalmedex.core.databinding.LayoutCalendarDayBinding
import com.dalmedex.core.graphql.queries.GetSecureCarParkBookingOptionsQuery
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.ui.ViewContainer

class SecureMoreDatesDayViewContainer(
    private val activity: SecureMoreDatesActivity,
    view: View
) : ViewContainer(view) {
    init {
        view.setOnClickListener {
            val disabled = activity.dayShouldBeDisabled(day)
            if (!disabled) {
                val date = day.date

                // Handle the selection
                if (activity.isMulti()) {
                    // With nothing selected yet, the first tap only sets the start of the range.
                    if (activity.startDate == null && activity.endDate == null) {
                        activity.startDate = date
                    } else {
                        // The range is completed only by a later date: with start on the 10th,
                        // tapping the 8th or the 10th leaves the selection unchanged. If only an
                        // end date is set, the tap does nothing.
                        if (activity.startDate != null && activity.endDate == null) {
                            if (date.isAfter(activity.startDate)) {
                                activity.endDate = date
                            }
                        } else {
                            if (activity.startDate != null) {
                                // During an active multi booking, a tap moves only the end date,
                                // with no check against the start. Otherwise the tap begins a new
                                // range at this date.
                                if (activity.isActiveMultiBooking()) {
                                    activity.endDate = date
                                } else {
                                    activity.startDate = date
                                    activity.endDate = null
                                }
                            }
                        }
                    }
                } else {
                    // In single mode, start and end are the same day.
                    activity.startDate = date
                    activity.endDate = date
                }

                if (activity.site == null) {
                    // With no site, the option covers the whole day. For today, it starts ten
                    // minutes after the current time instead of at midnight.
                    var timeFrom = "00:00:00"
                    if (date.isEqual(activity.dateNow())) {
                        timeFrom = activity.timeFormatter.format(activity
                            .timeNow().plusMinutes(10))
                    }
                    // A fixed time suffix is appended to the date's ISO string, giving
                    // "yyyy-MM-ddT06:00:00.000Z".
                    val startTime = date.toString() + "T06:00:00.000Z"
                    activity.selectedOption = GetSecureCarParkBookingOptionsQuery.GetSecureCarParkBookingOption(
                        productCategory = activity.categoryType,
                        date = startTime,
                        startTime = timeFrom,
                        endTime = "23:59:59",
                        startNextDay = false,
                        endNextDay = activity.leaveNextDayChecked,
                        multiDay = null,
                        entryTimeEnd = null,
                        exitTimeStart = null,
                        startDateTime = null,
                        endDateTime = null,
                        bookByDateTime = null
                    )
                } else {
                    // With a site, option selection for the date is delegated to the activity.
                    activity.handleSelectedDate()
                }

                // The continue button only depends on the selection for multi-day bookings
                if (activity.isMulti()) {
                    // Continue is enabled only once both ends are set. Outside multi mode this
                    // code leaves the button alone.
                    if (activity.startDate != null && activity.endDate != null) {
                        activity.enableContinueButton()
                    } else {
                        activity.disableContinueButton()
                    }
                }
            }

            // Runs on every tap, even on disabled days, so all cells redraw with the new
            // selection.
            activity.binding.calendarView.notifyCalendarChanged()
        }
    }

    var localBinding: LayoutCalendarDayBinding
    /**
     * Set by the calendar's day binder; reading it in the listener before that assignment throws.
     */
    lateinit var day: CalendarDay
    var dayText: TextView
    var roundBgView: View

    init {
        // Bound once so the binder can style the text and background without repeated lookups.
        localBinding = LayoutCalendarDayBinding.bind(view)
        dayText = localBinding.exFourDayText
        roundBgView = localBinding.exFourRoundBgView
    }
}
