package com.dalmedex.core.ui.screens

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetPromotionsForSiteQuery
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.helpers.extensions.toHumanReadableDuration
import com.dalmedex.core.repository.PromotionRepository
import com.dalmedex.core.repository.RateRepository
import com.dalmedex.core.repository.SessionRepository
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Part 5 of the session screen's functions. It covers removing a promotion, loading saved
// promotions, and refreshing the time, charge and duration values.
// Members used here but declared in other parts:
//   fun getSessionStatus(state: MutableState<GetSessionStatusQuery.GetSessionStatus>): GetSessionStatusQuery.GetSessionStatus?
//   fun setIsLoadingValues(state: MutableState<Boolean>, value: Boolean)
//   fun getCurrentDurationInMinutes(state: MutableIntState): Int
//   fun setShowBottomSheet(state: MutableState<Boolean>, value: Boolean)
//   fun showAlert(showAlertDialog: MutableState<Boolean>, alertTitle: MutableState<String>, alertText: MutableState<String>, alertOnConfirmClick: MutableState<() -> Unit>, alertConfirmButtonText: MutableState<String>, alertOnDismissClick: MutableState<() -> Unit>, alertDismissButtonText: MutableState<String>, title: String, text: String, detail: String? = null, onClick: () -> Unit, buttonText: String? = null, onDismiss: (() -> Unit)? = null)
//   fun setTimeUntil(state: MutableState<String>, value: String)
//   fun setChargeAtExpiry(state: MutableState<String>, value: String)
//   fun setDurationText(state: MutableState<String>, value: String)
//   fun setAvailablePromotions(state: MutableState<List<GetPromotionsForSiteQuery.GetPromotionsForSite>>, list: List<GetPromotionsForSiteQuery.GetPromotionsForSite>?)
//   handleErrorCode (by name only)
private fun removePromotion(
    scope: CoroutineScope,
    context: Activity,
    baseContext: Context,
    siteInfo: SiteInfo,
    showAlertDialog: MutableState<Boolean>,
    alertTitle: MutableState<String>,
    alertText: MutableState<String>,
    alertOnConfirmClick: MutableState<() -> Unit>,
    alertConfirmButtonText: MutableState<String>,
    alertOnDismissClick: MutableState<() -> Unit>,
    alertDismissButtonText: MutableState<String>
) {
    scope.launch {
        try {
            val removePromotion = SessionRepository.removePromotionSession()

            if (removePromotion.hasErrors()) {
                // Only the first error message is treated as the error code; every message is
                // still logged below.
                removePromotion.errors?.get(0)?.message?.let { errorCode ->
                    handleErrorCode(
                        context,
                        baseContext,
                        siteInfo,
                        showAlertDialog,
                        alertTitle,
                        alertText,
                        alertOnConfirmClick,
                        alertConfirmButtonText,
                        alertOnDismissClick,
                        alertDismissButtonText,
                        errorCode,
                        "Error removing promotion code"
                    )
                }
                removePromotion.errors?.forEach { Log.d("SessionV2Activity", it.message) }
            } else {
                showAlert(
                    showAlertDialog,
                    alertTitle,
                    alertText,
                    alertOnConfirmClick,
                    alertConfirmButtonText,
                    alertOnDismissClick,
                    alertDismissButtonText,
                    "Promotion Removed",
                    "Your promotion has been removed successfully",
                    onClick = { showAlertDialog.value = false }
                )
            }
        } catch (err: Exception) {
            // Thrown failures are only logged, so the user sees no alert for them.
            Log.d("SessionV2Activity", "Failed to remove promotion", err)
        }
    }
}

/**
 * Loads the site's promotions and shows either an error alert, a no-promotions alert or the bottom
 * sheet.
 */
private fun openSavedPromotions(
    scope: CoroutineScope,
    siteInfo: SiteInfo,
    context: Activity,
    baseContext: Context,
    showAlertDialog: MutableState<Boolean>,
    alertTitle: MutableState<String>,
    alertText: MutableState<String>,
    alertOnConfirmClick: MutableState<() -> Unit>,
    alertConfirmButtonText: MutableState<String>,
    alertOnDismissClick: MutableState<() -> Unit>,
    alertDismissButtonText: MutableState<String>,
    availablePromotionsForSite: MutableState<List<GetPromotionsForSiteQuery.GetPromotionsForSite>>,
    showBottomSheet: MutableState<Boolean>
) {
    scope.launch {
        val promotions =
            PromotionRepository.getPromotionsForSite(siteInfo.siteID)

        if (promotions.hasErrors()) {
            promotions.errors?.get(0)?.message?.let { errorCode ->
                handleErrorCode(
                    context,
                    baseContext,
                    siteInfo,
                    showAlertDialog,
                    alertTitle,
                    alertText,
                    alertOnConfirmClick,
                    alertConfirmButtonText,
                    alertOnDismissClick,
                    alertDismissButtonText,
                    errorCode,
                    "Saved promotions"
                )
            }
        } else if (promotions.data?.getPromotionsForSite?.isEmpty() == true) {
            // An empty list gets an alert instead of an empty bottom sheet.
            showAlert(
                showAlertDialog,
                alertTitle,
                alertText,
                alertOnConfirmClick,
                alertConfirmButtonText,
                alertOnDismissClick,
                alertDismissButtonText,
                "No Saved Promotions",
                "Enter a promotion code in the text area to apply",
                onClick = { showAlertDialog.value = false }
            )
        } else {
            // This branch also runs when data or the list is null; the null list is passed on and
            // the sheet still opens.
            setAvailablePromotions(
                availablePromotionsForSite,
                promotions.data?.getPromotionsForSite
            )
            setShowBottomSheet(showBottomSheet, true)
        }
    }
}

