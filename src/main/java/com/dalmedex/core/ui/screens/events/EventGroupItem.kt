/*
 * Draws one entry of a lazy list of events grouped under text keys, and lets the user pick events
 * by tapping them. The composable looks up a group by its position in a sorted map and writes a
 * header for it. It then draws one bordered row per event, with an optional date badge and a
 * start-to-end time line. Selection lives in a shared SnapshotStateList of event IDs. Taps add or
 * remove IDs in that list, and because it is snapshot state, the rows that read it recompose and
 * update their borders.
 */
package com.dalmedex.core.ui.screens.events

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dalmedex.core.R
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetSeriesByIdQuery
import com.dalmedex.core.helpers.Util

import java.math.BigDecimal
import java.util.SortedMap

/**
 * The group map is read only. selectedEventIds is owned by the caller and is changed in place
 * here, so other code holding the same list sees the same selection.
 */
internal class EventGroupItem(
    private val eventGroups: SortedMap<String, List<GetSeriesByIdQuery.Event>>?,
    private val selectedEventIds: SnapshotStateList<Int>,
    private val site: SiteInfo
) {
    // Renders one group header followed by its events; tapping an event toggles its selection.
    @Composable
    fun LazyItemScope.Item(index: Int) {
        // elementAt walks the entry set in sorted key order, so index 0 is the lowest key. Each
        // lookup steps through the entries up to index. A null map gives a null group, which draws
        // an empty header and no rows. A non-null map with index at or past its size throws.
        val group = eventGroups?.entries?.elementAt(index)
        Text(
            group?.key ?: "",
            modifier = Modifier.padding(16.dp),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold
        )
        // Events are ordered by the string form of startTimestamp, not by its numeric value.
        group?.value?.sortedBy { it.startTimestamp.toString() }?.forEach { event ->
            val selected = selectedEventIds.contains(event.eventID)
            // A timestamp that is not a BigDecimal becomes null here. toLong drops any fraction,
            // and toInt then keeps only the low 32 bits.
            val start = (event.startTimestamp as? BigDecimal)?.toLong()?.toInt()
            val end = (event.endTimestamp as? BigDecimal)?.toLong()?.toInt()
            Row(
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color.White)
                    .clickable {
                        // Because selected is read from the list on each composition, a tap on a
                        // selected row removes its ID. A tap on an unselected row adds it, so this
                        // path never adds the same ID twice.
                        if (selected) selectedEventIds.remove(event.eventID) else selectedEventIds.add(
                            event.eventID
                        )
                    }
                    .border(
                        2.dp,
                        if (selected) colorResource(R.color.colorPrimary) else Color.Transparent,
                        RoundedCornerShape(8.dp)
                    )
                    .padding(8.dp)
            ) {
                // The date badge is drawn only when the start timestamp was parsed. The spaces in
                // the formatted text are turned into line breaks, so the day, date and month stack
                // vertically.
                start?.let { start ->
                    Text(
                        Util.formatTimestamp(
                            start,
                            "EEE dd MMM",
                            site.timezone
                        ).split(" ").joinToString("\n"),
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .background(colorResource(R.color.colorDarkGrey))
                            .padding(16.dp),
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                }
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        event.name,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // A missing start or end is passed to the formatter as 0 rather than skipped,
                    // so this line is always drawn.
                    Text(
                        "${
                            Util.formatTimestamp(
                                start ?: 0,
                                "dd MMM h:mma",
                                site.timezone
                            )
                        } - ${
                            Util.formatTimestamp(
                                end ?: 0,
                                "dd MMM h:mma",
                                site.timezone
                            )
                        }",
                        fontSize = 18.sp,
                    )
                }
            }
            // Spaces each row from the next one in the same group.
            Spacer(Modifier.height(8.dp))
        }
    }
}
