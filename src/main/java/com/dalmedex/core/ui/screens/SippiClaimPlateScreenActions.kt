/*
 * Helpers behind a plate-claim screen that read and write Compose MutableState holders for a busy
 * flag, an in-screen alert, a mode string and plate lists, start a parking session, and turn
 * failures into messages. ContentclaimPlate sets the claiming flag and launches a coroutine that
 * calls SessionRepository.startParkingSession. On an error-free response it opens SessionActivity
 * with the site details and finishes the current activity; otherwise each returned error goes to
 * ContenthandleGraphQLError, which either fills the alert holders through ContentshowAlert or
 * opens a separate MaterialAlertDialog. The caller owns every state holder, and the same holders
 * are shared by all these calls. ContenthandleErrorCode maps payment error codes to a dialog whose
 * OK button finishes the activity.
 */
package com.dalmedex.core.ui.screens

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.compose.runtime.MutableState
import com.apollographql.apollo.api.Error
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.activities.AddPaymentMethodActivity
import com.dalmedex.core.activities.SessionActivity
import com.dalmedex.core.activities.WindcaveTokenizeActivity
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.SearchExitPlateQuery
import com.dalmedex.core.graphql.queries.SearchPlateQuery
import com.dalmedex.core.helpers.extensions.toHumanReadableDuration
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.GraphQL
import com.dalmedex.core.repository.SessionRepository
import com.dalmedex.core.types.AppFeature
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * In this block, each single-parameter accessor returns the holder's current value and each
 * two-parameter one overwrites it; reading value during composition makes that composable
 * recompose when the value changes.
 */
internal fun Contentlambda1(state: MutableState<Boolean>): Boolean = state.value

