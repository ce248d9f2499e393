package com.dalmedex.core.activities

import androidx.appcompat.app.AppCompatActivity
import com.dalmedex.core.R
import com.dalmedex.core.helpers.extensions.ErrorHandler
import com.dalmedex.core.repository.LeaseRepository
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

// This file is an excerpt of VoyagerConfirmBookingActivity. It covers releasing the
// booking reservations and handling the result. The other members it uses are declared elsewhere:
//   fun loadVoyagerBookingSummary()
//   private fun handleErrorCode(message: String, title: String, preview: Boolean, extraMessage: String)
class VoyagerConfirmBookingActivity : AppCompatActivity() {
    private var bookingHeaderReference: String? = null
    private var bookingDetailReference: String? = null

    private val scope = MainScope()

    private var startDateTime: String
    private val fromTimeFormatter: DateTimeFormatter

    /**
     * Runs only when both references are set, and clears them once the release succeeds, so a
     * repeated call does nothing until new references are stored.
     */
    private fun releaseBookingReservations() {
        if (bookingHeaderReference != null && bookingDetailReference != null) {
            scope.launch {
                try {
                    val result =
                        LeaseRepository.releaseBookingReservations(bookingHeaderReference.toString(), bookingDetailReference.toString())

                    if (!result.hasErrors()) {
                        bookingHeaderReference = null
                        bookingDetailReference = null

                        // Moves the start forward by 5 minutes before reloading the summary,
                        // written back with the same formatter it was parsed with; for example,
                        // 09:58 becomes 10:03.
                        startDateTime =
                            LocalDateTime.parse(startDateTime, fromTimeFormatter).plusMinutes(5)
                                .format(fromTimeFormatter)
                        loadVoyagerBookingSummary()

                    } else {
                        val errorMessage = result.errors!![0].message
                        // Uses the "code" extension when present; otherwise the generic retry
                        // message is passed as the code.
                        val errorCode =
                            ErrorHandler.getErrorExtensions(result.errors)?.get("code") ?: getString(R.string.something_went_wrong_try_again)

                        handleErrorCode(
                            errorCode.toString(),
                            "Error releasing booking reservations",
                            preview = true,
                            extraMessage = errorMessage
                        )
                    }
                } catch (e: Exception) {
                    // failures while releasing are ignored
                }
            }
        }

    }
}
