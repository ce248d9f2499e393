/*
 * Lists a site's events that have not yet ended, grouped under month headings, and opens an
 * event's rates when one is tapped. epochSeconds turns the loosely typed timestamps into seconds
 * and is shared with the event screens of this package. Content loads the events once per site id
 * into state. On each recomposition it filters out ended events against the current clock, sorts
 * by start and groups by month in the site's timezone. The tap handler serializes the cached site
 * and the rates with Gson, so the next screen gets everything it needs in its extras.
 */
package com.dalmedex.core.ui.screens.events

import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.gson.Gson
import com.dalmedex.core.R
import com.dalmedex.core.graphql.queries.GetEventsBySiteIdQuery
import com.dalmedex.core.graphql.queries.GetSiteByIdWithAvailableLeasesQuery
import com.dalmedex.core.helpers.Util
import com.dalmedex.core.repository.EventRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import java.time.Instant

/** Event timestamps arrive as epoch seconds, usually as BigDecimal. */
internal fun epochSeconds(timestamp: Any?): Long? =
    timestamp?.toString()?.toBigDecimalOrNull()?.toLong()

/**
 * The site's events that have not ended yet, grouped by month in the site's timezone. Tapping one
 * opens its rates.
 */
@Composable
fun Content(siteId: Int, bookingRates: List<GetSiteByIdWithAvailableLeasesQuery.GetAvailableLease>) {
    val context = LocalContext.current
    // Read once from the stored sites; it is null when that site is not stored, which blocks
    // opening rates below.
    val site = remember { SharedPrefsService.getSite(siteId) }
    val events = remember { mutableStateOf<List<GetEventsBySiteIdQuery.GetEventsBySiteId>?>(null) }
    val loadFailed = remember { mutableStateOf(false) }

    // events stays null until the first load finishes, so nothing is listed, not even the error
    // row, while loading.
    LaunchedEffect(siteId) {
        try {
            // Cleared at the start so a reload for a new site id does not keep an earlier error.
            loadFailed.value = false
            events.value = EventRepository.getEventsBySiteId(siteId).data?.getEventsBySiteId?.filterNotNull()
        } catch (e: Exception) {
            loadFailed.value = true
            // The empty list lets the error row show alone.
            events.value = emptyList()
        }
    }

    // Read on every recomposition, so an event drops out once its end passes and the screen
    // recomposes.
    val now = Instant.now().epochSecond
    // Falls back to the device zone when the site is not stored.
    val timezone = site?.timezone ?: java.time.ZoneId.systemDefault().id
    // An event whose end cannot be parsed counts as ended and is hidden. Sorting before groupBy
    // matters: groupBy keeps keys in order of first appearance, so the months come out in date
    // order. Events starting in two months give two headings, earliest first.
    val eventsByMonth = events.value
        ?.filter { (epochSeconds(it.endTimestamp) ?: 0L) > now }
        ?.sortedBy { epochSeconds(it.startTimestamp) }
        ?.groupBy { Util.formatTimestamp((epochSeconds(it.startTimestamp) ?: 0L).toInt(), "MMMM yyyy", timezone) }

    Scaffold(topBar = ComposableSingletons.UpcomingEventsActivityKt.lambda1) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(R.color.colorBackground))
                .padding(innerPadding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Shown above the month groups, which are empty after a failed load.
            if (loadFailed.value) {
                item {
                    Text("Events could not be loaded.", fontSize = 18.sp)
                }
            }
            // Each month adds one header item, then one item per event under it.
            eventsByMonth?.forEach { (month, monthEvents) ->
                item {
                    Text(month, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                }
                items(monthEvents) { event ->
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(8.dp))
                            .background(Color.White)
                            .clickable {
                                // The rates screen needs the site; without a cached site there is
                                // nothing to book.
                                if (site == null) return@clickable
                                val gson = Gson()
                                val intent = Intent(context, EventRatesActivity::class.java)
                                val bundle = Bundle()
                                // The site and the rates go as JSON strings, so the rates screen
                                // must parse them back with matching types.
                                bundle.putString("site", gson.toJson(site))
                                bundle.putInt("eventId", event.eventID)
                                bundle.putString("bookingRates", gson.toJson(bookingRates))
                                intent.putExtras(bundle)
                                context.startActivity(intent)
                            }
                            .padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        Text(event.name, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                        // Start and end are formatted in the same timezone as the month headings,
                        // and an unparsable end shows as the epoch start.
                        Text(
                            "${Util.formatTimestamp((epochSeconds(event.startTimestamp) ?: 0L).toInt(), "dd MMM h:mma", timezone)} - " +
                                Util.formatTimestamp((epochSeconds(event.endTimestamp) ?: 0L).toInt(), "dd MMM h:mma", timezone),
                            fontSize = 18.sp
                        )
                    }
                }
            }
        }
    }
}
