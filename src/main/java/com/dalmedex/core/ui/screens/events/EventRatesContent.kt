/*
 * Shows one event of a site, loading the event and its current rates from EventRepository once an
 * event id is known. It loads again whenever the retry button increments a counter. The results go
 * into remembered state that the scaffold reads. The event's series picks a booking rate from the
 * passed-in list, and only then does a bottom button open SelectOtherEventsActivity.
 */
package com.dalmedex.core.ui.screens.events

import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.google.gson.Gson
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetCurrentRatesForEventIdAndSiteIdQuery
import com.dalmedex.core.graphql.queries.GetEventByIdAndSiteIdQuery
import com.dalmedex.core.graphql.queries.GetSiteByIdWithAvailableLeasesQuery
import com.dalmedex.core.repository.EventRepository

/**
 * One event of the site: its picture, times, the event rates and the booking rates of its series.
 * Book goes on to choose the events of the series to book.
 */
@Composable
fun Content(
    site: SiteInfo,
    eventId: Int?,
    bookingRates: List<GetSiteByIdWithAvailableLeasesQuery.GetAvailableLease?>
) {
    val context = LocalContext.current
    val event = remember { mutableStateOf<GetEventByIdAndSiteIdQuery.GetEventByIdAndSiteId?>(null) }
    val eventRates =
        remember { mutableStateOf<List<GetCurrentRatesForEventIdAndSiteIdQuery.GetCurrentRatesForEventIdAndSiteId?>?>(null) }
    val loadFailed = remember { mutableStateOf(false) }
    val reloadCount = remember { mutableStateOf(0) }

    // Keying on reloadCount makes each increment restart this effect and reload. A new eventId
    // also cancels the running load and starts another.
    LaunchedEffect(eventId, reloadCount.value) {
        // With a null id nothing loads, so event stays null and loadFailed stays false, and the
        // body shows neither the content nor the retry button.
        if (eventId == null) return@LaunchedEffect
        // Cleared before loading so a retry hides the error button while the new request runs.
        loadFailed.value = false
        try {
            event.value = EventRepository.getEventByIdAndSiteId(eventId, site.siteID).data?.getEventByIdAndSiteId
            eventRates.value =
                EventRepository.getCurrentRatesForEventIdAndSiteId(eventId, site.siteID).data?.getCurrentRatesForEventIdAndSiteId
        } catch (e: Exception) {
            // Suppose the event query succeeds but the rates query throws. The event is then set,
            // so the body shows the content with empty rates rather than the retry button.
            eventRates.value = emptyList()
            loadFailed.value = true
        }
    }

    val eventSeriesId = event.value?.eventSeries?.eventSeriesID
    // Both ids here can be null, but the bottom button requires a non-null rate and a non-null
    // eventSeriesId.
    val bookingRate = bookingRates.firstOrNull { it != null && it.eventSeriesID == eventSeriesId }

    Scaffold(
        topBar = ComposableSingletons.EventRatesActivityKt.lambda1,
        bottomBar = {
            if (bookingRate != null && eventSeriesId != null) {
                // Site and rate travel as Gson JSON strings under "site" and "bookingRate", so the
                // receiving activity must parse them back into these types.
                Button(
                    onClick = {
                        val gson = Gson()
                        val intent = Intent(context, SelectOtherEventsActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("site", gson.toJson(site))
                        bundle.putString("bookingRate", gson.toJson(bookingRate))
                        bundle.putInt("eventId", eventId ?: 0)
                        bundle.putInt("eventSeriesId", eventSeriesId)
                        intent.putExtras(bundle)
                        context.startActivity(intent)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    content = ComposableSingletons.EventRatesActivityKt.lambda3
                )
            }
        }
    ) { innerPadding ->
        // The event's times are read as soon as the content shows, so it waits for the event.
        if (event.value != null) {
            // The first site image is used, or an empty string when images is null or empty.
            EventRatesContentLambda(
                innerPadding,
                site.images?.firstOrNull() ?: "",
                site,
                event,
                bookingRates,
                eventRates
            )()
        } else if (loadFailed.value) {
            // Incrementing reloadCount is what re-runs the LaunchedEffect above.
            Button(
                onClick = { reloadCount.value = reloadCount.value + 1 },
                modifier = Modifier
                    .padding(innerPadding)
                    .padding(16.dp)
            ) {
                Text("Could not load the event. Try again")
            }
        }
    }
}

/** A booking rate's name and price, inside an elevated card. */
@Composable
internal fun ColumnScope.ElevatedLeaseContent(
    lease: GetSiteByIdWithAvailableLeasesQuery.GetAvailableLease,
    site: SiteInfo
) = with(LeaseDetailsContent(lease, site)) { invoke() }
