/*
 * Runs the plate-exit flow: it finds the plate's entry records, prices a partial session up to a
 * chosen exit time, and ends the session once the user confirms. searchExitPlate fills the plate
 * list and sets the mode. It tries exact results first, then fuzzy ones, and falls back to
 * "honesty" when neither finds anything. getPartialSessionFee takes the parking session id from
 * the cached session status, prices the exit, and shows a confirm alert whose Yes action calls
 * claimPlateExit. All three work on Compose MutableState holders passed in by the caller, and each
 * clears the loading flag it set in a finally block.
 */
package com.dalmedex.core.ui.screens

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.dalmedex.core.R
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.SearchExitPlateQuery
import com.dalmedex.core.graphql.type.MatchType
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.helpers.Util
import com.dalmedex.core.helpers.extensions.ErrorHandler
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.NumberplateRepository
import com.dalmedex.core.repository.SessionRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun claimPlateExit(
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    activity: Activity?,
    alertIsShown: MutableState<Boolean>,
    site: SiteInfo,
    context: Context,
    exitTimestamp: Int,
    honestyMode: Boolean
) {
    /**
     * Ends the current parking session at the given exit time.
     * */
    val parkingSessionId: Int = CacheRepository.SESSION.STATUS?.parkingSessionID ?: return
    // This is reached only with a cached session id; a missing status or id returns before the
    // loading flag is set or any request is made.
    setLoading(isLoading, true)
    scope.launch {
        try {
            val endParkingSession = SessionRepository.endParkingSession(
                sessionId = parkingSessionId,
                exitTimestamp = exitTimestamp,
                honestyMode = honestyMode
            )
            // The alert is hidden only after the request returns; if endParkingSession throws, the
            // catch skips this, so the alert stays shown and the activity stays open.
            hideAlert(alertIsShown)
            if (endParkingSession.hasErrors()) {
                val errorExtensions = ErrorHandler.getErrorExtensions(endParkingSession.errors)
                if (errorExtensions != null) {
                    // The code extension decides how the error is handled, and the first error's
                    // message is passed along with it.
                    handleErrorCode(site, context, activity, errorExtensions["code"].toString(), "Error paying for parking session", endParkingSession.errors?.first()?.message)
                } else {
                    // Errors without extensions close the screen, the same as a successful end.
                    activity?.finish()
                }
            } else {
                activity?.finish()
            }
        } catch (e: Exception) {
            // Failures are only logged; the user gets no alert from this path.
            Log.d("SippiClaimPlateActivity", "failed to claim plate exit " + e.message)
        } finally {
            setLoading(isLoading, false)
        }
    }
}

fun getPartialSessionFee(
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    context: Context,
    site: SiteInfo,
    plateText: MutableState<String>,
    activity: Activity?,
    alertIsShown: MutableState<Boolean>,
    alertTitle: MutableState<String>,
    alertText: MutableState<String>,
    alertOnConfirmClick: MutableState<() -> Unit>,
    alertConfirmButtonText: MutableState<String>,
    alertOnDismissClick: MutableState<() -> Unit>,
    alertDismissButtonText: MutableState<String>,
    exitTimestamp: Int,
    honestyMode: Boolean = false
) {
    if (CacheRepository.SESSION.STATUS == null) {
        return
    }
    // This id prices the fee and is not passed into the Yes action; claimPlateExit reads the
    // cached id again when it runs.
    val parkingSessionId: Int = CacheRepository.SESSION.STATUS?.parkingSessionID ?: return
    setLoading(isLoading, true)
    scope.launch {
        try {
            // A response without errors but with null data still reaches the confirm alert, with a
            // null fee handed to Money.format.
            val partialSessionFee = SessionRepository.getPartialSessionFee(exitTimestamp, parkingSessionId)
            // On errors an error alert is shown instead of the fee, and the screen stays open.
            if (partialSessionFee.hasErrors()) {
                showAlert(alertIsShown, alertTitle, alertText, alertOnConfirmClick, alertConfirmButtonText, alertOnDismissClick, alertDismissButtonText,
                    "Error getting session fee", "Something went wrong, please try again.", "OK", { hideAlert(alertIsShown) })
                return@launch
            }
            // The Yes action passes the same exitTimestamp that priced the fee, so the session is
            // ended at the exit time the user confirmed. No simply closes the screen without
            // ending the session.
            showAlert(
                alertIsShown,
                alertTitle,
                alertText,
                alertOnConfirmClick,
                alertConfirmButtonText,
                alertOnDismissClick,
                alertDismissButtonText,
                "Confirm Parking Exit Time",
                "Plate: ${plateTextOf(plateText)}\nExit Time: ${Util.getDateTime(exitTimestamp)}\n\n${context.getString(R.string.end_session_confirmation, Money.format(partialSessionFee.data?.getPartialSessionFee, site.country, true))}",
                "Yes",
                { claimPlateExit(scope, isLoading, activity, alertIsShown, site, context, exitTimestamp, honestyMode) },
                "No",
                { activity?.finish() }
            )
        } catch (e: Exception) {
            // An exception here shows neither the error alert nor the confirm alert.
            Log.d("SippiClaimPlateActivity", "failed to claim plate exit " + e.message)
        } finally {
            // Loading clears once the alert is shown; pressing Yes sets it again inside
            // claimPlateExit.
            setLoading(isLoading, false)
        }
    }
}

suspend fun searchExitPlate(
    entry: Int?,
    searchForPlate: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    site: SiteInfo,
    mode: MutableState<String>,
    exitPlateList: MutableState<List<SearchExitPlateQuery.SearchExitPlate>>,
    plate: String
) {
    // The search runs only while searchForPlate allows it and an entry is given; otherwise the
    // function returns without touching any state.
    if (canSearchForPlate(searchForPlate)) {
        if (entry == null) {
            return
        }
        setLoading(isLoading, true)
        // Both queries and every state write below run on the IO dispatcher until this block ends.
        withContext(Dispatchers.IO) {
            // If either query yields null data the block exits early, leaving searchForPlate set
            // so a later call searches again; finally still clears loading.
            try {
                // An exact match is tried first; a fuzzy search follows only if it finds nothing
                val exactMatches = NumberplateRepository.searchExitPlate(plate, site.siteID, entry, MatchType.EXACT)
                    .data?.searchExitPlate ?: return@withContext
                if (exactMatches.isNotEmpty()) {
                    setSearchForPlate(searchForPlate, false)
                    setExitPlateList(exitPlateList, exactMatches)
                    // The mode strings differ in case ("Exact" here, "fuzzy" and "honesty" below),
                    // so any comparison must match them as written.
                    setMode(mode, "Exact")
                    return@withContext
                }
                val fuzzyMatches = NumberplateRepository.searchExitPlate(plate, site.siteID, entry, MatchType.FUZZY)
                    .data?.searchExitPlate ?: return@withContext
                if (fuzzyMatches.isEmpty()) {
                    // Nothing matched, so the list keeps what it held and only the mode changes.
                    setMode(mode, "honesty")
                } else {
                    setExitPlateList(exitPlateList, fuzzyMatches)
                    // For example, an empty exact result followed by two fuzzy plates leaves those
                    // two in the list with mode "fuzzy".
                    setMode(mode, "fuzzy")
                }
                // The flag is cleared after both the fuzzy and the honesty outcomes, so the search
                // is not repeated.
                setSearchForPlate(searchForPlate, false)
            } catch (e: Exception) {
                Log.d("SippiClaimPlateActivity", "failed to search for exit plate " + e.message)
            } finally {
                setLoading(isLoading, false)
            }
        }
    }
}
