/*
 * Draws the claim-plate screen for one site as a scrolling column, and the view model's mode
 * string picks the body: a plate search form, a manual "honesty" time entry, or a list of matched
 * entry or exit plates to pick from. Every choice the user makes is written into MutableState
 * holders supplied by the caller (country code, selected entry or exit plate, chosen time, alert
 * fields), so the caller owns that state and reads it back. Site details and a support section
 * always follow the mode body, and an alert dialog appears while the caller's flag is set. The
 * date picker is built by the caller and only shown from here.
 */
package com.dalmedex.core.ui.screens.claimPlate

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
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalmedex.core.R
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.SearchExitPlateQuery
import com.dalmedex.core.graphql.queries.SearchPlateQuery
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.ui.components.SearchCountryCode
import com.dalmedex.core.ui.components.numberplates.PlateView
import com.dalmedex.core.ui.components.sites.CompressedSiteDetails

@Composable
fun SippiClaimPlateContent(
    paddingValues: PaddingValues,
    model: ClaimPlateViewModel,
    sippiAction: String,
    site: SiteInfo,
    countryCode: MutableState<String>,
    selectedItem: MutableState<SearchPlateQuery.SearchPlate?>,
    selectedExitItem: MutableState<SearchExitPlateQuery.SearchExitPlate?>,
    mTime: MutableState<String>,
    dialog: DatePickerDialog,
    alertIsShown: MutableState<Boolean>,
    alertOnConfirmClick: MutableState<() -> Unit>,
    alertConfirmButtonText: MutableState<String>,
    alertOnDismissClick: MutableState<() -> Unit>,
    alertDismissButtonText: MutableState<String>,
    alertTitle: MutableState<String>,
    alertText: MutableState<String>
) {
    // Shared spacing: 20dp for outer and section gaps, 10dp for the extra top offset and the space
    // between result cards.
    val largePadding = 20.dp
    val smallPadding = 10.dp
    // Top padding is the scaffold's top inset plus 10dp, while the bottom uses the inset alone.
    // The column scrolls because long plate lists and the footer sections can be taller than the
    // screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = largePadding,
                top = paddingValues.calculateTopPadding() + smallPadding,
                end = largePadding,
                bottom = paddingValues.calculateBottomPadding()
            )
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    )
    {
        // Matching is exact and case-sensitive ("Exact" is capitalised, "search", "honesty" and
        // "fuzzy" are not). Any other mode value draws no body, so only the site details, support
        // section and alert are shown.
        when (model.mode) {
            "search" -> {
                // The search form and its heading are shown only for the "Entry" action. Any other
                // action in search mode shows only the loader.
                if (sippiAction == "Entry") {
                    var autoPayEntry = false
                    // Either flag enables the automatic-payment wording. A null configuration or a
                    // null flag counts as false, so the default is the pay-on-exit information
                    // string.
                    if ((site.configuration?.hasLPRPayOnEntry == true) || (site.configuration?.hasLPRPayAutomatically == true)) {
                        autoPayEntry = true
                    }
                    Text(
                        text = stringResource(id = if (autoPayEntry) R.string.automatic_payment_on_exit else R.string.pay_on_exit_information),
                        fontSize = 18.sp,
                        modifier = Modifier.padding(bottom = largePadding)
                    )
                    // The field shows the model's current plate text, and both the exact-mode
                    // click handler and the text-change handler are built around the same model
                    // instance.
                    ClaimPlateSearch(
                        model.plateText,
                        ClaimPlateExactModeClick(model),
                        PlateTextChangeHandler(model)
                    )
                    // The country picker appears only for this client build and offers three
                    // codes. The chosen code goes straight into the caller's countryCode state.
                    if (Constants.CLIENTS.isSippi) {
                        // The change lambda is wrapped in remember, so one instance survives
                        // recompositions. It writes through the same state holder it captured on
                        // first composition.
                        SearchCountryCode(
                            countryCode = countryCode.value,
                            postalCodes = arrayOf("GB", "NZ", "AU"),
                            modifier = Modifier
                                .padding(top = largePadding)
                                .fillMaxWidth(),
                            onCountryCodeChange = remember { { code: String -> countryCode.value = code } },
                        )
                    }
                }
                // In search mode the loader follows the model's loading flag for both actions.
                Loader(isLoading = model.isLoading)
            }

            "honesty" -> {
                // The wording says "Entry" only when sippiAction is exactly "Entry"; any other
                // value, including an unexpected one, reads as "Exit".
                Text(
                    text = "Your registration plate was not recognised by the ANPR cameras, please enter your ${if (sippiAction == "Entry") "Entry" else "Exit"} Time to pay for your parking.",
                    fontSize = 18.sp,
                    modifier = Modifier.padding(bottom = largePadding)
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(largePadding),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    Column(
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start
                    ) {
                        PlateView(
                            text = model.plateText,
                            fontSize = 30.sp
                        )
                    }
                }
                // The chosen time line is hidden until mTime holds a non-empty string, so an empty
                // value means no time has been picked yet.
                if (mTime.value.isNotEmpty()) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxSize(),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        )
                        {
                            Text(text = "${if (sippiAction == "Entry") "Entry" else "Exit"} Time: ${mTime.value}")
                        }
                    }
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(largePadding),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    )
                    {
                        // The button only opens the caller's picker dialog. The label comes from
                        // TimeButtonText, which returns a block that is invoked with this row
                        // scope.
                        Button(onClick = { dialog.show() }){
                            TimeButtonText(sippiAction, mTime)(this)
                        }
                    }
                }
            }

            "Exact",
            "fuzzy" -> {
                if (sippiAction == "Entry") {
                    // Exact mode gives a short centred prompt, and fuzzy mode explains that the
                    // camera match failed and offers Not My Parking.
                    if (model.mode == "Exact") {
                        Text(
                            text = "Select the option with the time you entered the car park.",
                            fontSize = 18.sp,
                            textAlign = TextAlign.Center,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = largePadding)
                        )
                    } else {
                        Text(
                            text = "Your registration plate was not recognised by the ANPR cameras, please select a similar plate to yours that matches your entry time from the list. If none match, select Not My Parking",
                            fontSize = 18.sp,
                            modifier = Modifier.padding(bottom = largePadding)
                        )
                    }
                    HorizontalDivider(
                        modifier = Modifier.padding(
                            vertical = largePadding
                        )
                    )
                    // With no entry results yet, the model is flagged to search and no cards are
                    // drawn in this pass. Note that this assignment happens during composition.
                    if (model.plateList == null) {
                        model.searchForPlate = true
                    } else {
                        // Each card's selected key is numberplate and timestamp joined by "-", for
                        // example "AB12CDE-1700". With nothing selected it becomes "null-null". A
                        // missing entryTimestamp is shown as 0, and the cast requires numberplate
                        // to be a non-null String.
                        model.plateList?.forEach { plate ->
                            FuzzyPlateResultCard(
                                plate = plate.numberplate as String,
                                name = "Entry Time",
                                timestamp = plate.entryTimestamp ?: 0,
                                selected = "${selectedItem.value?.numberplate}-${selectedItem.value?.entryTimestamp}",
                                onSelect = SelectPlateAction(plate, selectedItem),
                            )
                            Spacer(Modifier.height(smallPadding))
                        }
                    }
                } else {
                    if (model.mode == "Exact") {
                        Text(
                            text = "Select the option with the time you exited the car park.",
                            fontSize = 18.sp,
                            textAlign = TextAlign.Center,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = largePadding)
                        )
                    } else {
                        Text(
                            text = "Your registration plate was not recognised by the ANPR cameras, please select a similar plate to yours that matches your exit time from the list. If none match, select Not My Parking",
                            fontSize = 18.sp,
                            modifier = Modifier.padding(bottom = largePadding)
                        )
                    }
                    HorizontalDivider(
                        modifier = Modifier.padding(
                            vertical = largePadding
                        )
                    )
                    // The exit branch mirrors the entry one, using the exit list and the exit
                    // selection state.
                    if (model.exitPlateList == null) {
                        model.searchForPlate = true
                    } else {
                        model.exitPlateList?.forEach { plate ->
                            FuzzyPlateResultCard(
                                plate = plate.plate,
                                name = "Exit Time",
                                timestamp = plate.exitTimestamp ?: 0,
                                selected = "${selectedExitItem.value?.plate}-${selectedExitItem.value?.exitTimestamp}",
                                onSelect = remember(plate) {
                                    // remember(plate) reuses this selection action until the plate
                                    // object changes. It writes the tapped plate into
                                    // selectedExitItem.
                                    SelectExitPlateAction(
                                        plate,
                                        selectedExitItem
                                    )
                                },
                            )
                            Spacer(Modifier.height(smallPadding))
                        }
                    }
                }
                // The loader sits below the results in both Exact and fuzzy modes.
                Loader(isLoading = model.isLoading)
            }
        }
        // Everything from here down is drawn after whichever mode body was chosen, including when
        // the mode matched nothing.
        HorizontalDivider(
            modifier = Modifier.padding(
                vertical = largePadding
            )
        )
        CompressedSiteDetails(
            site = site,
        )
        HorizontalDivider(
            modifier = Modifier.padding(
                vertical = largePadding
            )
        )
        ContactSupport(
            site = site,
        )
        // The dialog is drawn only while alertIsShown is true. Its buttons, title and text are
        // read from the caller's alert states at each recomposition, so the caller can reuse one
        // dialog for different messages by rewriting those states before setting the flag. The
        // confirm button also receives the model.
        if (alertIsShown.value) {
            AlertDialog(
                onDismissRequest = remember {
                    // Remembered without keys, so the dismiss action is built once, around the
                    // alertIsShown holder from the first composition of this dialog.
                    HideAlertAction(
                        alertIsShown
                    )
                },
                confirmButton = { ClaimPlateConfirmButtonContent(model, alertOnConfirmClick, alertConfirmButtonText)() },
                dismissButton = { ClaimPlateDismissButtonContent(alertOnDismissClick, alertDismissButtonText)() },
                title = { AlertTitleText(alertTitle)() },
                text = { AlertText(alertText)() }
            )
        }
    }
}
