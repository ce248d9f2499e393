/*
 * Turns backend errors into messages for the user. Cancellation errors are matched by substrings
 * of the raw message. The plate and ANPR helpers read a code from the first GraphQL error's
 * extensions. They fall back to the generic retry string when there is no extensions map or the
 * code is unrecognised.
 */
package com.dalmedex.core.helpers.extensions

import android.content.Context
import com.apollographql.apollo.api.Error
import com.dalmedex.core.R
import com.dalmedex.core.services.preferences.SharedPrefsService

object ErrorHandler {
    /**
     * Checks run top to bottom and the first substring found wins. So a message holding both
     * PaymentError and UserLeaseAlreadyCancelled gets the already-cancelled text.
     */
    fun handleCancelBookingError (message: String) : String {
        return if (message.contains("UserLeaseAlreadyStarted") || message.contains("UserLeaseAlreadyNodeTriggered")) {
            "An active booking cannot be cancelled"
        } else if (message.contains("UserLeaseAlreadyCancelled")) {
            "The booking has already been cancelled"
        } else if (message.contains("CancellingUnneccesaryDueToNoOutstandingLeasePayments")) {
            "The booking cannot be cancelled as it has already been paid in full"
        } else if (message.contains("PaymentExpressError") || message.contains("PaymentError")) {
            "We were not able to process your payment successfully."
        } else if (message.contains("Unsupported card type")) {
            // Shown as received minus the prefix: "GQL: Unsupported card type" becomes
            // "Unsupported card type".
            message.replace("GQL: ","")
        } else {
            "Something went wrong while attempting to cancel the booking"
        }
    }
    fun getErrorExtensions(errors: List<Error>?): LinkedHashMap<*, *>? {
        // Only the first error is read. A null list gives null, an empty list makes get(0) throw,
        // and an extensions value that is not a LinkedHashMap also gives null.
        return errors?.get(0)?.customAttributes?.get("extensions") as? LinkedHashMap<*, *>
    }

    fun getEnableAnprErrorMessage(context: Context, error: List<Error>?): String {
        val extensions = getErrorExtensions(error)
            ?: return context.getString(R.string.something_went_wrong_try_again)
        return when (extensions["code"]) {
            "MAX_ANPR_PLATES_FOR_USER" -> "You have already added the maximum number of plates for gate openings via camera. Please disable gate opening via camera on another plate in order to enable this one."
            "ANPR_ALREADY_ENABLED_FOR_PLATE" -> {
                // Uses the support address from the stored app config when present, else the
                // bundled contact string.
                val supportEmail = SharedPrefsService.getAppConfig()?.supportEmail ?: context.getString(R.string.contact_email)
                "Another user has already enabled this plate for gate openings via camera, please contact $supportEmail for assistance."
            }
            else -> context.getString(R.string.something_went_wrong_try_again)
        }
    }

    fun getCreateNumberplateErrorMessage(context: Context, error: List<Error>?): String {
        val extensions = getErrorExtensions(error)
            ?: return context.getString(R.string.something_went_wrong_try_again)
        return when (extensions["code"]) {
            "DUPLICATE_NUMBERPLATE" -> "This numberplate already exists."
            "MAX_ANPR_PLATES_FOR_USER" -> "You have already added the maximum number of plates for gate openings via camera. Please disable gate opening via camera on another plate in order to enable this one."
            else -> context.getString(R.string.something_went_wrong_try_again)
        }
    }
}
