/*
 * Fetches the receipt for one lease payment, writes its file name, MIME type and content through
 * PDFService, and confirms with a dialog naming the file; a failed write or any exception shows
 * the activity's generic error instead.
 */
package com.dalmedex.core.activities

import android.util.Log
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.graphql.queries.GetLeasePaymentReceiptQuery
import com.dalmedex.core.repository.LeaseRepository
import com.dalmedex.core.services.pdf.PDFService

internal class BookingActivityDownloadReceipt(
    private val paymentId: String,
    private val activity: BookingActivity
) {
    suspend fun execute() {

        try {
            val response: GetLeasePaymentReceiptQuery.GetLeasePaymentReceipt? =
                LeaseRepository.getLeasePaymentReceipt(paymentId).data
                    ?.getLeasePaymentReceipt
            // A null receipt from missing response data ends the call silently, with no dialog and
            // no error.
            response?.let {
                // A file that was not saved shows the error instead of the download dialog.
                if (!PDFService.writeToFile(
                    activity,
                    it.fileName!!,
                    it.mimeType!!,
                    it.content!!
                )) {
                    activity.showSomethingWentWrong()
                    return
                }

                MaterialAlertDialogBuilder(activity)
                    .setTitle("Download complete")
                    .setMessage("Please check your Downloads folder for:\n\n ${it.fileName}")
                    .setPositiveButton("OK") { dialog, which -> }
                    .show()
            }
        } catch (ex: Exception) {
            Log.d(activity.tag, "Failed to download receipt", ex)
            activity.showSomethingWentWrong()
        }
    }
}
