/*
 * Turns a user's plate choice into the next step of an entry or exit flow. For entry, it takes the
 * plate and entry time from the selected search result or, in honesty mode, from the typed plate
 * and the picked date and time. It then raises a confirmation alert whose Yes button runs a
 * ClaimPlateConfirmAction built from those values. For exit, it works out an exit time the same
 * way and hands it straight to getPartialSessionFee with no confirmation step. Screen state
 * arrives as shared MutableState holders, so their values are read when the action is invoked, not
 * when it is created.
 */
package com.dalmedex.core.ui.screens

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.SearchExitPlateQuery
import com.dalmedex.core.graphql.queries.SearchPlateQuery
import com.dalmedex.core.helpers.Util
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope

class PlateSelectionAction(
    private val sippiAction: String,
    private val mode: MutableState<String>,
    private val selectedItem: MutableState<SearchPlateQuery.SearchPlate?>,
    private val plateText: MutableState<String>,
    private val selectedYear: MutableState<Int>,
    private val selectedMonth: MutableState<Int>,
    private val selectedDay: MutableState<Int>,
    private val selectedHour: MutableState<Int>,
    private val selectedMinute: MutableState<Int>,
    private val coroutineScope: CoroutineScope,
    private val isLoading: MutableState<Boolean>,
    private val site: SiteInfo,
    private val context: Context,
    private val activity: Activity,
    private val countryCode: MutableState<String>,
    private val alertIsShown: MutableState<Boolean>,
    private val alertTitle: MutableState<String>,
    private val alertText: MutableState<String>,
    private val alertOnConfirmClick: MutableState<() -> Unit>,
    private val alertConfirmButtonText: MutableState<String>,
    private val alertOnDismissClick: MutableState<() -> Unit>,
    private val alertDismissButtonText: MutableState<String>,
    private val selectedExitItem: MutableState<SearchExitPlateQuery.SearchExitPlate?>,
) : () -> Unit {
    override fun invoke() {
        // Only the exact string "Entry" takes the entry path; every other value is treated as
        // exit.
        if (sippiAction == "Entry") {
            // If mode matches none of the checked values, the plate stays empty and the timestamp
            // stays 0, and both still go into the alert.
            var plateToClaim: String? = ""
            var entryTimestamp = 0
            if (mode.value == "fuzzy" ||
                mode.value == "Exact"
            ) {
                // With no selected item this becomes null, which ClaimPlateConfirmAction later
                // ignores, and the entry time falls back to 0.
                plateToClaim =
                    selectedItem.value?.numberplate?.toString()
                entryTimestamp =
                    selectedItem.value?.entryTimestamp ?: 0
            }
            if (mode.value == "honesty") {
                plateToClaim = plateText.value
                // Entry time picked by the user, in epoch seconds
                val calendar = Calendar.getInstance()
                calendar.set(Calendar.YEAR, selectedYear.value)
                // Calendar months count from 0, so selectedMonth.value must already be 0-based,
                // e.g. 0 for January.
                calendar.set(Calendar.MONTH, selectedMonth.value)
                calendar.set(Calendar.DAY_OF_MONTH, selectedDay.value)
                calendar.set(Calendar.HOUR_OF_DAY, selectedHour.value)
                calendar.set(Calendar.MINUTE, selectedMinute.value)
                // getInstance starts from the current instant, so seconds and milliseconds are
                // zeroed to keep the result on a whole minute.
                calendar.set(Calendar.SECOND, 0)
                calendar.set(Calendar.MILLISECOND, 0)
                // Milliseconds are divided down to seconds, e.g. 90,000 ms becomes 90.
                entryTimestamp = (calendar.timeInMillis / 1000).toInt()
            }
            // The confirm callback captures plateToClaim and entryTimestamp as they are now, so
            // the alert text and the eventual claim always show the same plate and time.
            showAlert(
                alertIsShown,
                alertTitle,
                alertText,
                alertOnConfirmClick,
                alertConfirmButtonText,
                alertOnDismissClick,
                alertDismissButtonText,
                title = "Registration selected",
                text = "Plate: $plateToClaim" +
                        "\nEntry Time: ${Util.getDateTime(entryTimestamp)}" +
                        "\n\nDo you want to select this registration plate to pay for your parking?",
                confirmButtonText = "Yes",
                onConfirmClick = ClaimPlateConfirmAction(
                    plateToClaim,
                    entryTimestamp,
                    coroutineScope,
                    isLoading,
                    site,
                    context,
                    activity,
                    mode,
                    countryCode,
                    alertIsShown,
                    alertTitle,
                    alertText,
                    alertOnConfirmClick,
                    alertConfirmButtonText,
                    alertOnDismissClick,
                    alertDismissButtonText
                ),
                dismissButtonText = "No"
            )
        } else {
            var exitTimestamp = 0
            if (mode.value == "fuzzy" || mode.value == "Exact") {
                // A missing exit selection leaves the exit time at 0.
                exitTimestamp = selectedExitItem.value?.exitTimestamp ?: 0
            }
            if (mode.value == "honesty") {
                // Exit time picked by the user, in epoch seconds
                val calendar = Calendar.getInstance()
                calendar.set(Calendar.YEAR, selectedYear.value)
                calendar.set(Calendar.MONTH, selectedMonth.value)
                calendar.set(Calendar.DAY_OF_MONTH, selectedDay.value)
                calendar.set(Calendar.HOUR_OF_DAY, selectedHour.value)
                calendar.set(Calendar.MINUTE, selectedMinute.value)
                calendar.set(Calendar.SECOND, 0)
                calendar.set(Calendar.MILLISECOND, 0)
                exitTimestamp = (calendar.timeInMillis / 1000).toInt()
            }
            // The exit path passes the typed plateText holder rather than a selected result, plus
            // a flag that is true only in honesty mode, where the time came from the user's own
            // pick.
            getPartialSessionFee(
                coroutineScope,
                isLoading,
                context,
                site,
                plateText,
                activity,
                alertIsShown,
                alertTitle,
                alertText,
                alertOnConfirmClick,
                alertConfirmButtonText,
                alertOnDismissClick,
                alertDismissButtonText,
                exitTimestamp,
                (mode.value == "honesty")
            )
        }
    }
}
