/*
 * Shows a series' upcoming events as a scrolling list grouped by month. Each composition drops
 * events that have already ended, groups the rest by month-year label in the site's timezone, and
 * sorts the groups by month.
 */
package com.dalmedex.core.ui.screens.events

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetSeriesByIdQuery
import com.dalmedex.core.helpers.Util
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Locale

class EventListContent (
    private val eventSeries: MutableState<GetSeriesByIdQuery.GetSeriesById?>,
    private val site: SiteInfo,
    private val selectedEventIds: SnapshotStateList<Int>,
) {
    @Composable
    operator fun invoke() {
        // Get the current Unix timestamp in seconds
        val currentTimestamp = Instant.now().epochSecond

        // An event whose endTimestamp is not a BigDecimal counts as ending at 0, so it is always
        // filtered out.
        val eventsByMonth = eventSeries.value?.events
            ?.filter {
                (it.endTimestamp as? BigDecimal)?.toLong() ?: 0L > currentTimestamp
            }
            ?.groupBy {
                // Convert startTimestamp to a readable month-year format
                Util.formatTimestamp(it.startTimestamp.toString().toInt(), "MMMM yyyy", site.timezone)
            }
            ?.toSortedMap(compareBy { month ->
                // Parse the month-year format for proper sorting
                val dateFormat = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
                // Keys are compared as parsed dates rather than strings, since alphabetically
                // April would come before March even in a later year.
                dateFormat.parse(month)
            }
        )

        // Display grouped events in a LazyColumn
        LazyColumn {
            // There is one item per month group, or none when the series is null; EventGroupItems
            // gets the sorted map and the shared selected-ID list.
            items(
                eventsByMonth?.size ?: 0,
                itemContent = EventGroupItems(eventsByMonth, selectedEventIds, site)
            )
        }
    }
}
