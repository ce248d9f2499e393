/*
 * Renders the body of a parking claim screen and picks its content from a mode string held in
 * shared state. The caller owns every MutableState passed in. This code reads them and writes back
 * only through helper lambdas such as searchPlateClick, plateSelectClick and alertDismissRequest.
 * In "search" mode it takes a plate and country code. In "honesty" mode it shows the plate and a
 * date picker for the time. In "fuzzy" and "Exact" modes it lists candidate plates from the entry
 * or exit list. Site details, a support section and an optional alert dialog follow in every mode.
 */
package com.dalmedex.core.ui.screens

import android.app.DatePickerDialog
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.SearchExitPlateQuery
import com.dalmedex.core.graphql.queries.SearchPlateQuery
import com.dalmedex.core.ui.components.SearchCountryCode
import com.dalmedex.core.ui.components.numberplates.PlateView
import com.dalmedex.core.ui.components.sites.CompressedSiteDetails

/**
 * Holds no state of its own. Every value it shows or changes lives in a MutableState owned by the
 * caller. Writes made here, such as the selected plate or the search flag, are therefore seen by
 * whoever holds the same state objects. sippiAction is compared only with "Entry", so any other
 * value is treated as the exit flow.
 */
internal class SippiClaimPlateContentLambda(
    private val sippiAction: String,
    private val modeState: MutableState<String>,
    private val searchForPlateState: MutableState<Boolean>,
    private val plateTextState: MutableState<String>,
    private val countryCodeState: MutableState<String>,
    private val selectedExitItemState: MutableState<SearchExitPlateQuery.SearchExitPlate?>,
    private val site: SiteInfo,
    private val alertIsShownState: MutableState<Boolean>,
    private val isLoadingState: MutableState<Boolean>,
    private val plateListState: MutableState<List<SearchPlateQuery.SearchPlate>?>,
    private val selectedItemState: MutableState<SearchPlateQuery.SearchPlate?>,
    private val exitPlateListState: MutableState<List<SearchExitPlateQuery.SearchExitPlate>?>,
    private val mTimeState: MutableState<String>,
    private val datePickerDialog: DatePickerDialog,
    private val alertOnConfirmClickState: MutableState<() -> Unit>,
    private val alertConfirmButtonTextState: MutableState<String>,
    private val alertOnDismissClickState: MutableState<() -> Unit>,
    private val alertDismissButtonTextState: MutableState<String>,
    private val alertTitleState: MutableState<String>,
    private val alertTextState: MutableState<String>,
) {
    /**
     * Because this is an operator invoke, an instance can be called like a function that takes
     * PaddingValues, the same shape as a content lambda that receives scaffold insets.
     */
    @Composable
    operator fun invoke(padding: PaddingValues) {
        val tb = 20.dp
        val tb2 = 10.dp

        // Sides get a fixed 20dp. The top adds 10dp to the incoming inset, and the bottom uses the
        // incoming inset alone. For example, a 64dp top inset becomes 74dp and a 0dp bottom inset
        // stays 0dp. The whole column scrolls, so long plate lists push the site details further
        // down.
        Column(
            modifier =
            Modifier
                .fillMaxSize()
                .padding(
                    start = tb,
                    top = padding.calculateTopPadding() + tb2,
                    end = tb,
                    bottom = padding.calculateBottomPadding(),
                )
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Matching is exact and case-sensitive: "Exact" is capitalised while the other modes
            // are lowercase. A mode that matches no branch draws nothing here, but the footer
            // below still appears.
            when (val mode = modeState.value) {
                "search" -> {
                    // Only the entry flow shows the plate and country inputs. For any other
                    // action, search mode shows only the loader.
                    if (sippiAction == "Entry") {
                        Text(
                            text =
                                "This is a pay on exit car park. Please enter your registration number below to pay for your parking when exiting the car park.",
                            modifier = Modifier.padding(bottom = tb),
                            fontSize = 18.sp,
                        )
                        val vehicleReg = plateTextState.value
                        // Keying remember on the state objects, not their values, means the
                        // callbacks are built once per state instance and are not rebuilt on every
                        // keystroke.
                        val clickAction = remember(modeState, searchForPlateState) { searchPlateClick(modeState, searchForPlateState) }
                        val valueChange = remember(plateTextState) { plateTextChange(plateTextState) }
                        ClaimPlateSearch(vehicleReg, clickAction, valueChange)
                        val countryCode = countryCodeState.value
                        val cCVC = remember(countryCodeState) { countryCodeChange(countryCodeState) }
                        // Country selection is limited to the two codes listed, and the current
                        // value is read from countryCodeState on each recomposition.
                        SearchCountryCode(countryCode, null, arrayOf("GB", "NZ"), cCVC, Modifier.padding(top = tb).fillMaxWidth())
                    }
                    Loader(isLoadingState.value)
                }
                "honesty" -> {
                    // The label says "Entry" when the action is "Entry" and "Exit" for any other
                    // value. The same rule is used for the time label below.
                    Text(
                        text =
                            "Your registration plate was not recognised by the ANPR cameras, please enter your ${if (sippiAction == "Entry") "Entry" else "Exit"} Time to pay for your parking.",
                        modifier = Modifier.padding(bottom = tb),
                        fontSize = 18.sp,
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(tb),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Column(
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            PlateView(plateTextState.value, 30.sp)
                        }
                    }
                    // The time row is left out while mTimeState is empty. It appears once
                    // something has written a time into that state.
                    if (mTimeState.value.isNotEmpty()) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.Top,
                        ) {
                            Column(
                                modifier = Modifier.fillMaxSize(),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                Text(
                                    text = "${if (sippiAction == "Entry") "Entry" else "Exit"} Time: ${mTimeState.value}",
                                )
                            }
                        }
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(tb),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // The click handler is built from the shared DatePickerDialog on each
                            // recomposition. The button text comes from confirmTimeLabel, which
                            // reads the action and the current time.
                            Button(
                                onClick = datePickerOpenClick(datePickerDialog),
                                content = { confirmTimeLabel(sippiAction, mTimeState) },
                            )
                        }
                    }
                }
                "fuzzy", "Exact" -> {
                    if (sippiAction == "Entry") {
                        // "Exact" shows a short centred prompt. "fuzzy" explains that the plate
                        // was not recognised and points to the Not My Parking option.
                        if (mode == "Exact") {
                            Text(
                                text = "Select the option with the time you entered the car park.",
                                modifier = Modifier.fillMaxWidth().padding(top = tb),
                                fontSize = 18.sp,
                                textAlign = TextAlign.Center,
                            )
                        } else {
                            Text(
                                text =
                                    "Your registration plate was not recognised by the ANPR cameras, please select a similar plate to yours that matches your entry time from the list. If none match, select Not My Parking",
                                modifier = Modifier.padding(bottom = tb),
                                fontSize = 18.sp,
                            )
                        }
                        Divider(modifier = Modifier.padding(vertical = tb))
                        val plateList = plateListState.value
                        // A null list is taken to mean no results yet, so the search flag is set
                        // to true during composition. An empty, non-null list sets no flag and
                        // renders no cards.
                        if (plateList == null) {
                            searchForPlateState.value = true
                        } else {
                            plateList.forEach { plate ->
                                val plateReg = plate.numberplate as String
                                // A missing entry timestamp is passed to the card as 0 rather than
                                // skipped.
                                val entryTime = plate.entryTimestamp ?: 0
                                // The selection key joins the selected plate and timestamp with a
                                // dash, for example "AB12CDE-42". With nothing selected it reads
                                // "null-null". The click callback is created fresh for each plate
                                // on every recomposition.
                                FuzzyPlateResultCard(
                                    plateReg,
                                    "Entry Time",
                                    entryTime,
                                    "${selectedItemState.value?.numberplate}-${selectedItemState.value?.entryTimestamp}",
                                    plateSelectClick(plate, selectedItemState),
                                )
                                Spacer(Modifier.height(tb2))
                            }
                        }
                    } else {
                        if (mode == "Exact") {
                            Text(
                                text = "Select the option with the time you exited the car park.",
                                modifier = Modifier.fillMaxWidth().padding(top = tb),
                                fontSize = 18.sp,
                                textAlign = TextAlign.Center,
                            )
                        } else {
                            Text(
                                text =
                                    "Your registration plate was not recognised by the ANPR cameras, please select a similar plate to yours that matches your exit time from the list. If none match, select Not My Parking",
                                modifier = Modifier.padding(bottom = tb),
                                fontSize = 18.sp,
                            )
                        }
                        Divider(modifier = Modifier.padding(vertical = tb))
                        // The exit flow mirrors the entry flow above but reads exitPlateListState
                        // and writes selectedExitItemState. It also sets the same
                        // searchForPlateState flag when the list is null.
                        val exitPlateList = exitPlateListState.value
                        if (exitPlateList == null) {
                            searchForPlateState.value = true
                        } else {
                            exitPlateList.forEach { plate ->
                                val plateReg = plate.plate
                                val exitTime = plate.exitTimestamp ?: 0
                                // Unlike the entry list, this callback is remembered and keyed on
                                // both the selection state and the plate, so it is rebuilt only
                                // when either one changes.
                                val plateClick = remember(selectedExitItemState, plate) { exitPlateSelectClick(plate, selectedExitItemState) }
                                FuzzyPlateResultCard(
                                    plateReg,
                                    "Exit Time",
                                    exitTime,
                                    "${selectedExitItemState.value?.plate}-${selectedExitItemState.value?.exitTimestamp}",
                                    plateClick,
                                )
                                Spacer(Modifier.height(tb2))
                            }
                        }
                    }
                    // The loader is shown for both list modes and both actions, driven only by
                    // isLoadingState.
                    Loader(isLoadingState.value)
                }
            }

            // This divider and the site and support sections after it are rendered in every mode.
            Divider(modifier = Modifier.padding(vertical = tb))

            CompressedSiteDetails(site)

            Divider(modifier = Modifier.padding(vertical = tb))

            ContactSupport(site)

            // Every part of the dialog (title, text, both button labels and both click handlers)
            // is read from caller-owned state. A caller sets those states first and then sets
            // alertIsShownState to true to show the configured dialog.
            if (alertIsShownState.value) {
                // Built once per alertIsShownState instance. It passes the shown flag to
                // alertDismissRequest, which runs when the user dismisses the dialog, for example
                // by tapping outside it.
                val dRLam = remember(alertIsShownState) { alertDismissRequest(alertIsShownState) }
                AlertDialog(
                    onDismissRequest = dRLam,
                    confirmButton = {
                        alertConfirmContent(alertOnConfirmClickState, alertConfirmButtonTextState)
                    },
                    dismissButton = {
                        alertDismissContent(alertOnDismissClickState, alertDismissButtonTextState)
                    },
                    title = {
                        alertTitleContent(alertTitleState)
                    },
                    text = {
                        alertTextContent(alertTextState)
                    },
                )
            }
        }
    }
}
