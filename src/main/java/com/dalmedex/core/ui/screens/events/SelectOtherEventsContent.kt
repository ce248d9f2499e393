/*
 * Shows one event series, lets the user pick which of its events to book and with which plate,
 * then hands that choice to the booking confirmation screen. Content holds the state: the loaded
 * series, the list of selected event ids and the selected plate. It passes those same state
 * objects to the event list, the plate picker and the Continue button, so each reads the current
 * values. The plate screen is launched for a result, and its callback swaps the selected plate.
 * confirmBooking reads the state when called, sorts the chosen events by start time and packs them
 * into the extras of the confirmation screen.
 */
package com.dalmedex.core.ui.screens.events

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalmedex.core.R
import com.dalmedex.core.activities.AddPlateActivity
import com.dalmedex.core.activities.ConfirmBookingActivity
import com.dalmedex.core.activities.PlatesActivity
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetSeriesByIdQuery
import com.dalmedex.core.graphql.queries.GetSiteByIdWithAvailableLeasesQuery
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.models.models.DailyFee
import com.dalmedex.core.models.models.UserLeasePreview
import com.dalmedex.core.repository.EventRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.SortedMap

/**
 * The events of one series that can be booked with the chosen rate; the event the user came from
 * starts selected. Continue goes to the booking confirmation with the selected events and plate.
 */
@Composable
fun Content(
    site: SiteInfo,
    eventId: Int,
    eventSeriesId: Int,
    bookingRate: GetSiteByIdWithAvailableLeasesQuery.GetAvailableLease
) {
    val context = LocalContext.current
    // The pattern gives minute precision with no separators, and is the format both date extras
    // are written in.
    val queryDateFormatter = remember { DateTimeFormatter.ofPattern("yyyyMMddHHmm") }
    val eventSeries = remember { mutableStateOf<GetSeriesByIdQuery.GetSeriesById?>(null) }
    // An eventId of 0 means no event starts selected, so Continue stays disabled until the user
    // picks one.
    val selectedEventIds = remember { mutableStateListOf<Int>().apply { if (eventId != 0) add(eventId) } }
    // Null only when the user has no saved plates; goToAddOrSelectNumberplate uses that to choose
    // the add screen over the plates list.
    val selectedPlate = remember { mutableStateOf(defaultNumberplate()) }
    val startActivityWithResult =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Bundle.getInt returns 0 for an absent key, so the selection changes only when
                // the returned id matches a saved plate; a cancelled or unmatched result keeps the
                // current plate.
                val numberplateId = result.data?.extras?.getInt("numberplateId")
                SharedPrefsService.currentUser?.numberplates?.firstOrNull { it?.numberplateID == numberplateId }
                    ?.let { selectedPlate.value = it }
            }
        }

    // Keyed on eventSeriesId, so the series reloads only when the id changes. On failure the
    // series stays null: the title is blank and confirmBooking finds no events and returns.
    LaunchedEffect(eventSeriesId) {
        try {
            eventSeries.value = EventRepository.getEventSeriesById(eventSeriesId).data?.getSeriesById
        } catch (e: Exception) {
            eventSeries.value = null
        }
    }

    // The Continue button gets the same state objects, not their values, so a click uses the
    // selection at that moment. It is enabled only with at least one event and a plate.
    Scaffold(
        topBar = ComposableSingletons.SelectOtherEventsActivityKt.lambda1,
        bottomBar = {
            Button(
                onClick = ConfirmBookingAction(
                    context,
                    queryDateFormatter,
                    bookingRate,
                    site,
                    selectedEventIds,
                    eventSeries,
                    selectedPlate
                ),
                enabled = selectedEventIds.isNotEmpty() && selectedPlate.value != null,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                content = ComposableSingletons.SelectOtherEventsActivityKt.lambda2
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(R.color.colorBackground))
                .padding(innerPadding)
                .padding(16.dp)
        ) {
            // Blank until the series has loaded.
            Text(eventSeries.value?.name ?: "", fontSize = 24.sp, fontWeight = FontWeight.Bold)
            // Shows the add-a-plate prompt while no plate is selected; tapping the row opens the
            // plate screen for a result.
            Text(
                selectedPlate.value?.numberplate ?: stringResource(R.string.add_a_plate),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp)
                    .background(Color.White)
                    .clickable(onClick = GoToAddOrSelectNumberplateAction(context, startActivityWithResult, selectedPlate))
                    .padding(16.dp),
                fontSize = 20.sp
            )
            // EventListContent returns a composable that is invoked at once. It receives the same
            // selectedEventIds list that the Continue button reads.
            EventListContent(eventSeries, site, selectedEventIds)()
        }
    }
}

/** The saved default plate, else the first saved plate. */
private fun defaultNumberplate(): CurrentUser.Numberplate1? {
    // Null entries in the saved list are dropped before matching.
    val numberplates = SharedPrefsService.currentUser?.numberplates?.filterNotNull()
    val defaultNumberplate = SharedPrefsService.getDefaultNumberplate()
    // Matches by plate text, not id. With saved plates [A, B], a default of "B" gives B, an
    // unknown or missing default gives A, and no saved plates gives null.
    return numberplates?.firstOrNull { it.numberplate == defaultNumberplate } ?: numberplates?.firstOrNull()
}

