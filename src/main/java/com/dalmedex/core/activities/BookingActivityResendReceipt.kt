/*
 * Asks the server to resend the receipt for a lease payment id and tells the user whether it was
 * sent.
 */
package com.dalmedex.core.activities

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.UserRepository

internal class BookingActivityResendReceipt(
    private val id: Int,
    private val activity: BookingActivity
) {
    suspend fun execute() {
        try {
            val response = UserRepository.resendReceipt(id, "LeasePayment")
            if (response.hasErrors())
                activity.showSomethingWentWrong()
            else {
                // Missing data makes this throw, which the catch below turns into the generic
                // error.
                val resent = response.data?.resendReceipt!!
                // When the server answers false, the generic error is shown.
                if (resent) {
                    // In this file the loading overlay is stopped only on the success path, before
                    // the confirmation dialog opens.
                    activity.binding.root.stopLoading(activity.loadingOverlay)

                    MaterialAlertDialogBuilder(activity)
                        .setMessage("A copy of your receipt has been sent out to your email address.")
                        .setPositiveButton(R.string.ok, null)
                        .show()
                } else {
                    activity.showSomethingWentWrong()
                }
            }
        } catch (ex: Exception) {
            // Any exception gets the same generic error as a server error, with nothing logged.
            activity.showSomethingWentWrong()
        }
    }
}
