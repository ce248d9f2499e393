/*
 * Looks up a number plate on the IO dispatcher, asking NumberplateRepository for an exact match
 * first and for a fuzzy match only when the exact query returns an empty list. Results go out
 * through the MutableState holders: plateList and mode choose what the screen shows. A single
 * exact hit with an entry time instead fills the alert state through contentShowAlert, with
 * searchPlateConfirmAction as its confirm handler. searchForPlate gates the work and is cleared
 * once a usable response arrives, while isLoading is held true for the whole call.
 */
package com.dalmedex.core.ui.screens

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.SearchPlateQuery
import com.dalmedex.core.graphql.type.MatchType
import com.dalmedex.core.helpers.Util
import com.dalmedex.core.repository.NumberplateRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Searches for a number plate with an exact match, then with a fuzzy match, and
// updates the alert, list and mode state from the result.
internal suspend fun searchPlate(
    searchForPlate: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    site: SiteInfo,
    mode: MutableState<String>,
    plateList: MutableState<List<SearchPlateQuery.SearchPlate>>,
    scope: CoroutineScope,
    context: Context,
    activity: Activity,
    countryCode: MutableState<String>,
    alertIsShown: MutableState<Boolean>,
    alertTitle: MutableState<String>,
    alertText: MutableState<String>,
    alertOnConfirmClick: MutableState<() -> Unit>,
    alertConfirmButtonText: MutableState<String>,
    alertOnDismissClick: MutableState<() -> Unit>,
    alertDismissButtonText: MutableState<String>,
    plate: String
) {
    // When the gate is already off the call does nothing, and isLoading is never set.
    if(!searchForPlate.value) return
    isLoading.value = true
    withContext(Dispatchers.IO) {
        try {
            var found = false
            //first search for the exact plate, if nothing is found try fuzzy
            var result = NumberplateRepository.searchPlate(plate, site.siteID, MatchType.EXACT)
            // A null searchPlate, such as a response without data, leaves found false, so
            // searchForPlate stays true and a later call searches again.
            if (result.data?.searchPlate != null) {

                if (result.data!!.searchPlate.isEmpty()) {
                    //nothing found using exact search, try fuzzy
                    result = NumberplateRepository.searchPlate(
                        plate, site.siteID, MatchType.FUZZY
                    )

                    if (result.data?.searchPlate != null) {

                        // An empty fuzzy result switches to honesty mode without touching
                        // plateList, so any list from an earlier search stays in place.
                        if (result.data!!.searchPlate.isEmpty()) {
                            //nothing found, switch to honesty mode
                            mode.value = "honesty"
                        } else {
                            //fuzzy search found close matches
                            plateList.value = result.data!!.searchPlate
                            mode.value = "fuzzy"
                        }

                        // This is reached for both fuzzy outcomes, but only when the fuzzy data is
                        // non-null; a null fuzzy result leaves found false.
                        found = true
                    }
                } else if (result.data!!.searchPlate.size == 1) {

                    // Exactly one exact match, for example a list of size 1, takes this branch
                    // instead of the plain list branch below.
                    val response = result.data!!.searchPlate.first()

                    // Without an entry time no alert is shown and neither plateList nor mode
                    // changes, yet found is still set below, which closes the search gate.
                    if (response.entryTimestamp != null) {
                        contentShowAlert(
                            isShown = alertIsShown,
                            title = alertTitle,
                            text = alertText,
                            onConfirmClick = alertOnConfirmClick,
                            confirmButtonText =  alertConfirmButtonText,
                            onDismissClick =  alertOnDismissClick,
                            dismissButtonText = alertDismissButtonText,
                            alertTitle = "Registration Selected",
                            alertText = "Plate: ${response.numberplate}\nEntry Time: ${
                                Util.getDateTime(
                                    response.entryTimestamp
                                )
                            }\n\nDo you want to select this registration plate to pay for your parking?",
                            confirmText = "Yes",
                            onConfirm = searchPlateConfirmAction(
                                plate = plate,
                                response = response,
                                scope = scope,
                                isLoading = isLoading,
                                site = site,
                                context = context,
                                activity = activity,
                                mode = mode,
                                countryCode = countryCode,
                                isShown = alertIsShown,
                                alertTitle = alertTitle,
                                alertText = alertText,
                                alertOnConfirmClick = alertOnConfirmClick,
                                alertConfirmButtonText = alertConfirmButtonText,
                                alertOnDismissClick = alertOnDismissClick,
                                alertDismissButtonText = alertDismissButtonText,
                            ),
                            dismissText = "No",
                        )

                        // The one-element result is stored as the list alongside the alert, so the
                        // screen can show the matched plate behind the dialog.
                        plateList.value = result.data!!.searchPlate
                        mode.value = "Exact"
                    }

                    found = true
                } else {
                    //exact plate search returned matching plates
                    plateList.value = result.data!!.searchPlate
                    // Two or more exact matches are shown as a list with no alert.
                    mode.value = "Exact"
                    found = true
                }
            }

            // Clearing the gate only on a usable response stops the same search from running
            // again.
            if (found) searchForPlate.value = false
        } catch (e: Exception) {
            // Errors from the repository or from the non-null assertions are logged and swallowed,
            // so the code never reaches the gate update and searchForPlate stays true.
            Log.d("SippiClaimPlateActivity", "failed to search for plate ${e.message}")
        } finally {
            // Runs on success, on missing data and on failure alike, so the loading indicator is
            // always cleared once the search has started.
            isLoading.value = false
        }
    }

}
