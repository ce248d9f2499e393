/*
 * Part of the stand-in for the CalendarView 1.x API (com.kizitonwose.calendarview; 1.x is not
 * served, 2.x has another API).
 */
package com.kizitonwose.calendarview.utils

import java.time.LocalDate
import java.time.YearMonth

val LocalDate.yearMonth: YearMonth
    get() = YearMonth.of(year, month)
