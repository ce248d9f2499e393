package com.dalmedex.core.activities

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.helpers.extensions.toHumanReadableDuration
import com.dalmedex.sdk.callbacks.DalmedexManagerCallback
import com.dalmedex.sdk.models.DeviceGroup
import com.dalmedex.sdk.types.DeviceInteractionIntent
import com.dalmedex.sdk.types.DalmedexManagerStatus

class SessionActivity : AppCompatActivity(), DalmedexManagerCallback {
    private var site: SiteInfo? = null

    private fun handleErrorCode(errorCode: String, title: String?, intent: Intent?, message: String?) {
        var dialogTitle: String? = title
        // Branches are checked top to bottom and the first match wins. The contains checks ignore
        // case and match substrings, while the == checks below need the exact code.
        val dialogMessage: String? = when {
            errorCode.contains(
                "Promotion code does not exist", true
            ) -> "Please supply a valid promotion code"

            errorCode.contains(
                "No saved promotion codes", true
            ) -> if (intent == null) "You do not have any saved promotion codes for this site" else {
                // With an intent supplied, this screen closes and the intent is started. The
                // message is empty, and the dialog below is still built.
                finish()
                startActivity(intent)
                ""
            }

            errorCode.contains(
                "parking session promotion not found", true
            ) -> "Parking session promotion not found, please try again"

            errorCode.contains(
                "Promotion is not active", true
            ) -> "You have entered a promotion code that is not currently active, please try again"

            errorCode == "PARKING_SESSION_NOT_FOUND" -> "The parking session you are attempting to pay for was not found, please try again."
            errorCode == "NOT_FOUND" -> "The parking session you are attempting to pay for does not have an exit time, please try again."
            errorCode == "SITE_NOT_FOUND" -> "A site was not found for the session you are attempting to pay for, please try again."
            errorCode == "INTERNAL_SERVER_ERROR" -> when {
                // The PaymentExpressError check is case-sensitive. Any other message gets the
                // generic text.
                message?.contains("PaymentExpressError") == true -> {
                    val outstandingBalanceExpiryMinutes = site?.configuration?.outstandingBalanceExpiryMinutes
                    dialogTitle = "Payment failed"

                    // A null or zero expiry gives the message without a time limit. A negative
                    // expiry gives an empty message.
                    if (outstandingBalanceExpiryMinutes != null && outstandingBalanceExpiryMinutes != 0) {
                        when {
                            // Minutes are multiplied by 60 before formatting, so 30 becomes 1800.
                            outstandingBalanceExpiryMinutes > 0 -> "Your session has ended, however your payment was unsuccessful. Please update your payment details and try again within ${
                                (outstandingBalanceExpiryMinutes * 60).toHumanReadableDuration(
                                    this
                                ).lowercase()
                            } to avoid parking fines."

                            else -> ""
                        }
                    } else "Your session has ended, however your payment was unsuccessful. Please update your payment details and try again."
                }

                else -> "Something went wrong, please try again."
            }

            errorCode.contains(
                "PAYMENT_OPTION_ERROR", true
            ) -> {
                dialogTitle = "Error Adding Payment Option"
                "An error occurred while attempting to tokenize a new payment option."
            }

            errorCode.contains(
                "MAX_PAYMENT_OPTION_LIMIT_REACHED", true
            ) -> {
                dialogTitle = this.getString(R.string.max_card_title)
                this.getString(R.string.max_card_message)
            }

            else -> "Something went wrong, please try again."
        }

        // The title stays as passed in, possibly null, unless a branch replaced it. OK always
        // calls completePromotion, whatever the error.
        MaterialAlertDialogBuilder(this).setTitle(dialogTitle).setMessage(dialogMessage).setPositiveButton(
            this.resources.getString(R.string.ok)
        ) { _, _ ->
            completePromotion()
        }.show()
    }

    /**
     * Zero or negative values become 1, so 0 and -3 both give 1f, while 2.5 stays 2.5.
     */
    private fun Float.getMaxDuration(): Float {
        return if (this <= 0) 1f else this
    }

    /**
     * This screen takes no action on these manager callbacks.
     */
    override fun onAccessCodeRequested(remaining: Int) {
    }

    override fun onDevicesDiscovered(bluetoothIds: List<String>) {
    }

    override fun onDevicesUpdated(deviceGroups: List<DeviceGroup>) {
    }

    override fun onError(exception: Exception) {
    }

    override fun onNoValidPreAuthCommandAvailable(siteId: String, barrierId: String) {
    }

    override fun onNotified(code: String, intent: DeviceInteractionIntent, result: String) {
    }

    override fun onStatusChange(status: DalmedexManagerStatus) {
    }
}