private fun Contentlambda2(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun Contentlambda4(state: MutableState<String>): String = state.value

internal fun Contentlambda7(state: MutableState<Boolean>): Boolean = state.value

internal fun Contentlambda8(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun Contentlambda10(state: MutableState<String>): String = state.value

internal fun Contentlambda13(state: MutableState<String>): String = state.value

internal fun Contentlambda16(state: MutableState<() -> Unit>): () -> Unit = state.value

internal fun Contentlambda19(state: MutableState<() -> Unit>): () -> Unit = state.value

internal fun Contentlambda22(state: MutableState<String>): String = state.value

internal fun Contentlambda25(state: MutableState<String>): String = state.value

internal fun Contentlambda28(state: MutableState<String>): String = state.value

internal fun Contentlambda31(state: MutableState<String>): String = state.value

internal fun Contentlambda34(state: MutableState<SearchPlateQuery.SearchPlate?>): SearchPlateQuery.SearchPlate? =
    state.value

internal fun Contentlambda37(
    state: MutableState<List<SearchPlateQuery.SearchPlate>>
): List<SearchPlateQuery.SearchPlate> = state.value

internal fun Contentlambda40(
    state: MutableState<SearchExitPlateQuery.SearchExitPlate?>
): SearchExitPlateQuery.SearchExitPlate? = state.value

internal fun Contentlambda43(
    state: MutableState<List<SearchExitPlateQuery.SearchExitPlate>>
): List<SearchExitPlateQuery.SearchExitPlate> = state.value

internal fun Contentlambda46(state: MutableState<String>): String = state.value

internal fun Contentlambda49(state: MutableState<Int>): Int = state.value

private fun Contentlambda50(state: MutableState<Int>, value: Int) {
    state.value = value
}

internal fun Contentlambda52(state: MutableState<Int>): Int = state.value

private fun Contentlambda53(state: MutableState<Int>, value: Int) {
    state.value = value
}

internal fun Contentlambda55(state: MutableState<Int>): Int = state.value

private fun Contentlambda56(state: MutableState<Int>, value: Int) {
    state.value = value
}

internal fun Contentlambda58(state: MutableState<Int>): Int = state.value

private fun Contentlambda59(state: MutableState<Int>, value: Int) {
    state.value = value
}

internal fun Contentlambda61(state: MutableState<Int>): Int = state.value

private fun Contentlambda62(state: MutableState<Int>, value: Int) {
    state.value = value
}

private fun Contentlambda64(state: MutableState<Boolean>): Boolean = state.value

internal fun Contentlambda65(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun ContentsetMode(mode: MutableState<String>, value: String) {
    Contentlambda32(mode, value)
}

private fun ContentsetPlateList(
    plateList: MutableState<List<SearchPlateQuery.SearchPlate>>,
    list: List<SearchPlateQuery.SearchPlate>
) {
    Contentlambda38(plateList, list)
}

private fun ContentsetExitPlateList(
    exitPlateList: MutableState<List<SearchExitPlateQuery.SearchExitPlate>>,
    list: List<SearchExitPlateQuery.SearchExitPlate>
) {
    Contentlambda44(exitPlateList, list)
}

/**
 * Only the visibility flag is cleared; title, text and callbacks keep their old values until the
 * next ContentshowAlert call writes new ones.
 */
internal fun ContenthideAlert(alertIsShown: MutableState<Boolean>) {
    Contentlambda8(alertIsShown, false)
}

/**
 * The default confirm callback does nothing, so a caller whose confirm button should close the
 * alert must pass a callback that does; the default dismiss callback hides the alert.
 */
private fun ContentshowAlert(
    alertIsShown: MutableState<Boolean>,
    alertTitle: MutableState<String>,
    alertText: MutableState<String>,
    alertOnConfirmClick: MutableState<() -> Unit>,
    alertConfirmButtonText: MutableState<String>,
    alertOnDismissClick: MutableState<() -> Unit>,
    alertDismissButtonText: MutableState<String>,
    title: String,
    text: String,
    confirmButtonText: String = "OK",
    onConfirmClick: () -> Unit = {},
    dismissButtonText: String = "Cancel",
    onDismissClick: () -> Unit = {
        ContenthideAlert(
            alertIsShown,
        )
    }
) {
    Contentlambda8(alertIsShown, true)
    Contentlambda11(alertTitle, title)
    Contentlambda14(alertText, text)
    Contentlambda17(alertOnConfirmClick, onConfirmClick)
    Contentlambda23(alertConfirmButtonText, confirmButtonText)
    Contentlambda20(alertOnDismissClick, onDismissClick)
    Contentlambda26(alertDismissButtonText, dismissButtonText)
}

private fun ContenthandleGraphQLError(
    context: Context,
    alertIsShown: MutableState<Boolean>,
    mode: MutableState<String>,
    alertTitle: MutableState<String>,
    alertText: MutableState<String>,
    alertOnConfirmClick: MutableState<() -> Unit>,
    alertConfirmButtonText: MutableState<String>,
    alertOnDismissClick: MutableState<() -> Unit>,
    alertDismissButtonText: MutableState<String>,
    error: Error
) {
    val title = "An error occurred while claiming session."

    // The confirm button closes the alert unless the no-credit-card branch replaces this callback
    // and its label.
    var onConfirmClick = { ContenthideAlert(alertIsShown) }
    var confirmButtonText = "OK"
    val text: String?

    val errorCode = (error.customAttributes["extensions"] as? LinkedHashMap<*, *>)?.get("code")
    // Branches are tested in order by substring of the message, so the first match wins. Here the
    // prefix is stripped, e.g. "GQL: Unsupported card type" becomes "Unsupported card type".
    if (error.message.contains("Unsupported card type")) {
        text = error.message.replace("GQL: ", "")
    } else if (error.message.contains("invalid numberplate")) {
        // With VOYAGER_INTEGRATION the text reads "Please select a vehicle", otherwise "Please
        // select a numberplate".
        val labelText = if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)) {
            "vehicle"
        } else {
            "numberplate"
        }
        text = "Please select a $labelText"
    } else if (error.message.contains("LeaseAlreadyUsedForSite")) {
        text = GraphQL.Errors.getErrorMessage("LeaseAlreadyUsedForSite")
    } else if (error.message.contains("SessionNotRequiredOnNonGatedSites")) {
        text = GraphQL.Errors.getErrorMessage("SESSION_NOT_REQUIRED_ON_NON_GATED_SITES")
    } else if (error.message.contains("Plate not found")) {
        // This case bypasses the in-screen alert: it hides it, shows its own dialog whose OK
        // passes "search" to ContentsetMode, and returns before ContentshowAlert is reached.
        ContenthideAlert(alertIsShown)

        MaterialAlertDialogBuilder(context)
            .setMessage("Plate not found.")
            .setPositiveButton("OK") { _, _ ->
                ContentsetMode(mode, "search")
            }
            .show()

        return
    } else if (error.message.contains("SiteAccessNotAllowedNoCreditCard")) {
        // Confirm opens WindcaveTokenizeActivity when WIND_CAVE_HOSTED_PAYMENT is enabled,
        // otherwise AddPaymentMethodActivity, then hides the alert.
        onConfirmClick = {
            val intent = if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.WIND_CAVE_HOSTED_PAYMENT)) {
                Intent(context, WindcaveTokenizeActivity::class.java)
            } else {
                Intent(context, AddPaymentMethodActivity::class.java)
            }

            context.startActivity(intent)
            ContenthideAlert(alertIsShown)
        }

        confirmButtonText = "Add Payment Method"
        text = GraphQL.Errors.getErrorMessage("SITE_ACCESS_NOT_ALLOWED_NO_CREDIT_CARD")
    } else {
        // A code that is not a String makes this cast throw; inside ContentclaimPlate that
        // exception reaches its catch block and is only logged.
        text = GraphQL.Errors.getErrorMessage(errorCode as String?)
    }

    // When no message was resolved, nothing is shown and the alert state is left as it was.
    if (text != null) {
        ContentshowAlert(
            alertIsShown,
            alertTitle,
            alertText,
            alertOnConfirmClick,
            alertConfirmButtonText,
            alertOnDismissClick,
            alertDismissButtonText,
            title,
            text,
            confirmButtonText,
            onConfirmClick
        )
    }
}

