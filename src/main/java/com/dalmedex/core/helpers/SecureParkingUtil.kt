/*
 * Parses a booking option's ISO date-time strings into SecureBookingOptionDates, moving the start
 * later when the option is about to begin and can still be booked.
 */
package com.dalmedex.core.helpers

import com.dalmedex.core.graphql.queries.GetSecureCarParkBookingOptionsQuery
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

object SecureParkingUtil {

    fun parseBookingDates(
        bookingOption: GetSecureCarParkBookingOptionsQuery.GetSecureCarParkBookingOption,
        timezone: String
    ): SecureBookingOptionDates {
        // Takes now in the given zone so it can be compared with the offset-free parsed times, and
        // an unknown zone ID throws.
        val now = LocalDateTime.now(ZoneId.of(timezone))
        // ISO_DATE_TIME accepts an offset or zone, but LocalDateTime discards it, and a malformed
        // string throws.
        val endDateTime = LocalDateTime.parse(bookingOption.endDateTime, DateTimeFormatter.ISO_DATE_TIME)

        val bookByDateTime = LocalDateTime.parse(bookingOption.bookByDateTime, DateTimeFormatter.ISO_DATE_TIME)
        val originalStartDateTime = LocalDateTime.parse(bookingOption.startDateTime, DateTimeFormatter.ISO_DATE_TIME)

        // While booking is still open, start no sooner than 20 minutes from now
        val startDateTime = if (now.isAfter(originalStartDateTime.minusMinutes(20)) && bookByDateTime.isAfter(now)) {
            // Example: original start 10:00, now 9:50, book-by 11:00. Since 9:50 is after 9:40 and
            // booking is still open, the start becomes 10:10. At 9:30 the start stays 10:00.
            now.plusMinutes(20)
        } else originalStartDateTime

        return SecureBookingOptionDates(
            startDateTime,
            endDateTime,
            bookByDateTime
        )
    }
}
