/*
 * Holds a booking option's start, end and book-by times as local date-times.
 */
package com.dalmedex.core.helpers

import java.time.LocalDateTime

data class SecureBookingOptionDates(
    val startDateTime: LocalDateTime,
    val endDateTime: LocalDateTime,
    val bookByDateTime: LocalDateTime
)