internal fun ContentclaimPlate(
    cScope: CoroutineScope,
    isClaiming: MutableState<Boolean>,
    info: SiteInfo,
    context: Context,
    activity: Activity?,
    mode: MutableState<String>,
    countryCode: MutableState<String>,
    alertIsShown: MutableState<Boolean>,
    alertTitle: MutableState<String>,
    alertText: MutableState<String>,
    alertOnConfirmClick: MutableState<() -> Unit>,
    alertConfirmButtonText: MutableState<String>,
    alertOnDismissClick: MutableState<() -> Unit>,
    alertDismissButtonText: MutableState<String>,
    plate: String,
    entryTimestamp: Int
) {
    // The flag is raised before the coroutine starts, so the screen can show progress at once. The
    // finally block lowers it whether the call succeeds, returns errors or throws.
    Contentlambda2(isClaiming, true)

    cScope.launch {
        try {
            // Only the exact mode "honesty" sends manual = true; every other mode string sends
            // false.
            val isHonestyMode = Contentlambda31(mode) == "honesty"
            val response =
                SessionRepository.startParkingSession(plate = plate, siteID = info.siteID, entryTimestamp = entryTimestamp, manual = isHonestyMode)

            // A response that carries any error skips navigation entirely, even if it also carries
            // data.
            if (!response.hasErrors()) {
                val intent = Intent(context, SessionActivity::class.java)

                val bundle = Bundle()
                bundle.putInt("SiteID", info.siteID)
                bundle.putString("Title", info.name)
                bundle.putDouble("Latitude", info.latitude)
                bundle.putDouble("Longitude", info.longitude)
                // SessionActivity receives the site's ID, name and coordinates, the current
                // country code, and the fixed mode "CurrentSession".
                bundle.putString("CountryCode", Contentlambda28(countryCode))
                bundle.putString("Mode", "CurrentSession")

                intent.putExtras(bundle)

                // Waits 300 ms, suspending the coroutine without blocking its thread, before the
                // activity is started.
                delay(300L)

                context.startActivity(intent)

                // With a null activity the new screen opens on top and the claim screen stays in
                // the back stack.
                activity?.finish()
            }

            // Each error triggers its own handling. Because every call writes the same alert
            // holders, only the last alert-producing error stays visible, while each "Plate not
            // found" error opens a separate dialog. A null or empty list does nothing here.
            response.errors?.forEach {
                ContenthandleGraphQLError(
                    context,
                    alertIsShown,
                    mode,
                    alertTitle,
                    alertText,
                    alertOnConfirmClick,
                    alertConfirmButtonText,
                    alertOnDismissClick,
                    alertDismissButtonText,
                    it
                )
            }
        } catch (e: Exception) {
            // Any exception is only logged, with no alert for the user; this includes the
            // coroutine's cancellation exception, which is caught rather than rethrown.
            Log.d("SippiClaimPlateActivity", "failed to claim plate " + e.message)
        } finally {
            Contentlambda2(isClaiming, false)
        }
    }
}

