package com.dalmedex.core.ui.screens

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.queries.GetPromotionsForSiteQuery
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.graphql.queries.GetVesselsForUserQuery
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.helpers.extensions.toHumanReadableDuration
import com.dalmedex.core.repository.SessionRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal fun getSessionStatus(state: MutableState<GetSessionStatusQuery.GetSessionStatus>): GetSessionStatusQuery.GetSessionStatus {
    return state.value
}

private fun isLoading(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setLoading(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun isPaymentPending(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setPaymentPending(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun getVessel(state: MutableState<GetVesselsForUserQuery.GetVesselsForUser?>): GetVesselsForUserQuery.GetVesselsForUser? {
    return state.value
}

private fun getVessels(state: MutableState<List<GetVesselsForUserQuery.GetVesselsForUser?>?>): List<GetVesselsForUserQuery.GetVesselsForUser?>? {
    return state.value
}

internal fun getSelectedVesselId(state: MutableState<Int?>): Int? {
    return state.value
}

internal fun getSelectedVesselIdInt(state: MutableIntState): Int {
    return state.intValue
}

internal fun getPromotionCode(state: MutableState<String>): String {
    return state.value
}

internal fun getSessionSiteName(state: MutableState<String>): String {
    return state.value
}

internal fun getVehiclePlate(state: MutableState<String>): String {
    return state.value
}

internal fun getPaymentStatusMessage(state: MutableState<String>): String {
    return state.value
}

internal fun getPromotions(state: MutableState<List<GetPromotionsForSiteQuery.GetPromotionsForSite>>): List<GetPromotionsForSiteQuery.GetPromotionsForSite> {
    return state.value
}

internal fun isSessionActive(state: MutableState<Boolean>): Boolean {
    return state.value
}

internal fun setSessionActive(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isProcessing(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setProcessing(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun getShowAlertDialog(state: MutableState<Boolean>): Boolean {
    return state.value
}

internal fun setShowAlertDialog(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun getAlertTitle(state: MutableState<String>): String {
    return state.value
}

internal fun getAlertText(state: MutableState<String>): String {
    return state.value
}

internal fun getAlertOnConfirmClick(state: MutableState<() -> Unit>): () -> Unit {
    return state.value
}

internal fun getAlertOnDismissClick(state: MutableState<(() -> Unit)?>): (() -> Unit)? {
    return state.value
}

internal fun getAlertConfirmButtonText(state: MutableState<String>): String {
    return state.value
}

internal fun getAlertDismissButtonText(state: MutableState<String>): String {
    return state.value
}

private const val SESSION_TAG = "SessionV2Activity"

/**
 * The coroutine runs on whatever dispatcher the given scope uses. Nothing here switches threads
 * itself.
 */
private fun runOnUiThread(scope: CoroutineScope, block: suspend () -> Unit): Job {
    return scope.launch {
        block()
    }
}

internal fun hideAlert(showAlertDialog: MutableState<Boolean>) {
    setShowAlertDialog(showAlertDialog, false)
}

private fun showAlert(
    showAlertDialog: MutableState<Boolean>,
    alertTitle: MutableState<String>,
    alertText: MutableState<String>,
    alertOnConfirmClick: MutableState<() -> Unit>,
    alertConfirmButtonText: MutableState<String>,
    alertOnDismissClick: MutableState<(() -> Unit)?>,
    alertDismissButtonText: MutableState<String>,
    title: String? = null,
    text: String,
    confirmText: String = "OK",
    onConfirmClick: () -> Unit = {},
    dismissText: String = "Cancel",
    onDismissClick: (() -> Unit)? = null,
) {
    // The dialog is flagged visible before its fields are filled, and all of them are updated
    // within the same call.
    setShowAlertDialog(showAlertDialog, true)
    // A null title leaves the previous alert's title in place, so a reused dialog can show a stale
    // title.
    title?.let {
        setAlertTitle(alertTitle, title)
    }
    setAlertText(alertText, text)
    setAlertOnConfirmClick(alertOnConfirmClick, onConfirmClick)
    setAlertConfirmButtonText(alertConfirmButtonText, confirmText)
    // This is written on every call, so omitting onDismissClick clears any handler left from an
    // earlier alert.
    setAlertOnDismissClick(alertOnDismissClick, onDismissClick)
    setAlertDismissButtonText(alertDismissButtonText, dismissText)
}

// Maps a server error code to an alert title and message and shows the alert
private fun handleErrorCode(
    activity: Activity,
    context: Context,
    siteInfo: SiteInfo,
    showAlertDialog: MutableState<Boolean>,
    alertTitle: MutableState<String>,
    alertText: MutableState<String>,
    alertOnConfirmClick: MutableState<() -> Unit>,
    alertConfirmButtonText: MutableState<String>,
    alertOnDismissClick: MutableState<(() -> Unit)?>,
    alertDismissButtonText: MutableState<String>,
    code: String,
    title: String,
    intent: Intent? = null,
    logMessage: String? = null,
) {
    val text: String
    var closeSession = false
    var titleOverride: String? = null
    when {
        // Branches are tried in order and the first match wins. These substring checks ignore
        // case, so the message phrases can appear anywhere in the server error.
        code.contains("Promotion code does not exist", true) -> {
            text = "Please supply a valid promotion code"
        }

        code.contains("No saved promotion codes", true) -> {
            // With an intent, this screen is finished and the intent is started in its place. The
            // text stays empty, but the alert below is still shown.
            if (intent != null) {
                text = ""
                activity.finish()
                context.startActivity(intent)
            } else {
                text = "You do not have any saved promotion codes for this site"
            }
        }

        code.contains("parking session promotion not found", true) -> {
            text = "Parking session promotion not found, please try again"
        }

        code.contains("Promotion is not active", true) -> {
            text = "You have entered a promotion code that is not currently active, please try again"
        }

        // The bare codes from here on must match exactly, including case.
        code == "PARKING_SESSION_NOT_FOUND" -> {
            text =
                "The parking session you are attempting to pay for was not found, please try again."
        }

        code == "NOT_FOUND" -> {
            text =
                "The parking session you are attempting to pay for does not have an exit time, please try again."
        }

        code == "SITE_NOT_FOUND" -> {
            text =
                "A site was not found for the session you are attempting to pay for, please try again."
        }

        code == "INTERNAL_SERVER_ERROR" -> {
            // A null logMessage counts as no match, so the generic message is shown.
            if (logMessage?.contains("PaymentExpressError") == true) {
                // Null configuration or a null expiry falls back to the message without a
                // deadline. A negative value yields empty alert text.
                text = siteInfo.configuration?.outstandingBalanceExpiryMinutes?.let {
                    when {
                        // Zero minutes gives no repayment deadline, so the message omits the time
                        // window.
                        it == 0 -> {
                            "Your session has ended, however your payment was unsuccessful. Please update your payment details and try again."
                        }

                        it > 0 -> {
                            // The minutes are multiplied by 60 before formatting, so 30 becomes
                            // 1800. The result is lowercased because it sits mid-sentence.
                            val duration = (it * 60).toHumanReadableDuration(context)
                            "Your session has ended, however your payment was unsuccessful. Please update your payment details and try again within ${
                                duration.lowercase()
                            } to avoid parking fines."
                        }

                        else -> {
                            ""
                        }
                    }
                } ?: "Your session has ended, however your payment was unsuccessful. Please update your payment details and try again."
                // Only the payment-failure path overrides the title and marks the session to close
                // once the alert is confirmed.
                titleOverride = "Payment failed"
                closeSession = true
            } else {
                text = "Something went wrong, please try again."
            }
        }

        code.contains("PAYMENT_OPTION_ERROR", true) -> {
            titleOverride = "Error Adding Payment Option"
            text = "An error occurred while attempting to tokenize a new payment option."
        }

        code.contains("MAX_PAYMENT_OPTION_LIMIT_REACHED", true) -> {
            titleOverride = "An error occurred while attempting to tokenize a new payment option."
            text =
                "You have reached the maximum number of cards that can be saved on your account. Please remove an existing card to add a new payment method."
        }

        else -> {
            text = "Something went wrong, please try again."
        }
    }

    // A titleOverride set by a branch replaces the caller's title. The dismiss button and dismiss
    // handler use showAlert's defaults.
    showAlert(
        showAlertDialog,
        alertTitle,
        alertText,
        alertOnConfirmClick,
        alertConfirmButtonText,
        alertOnDismissClick,
        alertDismissButtonText,
        title = titleOverride ?: title,
        text = text,
        onConfirmClick = {
            hideAlert(showAlertDialog)
            if (closeSession) {
                // Confirming finishes the activity only when a branch set closeSession.
                activity.finish()
            }
        }
    )
}

internal fun updateSessionVessel(
    scope: CoroutineScope,
    activity: Activity,
    context: Context,
    siteInfo: SiteInfo,
    showAlertDialog: MutableState<Boolean>,
    alertTitle: MutableState<String>,
    alertText: MutableState<String>,
    alertOnConfirmClick: MutableState<() -> Unit>,
    alertConfirmButtonText: MutableState<String>,
    alertOnDismissClick: MutableState<(() -> Unit)?>,
    alertDismissButtonText: MutableState<String>,
    vessels: MutableState<List<GetVesselsForUserQuery.GetVesselsForUser?>?>,
    vessel: MutableState<GetVesselsForUserQuery.GetVesselsForUser?>,
    selectedVesselId: MutableState<Int?>,
    vesselId: Int
) {
    scope.launch {
        try {
            val response = SessionRepository.updateSessionVessel(vesselId)

            if (response.hasErrors()) {
                // Only the first error's message drives the alert. If that message is null, no
                // alert is shown, but the errors are still logged.
                response.errors?.get(0)?.message?.let {
                    handleErrorCode(
                        activity,
                        context,
                        siteInfo,
                        showAlertDialog,
                        alertTitle,
                        alertText,
                        alertOnConfirmClick,
                        alertConfirmButtonText,
                        alertOnDismissClick,
                        alertDismissButtonText,
                        it,
                        title = "Error updating vessel"
                    )
                }

                // Every error is logged, including the one already shown.
                response.errors?.forEach { error ->
                    Log.d(SESSION_TAG, error.message)
                }
            } else {
                showAlert(
                    showAlertDialog,
                    alertTitle,
                    alertText,
                    alertOnConfirmClick,
                    alertConfirmButtonText,
                    alertOnDismissClick,
                    alertDismissButtonText,
                    title = "Vessel Updated",
                    text = "Your vessel has been updated successfully",
                    onConfirmClick = {
                        hideAlert(showAlertDialog)
                    }
                )

                // The vessel is looked up in the already loaded list rather than refetched. If
                // vesselId is absent there, the vessel becomes null.
                setVessel(vessel, getVessels(vessels)?.find { it?.vesselID == vesselId })
                // Clearing the pending selection after success means the picker no longer holds
                // the applied id.
                setSelectedVesselId(selectedVesselId, null)
            }
        } catch (e: Exception) {
            // Thrown failures are only logged, and the user sees no alert for them.
            Log.d(SESSION_TAG, "Failed to update vessel", e)
        }
    }
}
