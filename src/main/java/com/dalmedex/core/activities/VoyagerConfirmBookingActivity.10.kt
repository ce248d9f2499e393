package com.dalmedex.core.activities

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityConfirmBookingVoyagerBinding
import com.dalmedex.core.helpers.SecureParkingUtil
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.LeaseRepository
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VoyagerConfirmBookingActivity : AppCompatActivity() {

    private lateinit var binding: ActivityConfirmBookingVoyagerBinding

    private val scope = MainScope()

    private var startDateTime: String = ""
    private var endDateTime: String = ""
    private lateinit var timezone: String
    private var searchRequest: Boolean = false
    private var categoryGroup: String? = null

    private var categories: Array<String>? = null

    private val fromTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    private val toTimeFormatter = DateTimeFormatter.ofPattern("dd MMM yy, HH:mm")

    private lateinit var loadingOverlay: View

    private var minBooking: Long = 0
    private var bookableBefore: String? = null
    private var refetchRepriceJob: Job? = null

    private var siteId: Int = 0


    private fun loadSecureCarParkBookingOptions() {
        startLoading(binding.confirmBookingLayout as ViewGroup, loadingOverlay)

        scope.launch {
            try {
                val choices = categories?.toList()

                // A null or empty category list fails before any network call.
                if (choices == null || choices.isEmpty()) {
                    handleErrorCode(
                        "NoBookingProducts",
                        getString(R.string.error_requesting_booking),
                        false
                    )

                    stopLoading(binding.confirmBookingLayout as ViewGroup, loadingOverlay)

                    return@launch
                }

                // Only the value "multi" asks the repository for any matching category.
                categoryGroup = CacheRepository.SEARCHING.categoryType ?: ""

                val response = LeaseRepository.getSecureCarParkBookingOptions(
                    siteId = siteId,
                    desiredCategories = categories?.toList() ?: emptyList(),
                    start = startDateTime,
                    end = endDateTime,
                    type = categoryGroup,
                    findAny = categoryGroup == "multi"
                )

                // Only the first returned option is used; an empty or missing list ends with an
                // error.
                val bookingOption = response.data?.getSecureCarParkBookingOptions?.firstOrNull()

                if (bookingOption == null) {
                    handleErrorCode(
                        "NoBookingProducts",
                        getString(R.string.error_requesting_booking),
                        false
                    )

                    stopLoading(binding.confirmBookingLayout as ViewGroup, loadingOverlay)

                    return@launch
                }

                // Hourly bookings keep the start and end already held in the fields and skip the
                // date arithmetic.
                if (categories?.contains("Hourly") == true) {
                    searchRequest = false
                    loadVoyagerBookingSummary()

                    stopLoading(binding.confirmBookingLayout as ViewGroup, loadingOverlay)

                    return@launch
                }

                val date = LocalDateTime.parse(bookingOption.date, DateTimeFormatter.ISO_DATE_TIME)
                val startTime = LocalTime.parse(bookingOption.startTime, DateTimeFormatter.ofPattern("HH:mm:ss"))
                val endTime = LocalTime.parse(bookingOption.endTime, DateTimeFormatter.ofPattern("HH:mm:ss"))
                // When exitTimeStart is present it replaces endTime for the bookable cutoff only;
                // the booking end below still uses endTime.
                val exitTime = if (bookingOption.exitTimeStart != null) { LocalTime.parse(bookingOption.exitTimeStart, DateTimeFormatter.ofPattern("HH:mm:ss")) } else { null }

                // This local shadows the field of the same name, so the field is written through
                // this@VoyagerConfirmBookingActivity.
                var startDateTime = date.withHour(startTime.hour).withMinute(startTime.minute)
                val nextDay = if (bookingOption.endNextDay == true) 1L else 0L
                var endDateTime = date
                    .plusDays(nextDay)
                    .withHour(exitTime?.hour ?: endTime.hour)
                    .withMinute(exitTime?.minute ?: endTime.minute)
                // Pulls the cutoff back so the latest start still fits the minimum booking plus a
                // 5-minute buffer. For example, exit 18:00 with minBooking 60 gives 16:55.
                endDateTime = endDateTime.minusMinutes(minBooking + 5L)

                val timeNow = dateTimeNow()

                // Bookings open minBooking+5 minutes before the option's start. Inside that window
                // the start moves to now plus minBooking+5. For example, now 09:12 with minBooking
                // 30 gives 09:47 on the option's date.
                if (timeNow.isAfter(startDateTime.minusMinutes(minBooking + 5L)) && timeNow.isBefore(endDateTime)) {
                    periodicallyRefetchRepriceObject()
                    bookableBefore = toTimeFormatter.format(endDateTime)
                    this@VoyagerConfirmBookingActivity.startDateTime = startDateTime
                        .withHour(timeNow.hour)
                        .withMinute(timeNow.minute)
                        .plusMinutes(minBooking + 5L)
                        .format(fromTimeFormatter).toString()
                } else {
                    this@VoyagerConfirmBookingActivity.startDateTime = startDateTime
                        .format(fromTimeFormatter).toString()
                }

                // Multi-day options overwrite the start computed above and end at 23:59 on the
                // last day.
                this@VoyagerConfirmBookingActivity.endDateTime = if (bookingOption.multiDay == true) {
                    val dateTimes = SecureParkingUtil.parseBookingDates(bookingOption, timezone)

                    this@VoyagerConfirmBookingActivity.startDateTime = dateTimes.startDateTime
                        .format(fromTimeFormatter).toString()

                    dateTimes.endDateTime.withHour(23).withMinute(59)
                } else {
                    if (bookingOption.endNextDay == true) {
                        LocalDateTime.parse(bookingOption.date, DateTimeFormatter.ISO_DATE_TIME).plusDays(1)
                            .withHour(endTime.hour).withMinute(endTime.minute)
                    } else {
                        LocalDateTime.parse(bookingOption.date, DateTimeFormatter.ISO_DATE_TIME)
                            .withHour(endTime.hour).withMinute(endTime.minute)
                    }
                }.format(fromTimeFormatter).toString()


                searchRequest = false
                loadVoyagerBookingSummary()

                stopLoading(binding.confirmBookingLayout as ViewGroup, loadingOverlay)
            } catch (error: Exception) {
                stopLoading(binding.confirmBookingLayout as ViewGroup, loadingOverlay)
                handleErrorCode(
                    "BENG_DOWN",
                    getString(R.string.error_requesting_booking),
                    false
                )
            }
        }
    }

    private fun refetchRepriceObject() {
        val timeNow = dateTimeNow()
        val startTime = LocalDateTime.parse(startDateTime, fromTimeFormatter)

        // Once now passes start minus minBooking, the held reservations are released.
        if (timeNow.isAfter(startTime.minusMinutes(minBooking))) {
            releaseBookingReservations()
        }
    }

    private fun periodicallyRefetchRepriceObject() {
        // A missing job counts as expired, so a live job is never started twice.
        val isExpired = refetchRepriceJob?.isCancelled ?: true

        if (refetchRepriceJob == null || (refetchRepriceJob != null && isExpired)) {
            // This runs outside scope, so only stopRefetchingRepriceObject cancels it.
            refetchRepriceJob = CoroutineScope(Dispatchers.IO).launch {
                while (true) {
                    refetchRepriceObject()

                    delay(60_000) // Refetch every 60 seconds
                }
            }
        }
    }

    private fun stopRefetchingRepriceObject() {
        refetchRepriceJob?.cancel()
    }
}