/** One month group of the series per list item, drawn by EventGroupItem. */
internal fun EventGroupItems(
    eventGroups: SortedMap<String, List<GetSeriesByIdQuery.Event>>?,
    selectedEventIds: SnapshotStateList<Int>,
    site: SiteInfo
): @Composable LazyItemScope.(Int) -> Unit {
    // The EventGroupItem is built once per call here and shared by every index the returned lambda
    // is asked for.
    val item = EventGroupItem(eventGroups, selectedEventIds, site)
    // The lambda runs Item inside the LazyItemScope it is given, so a lazy list can call it per
    // index.
    return { index -> with(item) { Item(index) } }
}

/** Opens the plates list to pick a plate, or the add screen when the user has none. */
internal fun goToAddOrSelectNumberplate(
    context: Context,
    startActivityWithResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
    selectedPlate: MutableState<CurrentUser.Numberplate1?>
) {
    // Only a user with no plates sees the add screen; otherwise the plates list opens so one can
    // be picked.
    val intent = Intent(context, if (selectedPlate.value == null) AddPlateActivity::class.java else PlatesActivity::class.java)
    val bundle = Bundle()
    // Both screens get the same selection-mode extras, and the picked plate comes back through the
    // launcher callback in Content.
    bundle.putString("Mode", "PlateSelection")
    bundle.putBoolean("CanSelect", true)
    intent.putExtras(bundle)
    startActivityWithResult.launch(intent)
}

/**
 * Starts the booking confirmation for the selected events of the series, one lease each, in the
 * order they start. The dates cover the first event's start to the last event's end.
 */
internal fun confirmBooking(
    context: Context,
    queryDateFormatter: DateTimeFormatter,
    bookingRate: GetSiteByIdWithAvailableLeasesQuery.GetAvailableLease,
    site: SiteInfo,
    selectedEventIds: SnapshotStateList<Int>,
    eventSeries: MutableState<GetSeriesByIdQuery.GetSeriesById?>,
    selectedPlate: MutableState<CurrentUser.Numberplate1?>
) {
    // No plate or no selected events means nothing starts.
    val plate = selectedPlate.value ?: return
    // Sorting happens before any extra is built, so every per-event value below is in start order.
    // A null start sorts before all others.
    val events = eventSeries.value?.events
        ?.filter { selectedEventIds.contains(it.eventID) }
        ?.sortedBy { epochSeconds(it.startTimestamp) }
    if (events.isNullOrEmpty()) return
    // An unparsable timestamp becomes 0 here, while sorting used null. starts and ends have one
    // entry per event, in the same order.
    val starts = events.map { epochSeconds(it.startTimestamp) ?: 0L }
    val ends = events.map { epochSeconds(it.endTimestamp) ?: 0L }
    val zone = ZoneId.of(site.timezone)

    val bundle = Bundle()
    bundle.putInt("SiteID", site.siteID)
    bundle.putString("Country", site.country)
    bundle.putString("Currency", site.currency)
    bundle.putString("Plate", plate.numberplate)
    bundle.putInt("NumberplateID", plate.numberplateID)
    // A missing park or rate id is sent as 0.
    bundle.putInt("LeaseParkID", bookingRate.leaseParkID ?: 0)
    bundle.putInt("LeaseRateID", bookingRate.leaseRateID ?: 0)
    bundle.putString("FlowType", Constants.FLOW_TYPES.DALMEDEX)
    // The range runs from the first event's start to the end of the last-starting event. With
    // selected starts 300, 100 and 200, the start is 100 and the end belongs to the event starting
    // at 300. Both ends are formatted in the site's zone.
    bundle.putString("StartDateTime", queryDateFormatter.format(Instant.ofEpochSecond(starts.first()).atZone(zone)))
    bundle.putString("EndDateTime", queryDateFormatter.format(Instant.ofEpochSecond(ends.last()).atZone(zone)))
    // One line of text per event, joined with newlines, in start order.
    bundle.putString("FormattedDurationDates", events.joinToString("\n", transform = confirmBookingDurationText()))
    // Two events give "2 events", one gives "1 event".
    bundle.putString("Duration", "${events.size} ${if (events.size == 1) "event" else "events"}")
    bundle.putString(
        "SelectedRateFee",
        Money.formatLeasePreviewFee(
            UserLeasePreview(bookingRate.feePerTerm, bookingRate.durationType, bookingRate.dailyFees?.map { DailyFee(it.fee) }),
            site.country,
            site.currency
        )
    )
    // Only a fee of exactly 0.0 counts as free; a null fee does not.
    bundle.putBoolean("RateIsFree", bookingRate.feePerTerm == 0.0)
    // These three arrays are parallel: index i in each refers to the same event.
    bundle.putIntArray("EventIDs", events.map { it.eventID }.toIntArray())
    bundle.putLongArray("EventStartTimestamps", starts.toLongArray())
    bundle.putLongArray("EventEndTimestamps", ends.toLongArray())

    val intent = Intent(context, ConfirmBookingActivity::class.java)
    intent.putExtras(bundle)
    context.startActivity(intent)
}
