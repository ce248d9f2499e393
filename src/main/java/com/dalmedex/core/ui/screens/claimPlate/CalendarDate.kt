/*
 * Plain holder for a date and time; every field defaults to zero.
 */
package com.dalmedex.core.ui.screens.claimPlate

data class CalendarDate(
    val hour: Int = 0, val minute: Int = 0, val day: Int = 0, val month: Int = 0, val year: Int = 0
)
