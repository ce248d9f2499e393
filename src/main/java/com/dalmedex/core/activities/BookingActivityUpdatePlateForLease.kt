/*
 * Sets the numberplate of a lease, reports success or failure in a dialog, then reloads the
 * booking in every case.
 */
package com.dalmedex.core.activities

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.repository.LeaseRepository

internal class BookingActivityUpdatePlateForLease(
    private val leaseId: Int,
    private val plateId: Int,
    private val activity: BookingActivity
) {
    suspend fun execute() {
        try {
            val response = LeaseRepository.updateNumberplateForLease(leaseId, plateId)
            if (response.hasErrors()) {
                var message = "Failed to update vehicle for booking"
                // Only the first error is checked; for example, a message containing
                // UserLeaseNumberplateAlreadyInUse gets the already-in-use text, while any other
                // error keeps the generic failure text.
                if (response.errors?.first()?.message?.contains("UserLeaseNumberplateAlreadyInUse") == true) {
                    message = "This vehicle is already in use for another booking"
                }

                MaterialAlertDialogBuilder(activity)
                    .setMessage(message)
                    .setPositiveButton(activity.resources.getString(R.string.ok)) { _, _ -> }
                    .show()
            } else {
                MaterialAlertDialogBuilder(activity)
                    .setMessage("Booking vehicle updated")
                    .setPositiveButton(activity.resources.getString(R.string.ok)) { _, _ -> }
                    .show()
            }
        } catch (ex: Exception) {
            // An exception shows the same text as an unrecognised server error.
            MaterialAlertDialogBuilder(activity)
                .setMessage("Failed to update vehicle for booking")
                .setPositiveButton(activity.resources.getString(R.string.ok)) { _, _ -> }
                .show()
        }
        // This sits outside the try, so the booking reloads after success, server errors and
        // exceptions alike.
        activity.loadBooking()
    }
}