private fun ContenthandleErrorCode(
    info: SiteInfo,
    context: Context,
    activity: Activity?,
    errorCode: String,
    paidCount: String,
    stringContent: String? = null
) {
    // Unless a branch below overrides them, the title is the paidCount text and the message is the
    // generic retry text.
    var title = paidCount
    var text = "Something went wrong, please try again."

    // Codes not listed here keep both defaults.
    when (errorCode) {
        "PARKING_SESSION_NOT_FOUND" -> {
            title = "Parking session not found"
            text = "The parking session you are attempting to pay for was not found, please try again."
        }
        "SITE_NOT_FOUND" -> {
            title = "Site not found"
            text = "A site was not found for the session you are attempting to pay for, please try again."
        }
        "INTERNAL_SERVER_ERROR" -> {
            // Without "PaymentExpressError" in stringContent, this code keeps both defaults, the
            // same as an unlisted code.
            val isPaymentExpressError = stringContent !== null && stringContent.contains("PaymentExpressError")

            if (isPaymentExpressError) {
                val outstandingBalanceExpiry = info.configuration?.outstandingBalanceExpiryMinutes
                title = "Payment failed"

                // The expiry is in minutes and multiplied by 60 before formatting, e.g. 30 gives
                // 1800. A positive value names the time window, a negative value leaves the
                // message empty, and null or 0 falls to the message without a window.
                if (outstandingBalanceExpiry !== null && outstandingBalanceExpiry != 0) {
                    text = if (outstandingBalanceExpiry > 0) {
                        "Your session has ended, however your payment was unsuccessful. Please update your payment details and try again within ${
                            (outstandingBalanceExpiry * 60).toHumanReadableDuration(
                                context
                            ).lowercase(Locale.ROOT)
                        } to avoid parking fines."
                    } else {
                        ""
                    }
                } else {
                    text =
                        "Your session has ended, however your payment was unsuccessful. Please update your payment details and try again."
                }
            }
        }
        "NOT_FOUND" -> {
            // Only the message changes here; the title stays as paidCount.
            text =
                "The parking session you are attempting to pay for does not have an exit time, please try again."
        }
        "PLATE_NOT_FOUND" -> {
            text = "Plate not found."
        }
    }

    // The dialog has only an OK button, and pressing it finishes the activity when one was passed.
    MaterialAlertDialogBuilder(context)
        .setTitle(title)
        .setMessage(text)
        .setPositiveButton("OK") { _, _ ->
            activity?.finish()
        }
        .show()
}
