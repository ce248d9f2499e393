/*
 * Checks the plate text, then dispatches to the entry or exit search according to sippiAction. The
 * entry search receives the coroutine scope, context, activity, country code and every alert
 * holder. The exit search gets only the entry timestamp, the search and loading flags, mode and
 * the exit result list. Both receive the text as a plain String read once here.
 */
package com.dalmedex.core.ui.screens

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.SearchExitPlateQuery
import com.dalmedex.core.graphql.queries.SearchPlateQuery
import kotlinx.coroutines.CoroutineScope

// Searches entry or exit plates for the entered text, or warns when no text was entered.
suspend fun sippiSearchCoroutine(
    sippiAction: String,
    plateText: MutableState<String>,
    alertIsShown: MutableState<Boolean>,
    alertTitle: MutableState<String>,
    alertText: MutableState<String>,
    alertOnConfirmClick: MutableState<() -> Unit>,
    alertConfirmButtonText: MutableState<String>,
    alertOnDismissClick: MutableState<() -> Unit>,
    alertDismissButtonText: MutableState<String>,
    searchForPlate: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    site: SiteInfo,
    mode: MutableState<String>,
    plateList: MutableState<List<SearchPlateQuery.SearchPlate>>,
    coroutineScope: CoroutineScope,
    context: Context,
    activity: Activity,
    countryCode: MutableState<String>,
    entryTimestamp: Int?,
    exitPlateList: MutableState<List<SearchExitPlateQuery.SearchExitPlate>>,
) {
    // Only a truly empty string counts here; text made only of spaces still goes on to a search.
    if (plateText.value == "") {
        // The alert's confirm button just hides the alert again, so the user can type a plate and
        // retry.
        showAlert(
            alertIsShown,
            alertTitle,
            alertText,
            alertOnConfirmClick,
            alertConfirmButtonText,
            alertOnDismissClick,
            alertDismissButtonText,
            title = "Plate search empty",
            text = "Please enter the number plate to search",
            confirmButtonText = "Dismiss",
            onConfirmClick = HideAlertAction(alertIsShown),
            dismissButtonText = ""
        )
    } else {
        // Any sippiAction other than "Entry" is sent to the exit search.
        if (sippiAction == "Entry") {
            searchPlate(
                searchForPlate,
                isLoading,
                site,
                mode,
                plateList,
                coroutineScope,
                context,
                activity,
                countryCode,
                alertIsShown,
                alertTitle,
                alertText,
                alertOnConfirmClick,
                alertConfirmButtonText,
                alertOnDismissClick,
                alertDismissButtonText,
                plateText.value,
            )
        } else {
            // entryTimestamp may be null here and is forwarded unchanged.
            searchExitPlate(
                entryTimestamp,
                searchForPlate,
                isLoading,
                site,
                mode,
                exitPlateList,
                plateText.value,
            )
        }
    }
}
