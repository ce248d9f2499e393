/*
 * Draws the claim-plate screen's action column: a claim button whose click runs the entry or exit
 * claim on the view model and then fills shared alert state, plus a second button that depends on
 * the mode. Every alert field is a MutableState handed in by the caller, so this class only writes
 * to them and another composable renders the dialog from them. Clicks follow a two-tap order
 * driven by model.searchForPlate: one tap arms it, and the next tap clears it and sends the claim.
 * The entry and exit paths differ only in which selected item and which view-model call they use.
 */
package com.dalmedex.core.ui.screens.claimPlate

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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.SearchExitPlateQuery
import com.dalmedex.core.graphql.queries.SearchPlateQuery
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the view model, the selection flags and the alert states that the click handler writes.
 * sippiAction picks the entry or exit path, and must equal one of the two strings handled below
 * for the claim button to do anything.
 */
internal class ClaimPlateColumnContent(
    private val viewModel: ClaimPlateViewModel,
    private val claimPlateSelected: Boolean,
    private val sippiAction: String,
    private val selectedItemState: MutableState<SearchPlateQuery.SearchPlate?>,
    private val coroutineScope: CoroutineScope,
    private val site: SiteInfo,
    private val context: Context,
    private val activity: Activity,
    private val countryCodeState: MutableState<String>,
    private val alertIsShownState: MutableState<Boolean>,
    private val alertTitleState: MutableState<String>,
    private val alertTextState: MutableState<String>,
    private val alertOnConfirmClickState: MutableState<() -> Unit>,
    private val alertConfirmButtonTextState: MutableState<String>,
    private val alertOnDismissClickState: MutableState<() -> Unit>,
    private val alertDismissButtonTextState: MutableState<String>,
    private val selectedExitItemState: MutableState<SearchExitPlateQuery.SearchExitPlate?>
) {
    @Composable
    operator fun invoke() {
        var columnModifier = Modifier
            .background(Color.White)
            .padding(20.dp)

        // These locals point at the same objects as the fields, so writes through alertTitle and
        // the others land in the caller's MutableState and reach the dialog.
        val model = viewModel
        val selected = claimPlateSelected
        val action = sippiAction
        val selectedItem = selectedItemState
        val alertIsShown = alertIsShownState
        val alertTitle = alertTitleState
        val alertText = alertTextState
        val alertOnConfirmClick = alertOnConfirmClickState
        val alertConfirmButtonText = alertConfirmButtonTextState
        val selectedExitItem = selectedExitItemState
        Column(
            modifier = columnModifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // In search mode the claim button is hidden and only the Search button shows; every
            // other mode, including Exact and fuzzy, shows the claim button first.
            if (model.mode != "search") {
                // The button is disabled and drawn light gray while claimPlateSelected is false,
                // so a tap can reach this handler only after the caller marks a plate as selected.
                Button(
                    onClick = {
                        when (action) {
                            "claim-plate-entry" -> {
                                // Two-tap order: when searchForPlate is false, a tap only sets it
                                // true in the else branch and sends nothing. The following tap
                                // finds it true, resets it to false and starts the claim.
                                if (model.searchForPlate) {
                                    model.searchForPlate = false
                                    // The !! throws NullPointerException if selectedItemState
                                    // holds null, so a search result must be selected before the
                                    // armed tap; the scope, site and context go straight to the
                                    // view model.
                                    model.claimPlateCall(
                                        selectedItem.value!!, coroutineScope, site, context
                                    )
                                    val user = AuthUtils().currentUserEmail

                                    // The alert is prepared only if the model reports it is not
                                    // loading at this point. When isLoading is true, the tap ends
                                    // here with no alert and with searchForPlate already false.
                                    if (!model.isLoading) {
                                        // A null email from AuthUtils is treated as signed out and
                                        // gets the log-in prompt, whatever error the claim left on
                                        // the model.
                                        if (user == null) {
                                            alertTitle.value = "Claiming Plate"
                                            alertText.value = "Log In or Register to claim this plate"
                                            alertConfirmButtonText.value = "Ok"
                                        } else {
                                            // Once the user is signed in, a non-empty errorMessage
                                            // wins over plateClaimed, which wins over a
                                            // claimPlateResult status of "ok"; any other outcome,
                                            // including a null result, falls through to the Sorry
                                            // message.
                                            if (model.errorMessage.isNotEmpty()) {
                                                var tempError = model.errorMessage
                                                // Error text containing "GraphQLMessageException", or
                                                // one of the two named exceptions, is replaced by a
                                                // user-facing message. Any other error text is shown
                                                // unchanged.
                                                if (tempError.contains("GraphQLMessageException") || tempError == "GraphQLMessageInvalidPlateTypeException" || tempError == "GraphQLMessageNoActiveEntryToClaimException") {
                                                    // For example,
                                                    // "GraphQLMessageNoActiveEntryToClaimException"
                                                    // matches exactly and becomes the no-entry text. A
                                                    // text such as "GraphQLMessageException: bad input"
                                                    // matches only the contains check and becomes
                                                    // "Something went wrong".
                                                    val finalError = if (tempError == "GraphQLMessageInvalidPlateTypeException") {
                                                        "We couldn't find a public right of way parking spot near you"
                                                    } else if (tempError == "GraphQLMessageNoActiveEntryToClaimException") {
                                                        "Sorry, we couldn't find an entry to claim on this plate."
                                                    } else {
                                                        "Something went wrong"
                                                    }

                                                    tempError = finalError
                                                }

                                                alertTitle.value = "Error"
                                                alertText.value = tempError
                                                alertConfirmButtonText.value = "Ok"
                                            } else {
                                                if (model.plateClaimed) {
                                                    alertTitle.value = "Claim Successful"
                                                    alertText.value = "Thanks for claiming this plate!"
                                                    alertConfirmButtonText.value = "Ok"
                                                } else {
                                                    // This branch runs when there is no error and
                                                    // plateClaimed is false; a status of "ok" still
                                                    // counts as done and uses the model's finalMessage
                                                    // as the body.
                                                    if (model.claimPlateResult?.status == "ok") {
                                                        alertTitle.value = "Done"
                                                        alertText.value = model.finalMessage
                                                        alertConfirmButtonText.value = "Ok"
                                                    } else {
                                                        alertTitle.value = "Sorry"
                                                        alertText.value = "There was a problem claiming this plate."
                                                        alertConfirmButtonText.value = "Ok"
                                                    }
                                                }
                                            }
                                        }

                                        // The lambda closes the alert first, then reads
                                        // model.plateClaimed at confirm time, not when the lambda
                                        // is stored, and calls claimPlateCallBack with the
                                        // activity only if that is true.
                                        alertOnConfirmClick.value = {
                                            alertIsShown.value = false
                                            if (model.plateClaimed) {
                                                model.claimPlateCallBack(activity)
                                            }
                                        }
                                        // This is set last, so the dialog opens only after the
                                        // title, text, button label and confirm action are all in
                                        // place.
                                        alertIsShown.value = true
                                    }
                                } else {
                                    // Arms the next tap; this tap sends no request.
                                    model.searchForPlate = true
                                }
                            }
                            "claim-plate-exit" -> {
                                // Same two-tap flow as the entry branch, but it claims through
                                // claimPlateExitCall using selectedExitItemState.
                                if (model.searchForPlate) {
                                    model.searchForPlate = false
                                    // The !! throws if no exit search result is selected.
                                    model.claimPlateExitCall(
                                        selectedExitItem.value!!, coroutineScope, site, context
                                    )
                                    val user = AuthUtils().currentUserEmail

                                    if (!model.isLoading) {
                                        if (user == null) {
                                            alertTitle.value = "Claiming Plate"
                                            alertText.value = "Log In or Register to claim this plate"
                                            alertConfirmButtonText.value = "Ok"
                                        } else {
                                            if (model.errorMessage.isNotEmpty()) {
                                                var tempError = model.errorMessage
                                                // Same error mapping as in the entry branch, applied
                                                // to the exit call's error text.
                                                if (tempError.contains("GraphQLMessageException") || tempError == "GraphQLMessageInvalidPlateTypeException" || tempError == "GraphQLMessageNoActiveEntryToClaimException") {
                                                    val finalError = if (tempError == "GraphQLMessageInvalidPlateTypeException") {
                                                        "We couldn't find a public right of way parking spot near you"
                                                    } else if (tempError == "GraphQLMessageNoActiveEntryToClaimException") {
                                                        "Sorry, we couldn't find an entry to claim on this plate."
                                                    } else {
                                                        "Something went wrong"
                                                    }

                                                    tempError = finalError
                                                }

                                                alertTitle.value = "Error"
                                                alertText.value = tempError
                                                alertConfirmButtonText.value = "Ok"
                                            } else {
                                                if (model.plateClaimed) {
                                                    alertTitle.value = "Claim Successful"
                                                    alertText.value = "Thanks for claiming this plate!"
                                                    alertConfirmButtonText.value = "Ok"
                                                } else {
                                                    if (model.claimPlateResult?.status == "ok") {
                                                        alertTitle.value = "Done"
                                                        alertText.value = model.finalMessage
                                                        alertConfirmButtonText.value = "Ok"
                                                    } else {
                                                        alertTitle.value = "Sorry"
                                                        alertText.value = "There was a problem claiming this plate."
                                                        alertConfirmButtonText.value = "Ok"
                                                    }
                                                }
                                            }
                                        }

                                        alertOnConfirmClick.value = {
                                            alertIsShown.value = false
                                            if (model.plateClaimed) {
                                                model.claimPlateCallBack(activity)
                                            }
                                        }
                                        alertIsShown.value = true
                                    }
                                } else {
                                    model.searchForPlate = true
                                }
                            }
                        }

                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = selected,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (selected) MaterialTheme.colorScheme.primary else Color.LightGray
                    )
                ) {
                    // The label depends only on claimPlateSelected; for any action value other
                    // than these two, the button has no label.
                    when (action) {
                        "claim-plate-entry" -> {
                            Text(text = if (selected) "Claim Plate" else "Claim Plate (Optional)")
                        }
                        "claim-plate-exit" -> {
                            Text(text = if (selected) "Claim Plate" else "Claim Plate (Optional)")
                        }
                    }
                }
            }

            // Mode strings are compared exactly, case included, so "exact" would match neither
            // branch; a mode outside these three adds no second button.
            when (model.mode) {
                "Exact", "fuzzy" -> {
                    Button(
                        onClick = ClaimPlateModeClick(model),
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.primary,
                        ),
                    ) {
                        Text(text = "Enter New Plate")
                    }
                }
                "search" -> {
                    // Enabled only while model.plateText is non-empty, so an empty plate text
                    // cannot reach ClaimPlateSearchClick.
                    Button(
                        onClick = ClaimPlateSearchClick(model),
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.primary,
                        ),
                        enabled = model.plateText != ""
                    ) {
                        Text(text = "Search")
                    }
                }
            }
        }
    }
}
