/*
 * Builds the plate-claim screen for a site. Content keeps all screen state in remembered mutable
 * holders and passes the same holders to the top bar, the bottom bar, the content area and
 * runSearchForPlate, so any of them can change the alert, loading, plate, mode and selection state
 * the others read. A date picker opens a time picker whose callback checks the combined moment
 * against now, the entry timestamp and the site's polling window, and stores it only if it passes.
 * Setting searchForPlate to true starts the search, and the submit button's visibility is
 * recomputed from mode, selections and mTime on each recomposition.
 */
package com.dalmedex.core.ui.screens

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.widget.TimePicker
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.SearchExitPlateQuery
import com.dalmedex.core.graphql.queries.SearchPlateQuery
import com.dalmedex.core.helpers.extensions.toLocalDateTime
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import kotlinx.coroutines.launch

// Sets up the screen state, the date and time pickers and the plate search effect.
@Composable
fun Content(site: SiteInfo, sippiAction: String = "Entry", plate: String = "", entryTimestamp: Int?) {
    // The safe cast leaves activity null when the composition's context is not an Activity, so
    // callees must accept a null activity.
    val activity = LocalContext.current as? Activity
    val coroutineScope = rememberCoroutineScope()
    val isLoading = remember { mutableStateOf(false) }
    val plateText = remember { mutableStateOf(plate) }
    val alertIsShown = remember { mutableStateOf(false) }
    val alertTitle = remember { mutableStateOf("") }
    val alertText = remember { mutableStateOf("") }
    val alertOnConfirmClick = remember { mutableStateOf<() -> Unit>({}) }
    val alertOnDismissClick = remember { mutableStateOf<() -> Unit>({}) }
    val alertConfirmButtonText = remember { mutableStateOf("") }
    val alertDismissButtonText = remember { mutableStateOf("") }
    // Starts as "GB" and is shared by the content, the bottom bar and the search, so a change in
    // one is seen by all three.
    val countryCode = remember { mutableStateOf("GB") }
    // Only the exact lowercase "exit" starts in "Exact" mode; any other value, including the
    // default "Entry", starts in "search".
    val mode = remember { mutableStateOf(if (sippiAction == "exit") "Exact" else "search") }

    val selectedItem = remember { mutableStateOf<SearchPlateQuery.SearchPlate?>(null) }
    val plateList = remember { mutableStateOf<List<SearchPlateQuery.SearchPlate>?>(null) }

    val selectedExitItem = remember {
        mutableStateOf<SearchExitPlateQuery.SearchExitPlate?>(null)
    }
    val exitPlateList = remember {
        mutableStateOf<List<SearchExitPlateQuery.SearchExitPlate>?>(null)
    }

    val context = LocalContext.current

    // Read on every recomposition, so the pickers open at the current date and time, not at the
    // last pick.
    val currentDate = Calendar.getInstance()
    val year = currentDate.get(Calendar.YEAR)
    val month = currentDate.get(Calendar.MONTH)
    val day = currentDate.get(Calendar.DAY_OF_MONTH)
    val hour = currentDate.get(Calendar.HOUR_OF_DAY)
    val minute = currentDate.get(Calendar.MINUTE)

    val mTime = remember { mutableStateOf("") }

    // These stay 0 until onTimeSet accepts a time, so 0 means no valid time has been chosen yet.
    val selectedDay = remember { mutableStateOf(0) }
    val selectedMonth = remember { mutableStateOf(0) }
    val selectedYear = remember { mutableStateOf(0) }
    val selectedHour = remember { mutableStateOf(0) }
    val selectedMinute = remember { mutableStateOf(0) }
    // Holds day, zero-based month and year from the date picker until the time picker's callback
    // reads it.
    val pickedDate = remember { mutableStateOf(Triple(0, 0, 0)) }

    // Setting this to true brings the LaunchedEffect below into composition and starts the plate
    // search.
    val searchForPlate = remember { mutableStateOf(false) }

    // Hours back from now that a time may be picked when there is no entry timestamp; the default
    // is 24 when the site gives none.
    val pollingExpiry = site.pollingExpiry?.toLong() ?: 24L

    // Validates the picked date and time before storing it, otherwise shows an alert
    val onTimeSet = remember(
        selectedDay,
        selectedMonth,
        selectedYear,
        alertTitle,
        alertConfirmButtonText,
        alertOnConfirmClick,
        alertIsShown,
        alertText,
        entryTimestamp,
        mode,
        pollingExpiry,
        selectedHour,
        selectedMinute,
        mTime
    ) {
        { view: TimePicker, hour: Int, minute: Int ->
            val combined = DateTimeFormatter.ofPattern("d/M/yyyy H:m").parse(
                "${pickedDate.value.first}/${pickedDate.value.second + 1}/${pickedDate.value.third} $hour:$minute"
            )
            // The month is written with +1 because the date picker's month is zero-based (0
            // becomes "1"), and the single-letter pattern fields accept unpadded values such as
            // "9:7" for 09:07.
            val time = LocalDateTime.from(combined)
            // The title, button text and confirm action are the same for every failure, so they
            // are set before the checks; only alertIsShown decides whether the alert appears.
            alertTitle.value = "Invalid time"
            alertConfirmButtonText.value = "OK"
            alertOnConfirmClick.value = { alertIsShown.value = false }
            // The checks run in order and the first failure wins: future time, then an exit before
            // entry in "honesty" mode, then the polling window.
            if (time.isAfter(LocalDateTime.now())) {
                alertText.value = "Please select a time in the past"
                alertIsShown.value = true
            } else if (mode.value == "honesty" && (entryTimestamp?.toLong()
                    ?.let { time.isBefore(it.toLocalDateTime()) }) == true
            ) {
                alertText.value = "Please select an exit time after the entry time"
                alertIsShown.value = true
            } else if (entryTimestamp == null && time.isBefore(
                    LocalDateTime.now().minusHours(pollingExpiry)
                )
            ) {
                // The window is checked only without an entry timestamp; with pollingExpiry 24, a
                // time 25 hours ago fails here.
                alertText.value = "Please select a time within the last $pollingExpiry hours"
                alertIsShown.value = true
            } else {
                // The picked date, hour, minute and mTime are stored only for a valid time. A
                // non-empty mTime is what enables submit in "honesty" mode.
                selectedDay.value = pickedDate.value.first
                selectedMonth.value = pickedDate.value.second
                selectedYear.value = pickedDate.value.third
                selectedHour.value = hour
                selectedMinute.value = minute
                // "hh:mma" gives a 12-hour clock with an AM/PM marker, so 14:05 is shown as
                // 02:05PM.
                val dateOfArrivalText =
                    DateTimeFormatter.ofPattern("dd/MM/yyyy hh:mma").format(time)
                mTime.value = dateOfArrivalText
            }
        }
    }

    // Built again on each recomposition with the current hour and minute and a 12-hour clock
    // (false is the 24-hour flag).
    val timeDialog = TimePickerDialog(
        context,
        onTimeSet,
        hour,
        minute,
        false
    )

    val datePickerDialog = DatePickerDialog(
        context,
        { view, year, month, day ->
            pickedDate.value = Triple(day, month, year)
            // The time picker opens only after a date is chosen, so the picked date is set before
            // onTimeSet reads it; it becomes the selected date only with a valid time.
            timeDialog.show()
        }, year, month, day
    )
    // The entry timestamp is in seconds, so it is multiplied by 1000 for the picker's
    // milliseconds; otherwise the floor is now minus pollingExpiry hours, e.g. 24 × 3,600,000 =
    // 86,400,000 ms back.
    datePickerDialog.datePicker.minDate =
        entryTimestamp?.toLong()?.times(1000) ?: (System.currentTimeMillis() - pollingExpiry * 60 * 60 * 1000)
    // Future dates cannot be picked, but onTimeSet still rejects a future time on today's date.
    datePickerDialog.datePicker.maxDate = System.currentTimeMillis()

    // && binds tighter than ||, so submit shows when a plate or exit plate is selected in "fuzzy"
    // or "Exact" mode, or when a time is set in "honesty" mode.
    val showSubmit =
        (selectedItem.value != null || selectedExitItem.value != null) && (
                mode.value == "fuzzy" || mode.value == "Exact"
                ) || mTime.value.isNotEmpty() && mode.value == "honesty"


    if (searchForPlate.value) {
        // Keyed on Unit, the effect starts once each time this branch enters composition; the
        // search is launched in the screen's coroutineScope, so it is not cancelled when the
        // branch leaves composition.
        LaunchedEffect(Unit) {
            coroutineScope.launch {
                runSearchForPlate(
                    sippiAction,
                    plateText,
                    alertIsShown,
                    alertTitle,
                    alertText,
                    alertOnConfirmClick,
                    alertConfirmButtonText,
                    alertOnDismissClick,
                    alertDismissButtonText,
                    searchForPlate,
                    isLoading,
                    site,
                    mode,
                    plateList,
                    coroutineScope,
                    context,
                    activity,
                    countryCode,
                    entryTimestamp,
                    exitPlateList
                )
            }
        }
    }

    // The Surface fills the screen with the theme background, and the Scaffold places the top bar,
    // the bottom bar and the content.
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background
    ) {
        // The bottom bar gets showSubmit and the separate selected date fields, while the content
        // gets the date picker and mTime to show and start the pick.
        Scaffold(
            topBar = {
                claimPlateTopBar()
            },
            bottomBar = {
                claimPlateBottomBar(
                    showSubmit,
                    searchForPlate,
                    mode,
                    sippiAction,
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
                )
            },
            content = {
                claimPlateContent(
                    it,
                    sippiAction,
                    mode,
                    searchForPlate,
                    plateText,
                    countryCode,
                    selectedExitItem,
                    site,
                    alertIsShown,
                    isLoading,
                    plateList,
                    selectedItem,
                    exitPlateList,
                    mTime,
                    datePickerDialog,
                    alertOnConfirmClick,
                    alertConfirmButtonText,
                    alertOnDismissClick,
                    alertDismissButtonText,
                    alertTitle,
                    alertText
                )
            }
        )
    }
}

/**
 * A constant string visible only to code in this file.
 */
private const val tag = "SippiClaimPlateActivity"