private fun updateTimeUntil(
    locale: Locale,
    currentDurationInHours: MutableIntState,
    timeUntil: MutableState<String>
) {
    // No zone is set on the formatter, so the end time shows in the device's default time zone.
    val sdf = SimpleDateFormat("h:mm a", locale)
    // The minute count is multiplied as an Int before it is added to the Long clock; for example,
    // 90 minutes adds 5,400,000 ms.
    val resultDate = System.currentTimeMillis() + getCurrentDurationInMinutes(currentDurationInHours) * 60000

    val formattedTime = sdf.format(resultDate)
    setTimeUntil(timeUntil, formattedTime)
}

private fun updateTotalCharge(
    scope: CoroutineScope,
    siteInfo: SiteInfo,
    currentDurationInHours: MutableIntState,
    chargeAtExpiry: MutableState<String>
) {
    scope.launch {
        try {
            // The preview takes seconds, so 90 minutes is sent as 5400.
            val response = RateRepository.getRatesPreview(siteInfo.siteID, getCurrentDurationInMinutes(currentDurationInHours) * 60)
            response.errors?.forEach { Log.d("SessionV2Activity", it.message) }
            val ratesPreview = response.data?.getRatesPreview

            // A null preview leaves the previous charge text in place, and response errors are
            // only logged, never shown.
            if (ratesPreview != null) {
                setChargeAtExpiry(
                    chargeAtExpiry, Money.format(
                        ratesPreview.finalFee,
                        siteInfo.country,
                        true,
                        currency = siteInfo.currency
                    )
                )
            }

        } catch (err: Exception) {
            Log.d("SessionV2Activity", "Error getting rates preview", err)
        }
    }
}

private fun updateDurationAtExpiry(
    scope: CoroutineScope,
    isLoadingValues: MutableState<Boolean>,
    currentDurationInHours: MutableIntState
) {
    scope.launch {
        try {
            setIsLoadingValues(isLoadingValues, true)
            // Epoch milliseconds do not depend on the calendar's zone; dividing by 1000 gives
            // whole Unix seconds, narrowed to Int.
            val currentUnixTime =
                (Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis / 1000).toInt()

            // The new expiry is now plus the chosen duration in seconds; for example, 90 minutes
            // sets it 5,400 seconds ahead.
            SessionRepository.updateAutoExpiry(
                currentUnixTime + (getCurrentDurationInMinutes(
                    currentDurationInHours
                ) * 60)
            )
            setIsLoadingValues(isLoadingValues, false)
        } catch (err: Exception) {
            Log.d("SessionV2Activity", "Error getting rates preview", err)
        }
    }
}

private fun updateDisplayValues(
    baseContext: Context,
    locale: Locale,
    currentDurationInHours: MutableIntState,
    timeUntil: MutableState<String>,
    scope: CoroutineScope,
    siteInfo: SiteInfo,
    chargeAtExpiry: MutableState<String>,
    sessionStatus: MutableState<GetSessionStatusQuery.GetSessionStatus>,
    durationText: MutableState<String>
) {
    // The end time is set at once, but the charge arrives later from a coroutine, so the two may
    // briefly disagree.
    updateTimeUntil(
        locale,
        currentDurationInHours,
        timeUntil
    )

    updateTotalCharge(
        scope,
        siteInfo,
        currentDurationInHours,
        chargeAtExpiry
    )

    // The status is read twice, so a change between reads can mix values; a missing entryTimestamp
    // counts as 0, and a null status or expiresAt falls back to "1 hour".
    val sessionDuration = getSessionStatus(sessionStatus)?.let {
        it.expiresAt?.let { expiresAt ->
            val expiresIn =
                (expiresAt - (getSessionStatus(sessionStatus)?.entryTimestamp ?: 0)) / 60

            // Session length in seconds, rounded down to whole minutes
            val durationInMinutes = expiresIn * 60

            durationInMinutes.toHumanReadableDuration(baseContext)
        }
    }

    setDurationText(durationText, sessionDuration ?: "1 hour")
}
