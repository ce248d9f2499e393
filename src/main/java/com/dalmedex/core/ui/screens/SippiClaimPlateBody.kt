/*
 * Renders the action area of the plate-claim screen: a full-width submit button plus a second
 * button chosen by the current mode string. The caller owns every piece of state. This composable
 * reads only mode, plateText and claimPlateSelected, and hands the other states on to click
 * handlers. The submit handler receives the plate, date, time, site, alert and loading states. The
 * search and mode handlers from SippiClaimPlateSearchClick.kt only flip searchForPlate or mode,
 * which recomposes whatever observes them.
 */
package com.dalmedex.core.ui.screens

import android.app.Activity
import android.content.Context

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.SearchExitPlateQuery
import com.dalmedex.core.graphql.queries.SearchPlateQuery

import kotlinx.coroutines.CoroutineScope

/**
 * The remembered click handlers are keyed on the MutableState objects themselves, so the caller
 * should pass the same state objects on every recomposition.
 */
@Composable
fun SippiClaimPlateBody(
    claimPlateSelected: Boolean,
    searchForPlate: MutableState<Boolean>,
    mode: MutableState<String>,
    sippiAction: String,
    selectedItem: MutableState<SearchPlateQuery.SearchPlate>,
    plateText: MutableState<String>,
    selectedYear: MutableState<Int>,
    selectedMonth: MutableState<Int>,
    selectedDay: MutableState<Int>,
    selectedHour: MutableState<Int>,
    selectedMinute: MutableState<Int>,
    coroutineScope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    site: SiteInfo,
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
    selectedExitItem: MutableState<SearchExitPlateQuery.SearchExitPlate>
    ) {
    Column(
        modifier = Modifier
            .background(Color.White)
            .padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // In every mode except "search" the submit button appears. It is enabled and drawn in the
        // primary colour only when claimPlateSelected is true; otherwise it is grey and cannot be
        // pressed.
        if (mode.value!="search") {
            // SippiClaimPlateSubmit is not wrapped in remember, so a new handler is built on each
            // recomposition and captures the current arguments.
            Button(
                content = { SippiClaimPlateButtonLabel(sippiAction, claimPlateSelected) },
                colors = ButtonDefaults.buttonColors(containerColor = if (claimPlateSelected) MaterialTheme.colorScheme.primary else Color.LightGray),
                onClick = SippiClaimPlateSubmit(
                    sippiAction,
                    mode,
                    selectedItem,
                    plateText,
                    selectedYear,
                    selectedMonth,
                    selectedDay,
                    selectedHour,
                    selectedMinute,
                    coroutineScope,
                    isLoading,
                    site,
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
                    selectedExitItem
                ),
                enabled = claimPlateSelected,
                modifier = Modifier
                    .fillMaxWidth()
            )
        }
        // Mode matching is exact and case-sensitive: "Exact" is capitalised while "fuzzy" and
        // "search" are not. Any other value, such as the "honesty" set by
        // SippiClaimPlateHonestyClick, adds no second button.
        when(mode.value) {
            "Exact", "fuzzy" -> {
                // In Exact and fuzzy modes this button is always disabled, so it serves as a
                // label; remember(mode) keeps one handler per state object.
                Button(
                    content = { SippiClaimPlateExactButton() },
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
                    onClick = remember(mode) { SippiClaimPlateHonestyClick(mode) },
                    modifier = Modifier
                        .fillMaxWidth(),
                    enabled = false
                )
            }
            "search" -> {
                // Enabled only once plateText holds at least one character, so an empty plateText
                // leaves it disabled. A click sets searchForPlate to true.
                Button(
                    content = { SippiClaimPlateSearchButton() },
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
                    onClick = remember(searchForPlate) { SippiClaimPlateSearchClick(searchForPlate) },
                    modifier = Modifier
                        .fillMaxWidth(),
                    enabled = plateText.value!="",
                )
            }
        }
    }
}
