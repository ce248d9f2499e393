/*
 * Stand-in for the CalendarView 1.x API (com.kizitonwose.calendarview; 1.x is not served, 2.x has
 * another API): a vertical list of month grids from the set-up start month to the end month. Each
 * month shows its header (cv_monthHeaderResource) and weeks of seven day cells (cv_dayViewResource),
 * starting on the set-up first day of the week; the cells are made and filled through the app's
 * binders. The attributes are declared in the app's res/values.
 */
package com.kizitonwose.calendarview

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import com.kizitonwose.calendarview.utils.yearMonth
import java.time.DayOfWeek
import java.time.YearMonth

class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val dayViewResource: Int
    private val monthHeaderResource: Int

    private var months = emptyList<YearMonth>()
    private var firstDayOfWeek = DayOfWeek.MONDAY
    private var scrollTarget: YearMonth? = null
    private val monthViews = HashMap<YearMonth, View>()
    private val headers = mutableListOf<Pair<CalendarMonth, ViewContainer>>()
    private val days = mutableListOf<Pair<CalendarDay, ViewContainer>>()

    var dayBinder: DayBinder<*>? = null
        set(value) {
            field = value
            rebuild()
        }

    var monthHeaderBinder: MonthHeaderFooterBinder<*>? = null
        set(value) {
            field = value
            rebuild()
        }

    init {
        orientation = VERTICAL
        val names = listOf("cv_dayViewResource", "cv_monthHeaderResource")
        val ids = names.map { context.resources.getIdentifier(it, "attr", context.packageName) }
        val sorted = ids.sorted()
        val values = context.obtainStyledAttributes(attrs, sorted.toIntArray())
        val resources = ids.map { if (it == 0) 0 else values.getResourceId(sorted.indexOf(it), 0) }
        values.recycle()
        dayViewResource = resources[0]
        monthHeaderResource = resources[1]
    }

    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek
        months = generateSequence(startMonth) { it.plusMonths(1) }.takeWhile { it <= endMonth }.toList()
        rebuild()
    }

    /** Scrolls the enclosing scroll view to the month, once it is shown. */
    fun scrollToMonth(month: YearMonth) {
        scrollTarget = month
        scrollToTarget()
    }

    /** Binds every shown cell and header again. */
    fun notifyCalendarChanged() {
        @Suppress("UNCHECKED_CAST")
        (monthHeaderBinder as MonthHeaderFooterBinder<ViewContainer>?)?.let { binder -> headers.forEach { binder.bind(it.second, it.first) } }
        @Suppress("UNCHECKED_CAST")
        (dayBinder as DayBinder<ViewContainer>?)?.let { binder -> days.forEach { binder.bind(it.second, it.first) } }
    }

    private fun rebuild() {
        removeAllViews()
        monthViews.clear()
        headers.clear()
        days.clear()
        val inflater = LayoutInflater.from(context)
        for (yearMonth in months) {
            val month = CalendarMonth(yearMonth, weeks(yearMonth))
            val monthView = LinearLayout(context).apply { orientation = VERTICAL }
            monthHeaderBinder?.takeIf { monthHeaderResource != 0 }?.let { binder ->
                val header = inflater.inflate(monthHeaderResource, monthView, false)
                monthView.addView(header)
                headers += month to binder.create(header)
            }
            dayBinder?.takeIf { dayViewResource != 0 }?.let { binder ->
                for (week in month.weekDays) {
                    val row = LinearLayout(context).apply { orientation = HORIZONTAL }
                    for (day in week) {
                        val cell = inflater.inflate(dayViewResource, row, false)
                        row.addView(cell, LayoutParams(0, cell.layoutParams.height, 1f))
                        days += day to binder.create(cell)
                    }
                    monthView.addView(row)
                }
            }
            addView(monthView)
            monthViews[yearMonth] = monthView
        }
        notifyCalendarChanged()
        scrollToTarget()
    }

    private fun scrollToTarget() {
        val view = scrollTarget?.let { monthViews[it] } ?: return
        post { view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true) }
    }

    /** Whole weeks from the first day of the week on or before the 1st to the end of the last row. */
    private fun weeks(month: YearMonth): List<List<CalendarDay>> {
        val first = month.atDay(1)
        val start = first.minusDays(((first.dayOfWeek.value - firstDayOfWeek.value + 7) % 7).toLong())
        val last = month.atEndOfMonth()
        val end = last.plusDays(((firstDayOfWeek.value + 6 - last.dayOfWeek.value) % 7).toLong())
        return generateSequence(start) { it.plusDays(1) }.takeWhile { !it.isAfter(end) }
            .map { date ->
                val owner = when {
                    date.yearMonth < month -> DayOwner.PREVIOUS_MONTH
                    date.yearMonth > month -> DayOwner.NEXT_MONTH
                    else -> DayOwner.THIS_MONTH
                }
                CalendarDay(date, owner)
            }
            .chunked(7).toList()
    }
}
