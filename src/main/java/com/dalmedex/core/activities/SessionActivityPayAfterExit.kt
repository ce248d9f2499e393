/*
 * Pays for a session after the vehicle has exited, using the selected payment option or else the
 * default one. A null session only shows an error dialog. Otherwise the payment mutation runs, and
 * GraphQL errors go to handleErrorCode and the log. Success shows a dialog whose OK button
 * finishes the activity, while thrown exceptions are only logged and show no dialog.
 */
package com.dalmedex.core.activities

import android.util.Log
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.helpers.extensions.ErrorHandler
import com.dalmedex.core.repository.SessionRepository

suspend fun SessionActivity.payAfterExit(session: GetSessionStatusQuery.GetSessionStatus?){
    try {
        // Session Data
        if(session == null){
            // Show MaterialAlertDialog with error message
            val builder = MaterialAlertDialogBuilder(this)
            builder
                .setTitle("Error Paying After Exit")
                .setMessage("An error occurred while attempting to pay for session, please try again!")
                .setPositiveButton(
                    resources.getString(R.string.ok)
                ) { _, _ ->

                }.show()
            return
        }

        // A missing session ID falls back to 0, which is still sent to the repository.
        val globalSessionID = session.parkingSessionID ?: 0

        // Stays 0 when no option is selected and getDefaultPaymentOption returns null, and the
        // request is made anyway with that 0.
        var globalSelectedPayment = 0

        // Payment Data
        val selectedOption = selectedPaymentOption
        if(selectedOption != null) {
            globalSelectedPayment = selectedOption.paymentOptionID
        } else {
            val paymentOptions = getDefaultPaymentOption()

            if(paymentOptions != null) {
                globalSelectedPayment = paymentOptions.paymentOptionID
            }
        }

        val response = SessionRepository.payForLPRSessionAfterExit(
            globalSelectedPayment,
            globalSessionID
        )

        if (response.hasErrors()) {

            val errors = ErrorHandler.getErrorExtensions(response.errors)
            if(errors != null) {
                // The "code" entry of the extensions map is put into a string, so a missing key is
                // passed as the text "null".
                handleErrorCode("${errors["code"]}", "Error paying for parking session")
            }

            response.errors?.forEach { error ->
                Log.d(tag, error.message)
            }
            return
        }

        // Show MaterialAlertDialog
        val builder = MaterialAlertDialogBuilder(this)
        builder.
        setTitle("Payment successful")
            .setPositiveButton(
                resources.getString(R.string.ok)
            ) { _, _ ->
                finish();
            }.show()

    } catch(e: Exception) {
        Log.d(tag, "Failed to pay for session", e)
    }
}
