/*
 * Maps both lease query results to BookingModel for display. Each toBooking turns missing
 * date-times into empty strings and passes them to the shared private formatter. It reads the
 * formatter's result by position as entry date, entry time, exit date and exit time. Pin and site
 * fields are copied as they are, staying null where the lease lacks them.
 */
package com.dalmedex.core.helpers.extensions

import com.dalmedex.core.graphql.queries.GetUserLeaseQuery
import com.dalmedex.core.graphql.queries.GetUserLeasesQuery
import com.dalmedex.core.models.models.BookingModel
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/**
 * Dates are always read from the compact yyyyMMddHHmm date-times, e.g. "202403051430" gives "05
 * Mar". Times come from the same strings unless isVoyager is set, when the kk:mm:ss entry and exit
 * times are used, so "14:30:00" gives "2:30 PM". Any string that fails to parse throws.
 */
private fun getFormattedDates(startDateTime: String, entryStartTime: String, endDateTime: String, exitEndTime: String, isVoyager : Boolean = false) : Array<String> {
    val localTimeInputFormat = DateTimeFormatter.ofPattern("kk:mm:ss")
    val timeFormat = DateTimeFormatter.ofPattern("h:mm a")
    val dateTimeFormat = DateTimeFormatter.ofPattern("yyyyMMddHHmm")
    val dateTimeLocalFormatter = if(isVoyager) localTimeInputFormat else dateTimeFormat
    val dateEntryFormat = DateTimeFormatter.ofPattern("dd MMM")
    val entryDate = dateEntryFormat.format(LocalDateTime.parse(startDateTime, dateTimeFormat))
    val entryTime = timeFormat.format(LocalTime.parse(if(isVoyager) entryStartTime else startDateTime, dateTimeLocalFormatter))
    val exitDate = dateEntryFormat.format(LocalDateTime.parse(endDateTime, dateTimeFormat))
    val exitTime = timeFormat.format(LocalTime.parse(if(isVoyager) exitEndTime else endDateTime, dateTimeLocalFormatter))
    return arrayOf(entryDate, entryTime, exitDate, exitTime)
}

fun GetUserLeasesQuery.UserLease.toBooking() : BookingModel? {
    val startDateTime = this.startDateTime?.toString() ?: ""
    val entryStartTime = this.secureBooking?.entryStartTime ?: ""
    val endDateTime = this.endDateTime?.toString() ?: ""
    val exitEndTime = this.secureBooking?.exitEndTime ?: ""
    // Passing false takes entry and exit times from the start and end date-times.
    val dates = getFormattedDates(startDateTime, entryStartTime, endDateTime, exitEndTime, false)
    if(dates.count() != 4) return null
    return BookingModel(
        entryDate = dates[0],
        entryTime = dates[1],
        exitDate = dates[2],
        exitTime = dates[3],
        pin = this.secureBooking?.pin,
        locationAddress = this.site?.address,
        locationName = this.site?.name,
        latitude = this.site?.latitude,
        longitude = this.site?.longitude,
    )

}

/**
 * Same mapping as the list version, for the single-lease query result.
 */
fun GetUserLeaseQuery.GetUserLease.toBooking() : BookingModel? {
    val startDateTime = this.startDateTime?.toString() ?: ""
    val entryStartTime = this.secureBooking?.entryStartTime ?: ""
    val endDateTime = this.endDateTime?.toString() ?: ""
    val exitEndTime = this.secureBooking?.exitEndTime ?: ""
    val dates = getFormattedDates(startDateTime, entryStartTime, endDateTime, exitEndTime, false)
    if(dates.count() != 4) return null
    return BookingModel(
        entryDate = dates[0],
        entryTime = dates[1],
        exitDate = dates[2],
        exitTime = dates[3],
        pin = this.secureBooking?.pin,
        locationAddress = this.site?.address,
        locationName = this.site?.name,
        latitude = this.site?.latitude,
        longitude = this.site?.longitude,
    )
}
