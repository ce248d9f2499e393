/*
 * Builds a scrollable event-rates screen for one site and event, showing a header image from url,
 * a title, the event's start and end times in the site's time zone, an event-rates section and a
 * booking-rates section. The class takes its inputs when it is constructed and draws them when
 * invoked like a function from composable code. The two MutableState holders are read during
 * composition, so the title, times and rate cards pick up new values when those states change.
 * bookingRates is a plain list fixed at construction. Its leases are shown only when their event
 * series ID matches the current event's.
 */
package com.dalmedex.core.ui.screens.events

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CardColors
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.dalmedex.core.R
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetCurrentRatesForEventIdAndSiteIdQuery
import com.dalmedex.core.graphql.queries.GetEventByIdAndSiteIdQuery
import com.dalmedex.core.graphql.queries.GetSiteByIdWithAvailableLeasesQuery
import com.dalmedex.core.helpers.Util
import com.dalmedex.core.helpers.extensions.toSerializableRate
import java.math.BigDecimal

class EventRatesContentLambda(
    private val innerPadding: PaddingValues,
    private val url: String,
    private val site: SiteInfo,
    private val eventDelegate: MutableState<GetEventByIdAndSiteIdQuery.GetEventByIdAndSiteId?>,
    private val bookingRates: List<GetSiteByIdWithAvailableLeasesQuery.GetAvailableLease?>,
    private val eventRatesDelegate: MutableState<List<GetCurrentRatesForEventIdAndSiteIdQuery.GetCurrentRatesForEventIdAndSiteId?>?>,
) {

    @Composable
    operator fun invoke() {
        // The outer Box fills the whole screen with the background colour, so space below short
        // content is painted too.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(R.color.colorBackground)),
        ) {
            // Padding comes after background, so the background covers the inset area while the
            // content sits inside innerPadding. Items are spaced 16dp apart.
            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .fillMaxHeight()
                    .background(colorResource(R.color.colorBackground))
                    .padding(innerPadding)
            ) {

                // The image is full width and fixed at 150dp tall, cropped to fill that area. The
                // gray background shows wherever no image is drawn.
                AsyncImage(
                    model = url,
                    contentDescription = "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(150.dp)
                        .background(Color.Gray),
                    contentScale = ContentScale.Crop,
                )

                // While eventDelegate.value is null, the template prints the site name followed by
                // " - null", and it updates once the event state is set.
                Text(
                    "${site.name} - ${eventDelegate.value?.name}",
                    modifier = Modifier.fillMaxWidth(),
                    fontSize = 28.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                )

                // Both timestamps are read through a cast to BigDecimal, so this text is only
                // shown once eventDelegate.value is non-null. toLong() drops any fraction (1.9 becomes
                // 1), and toInt() then keeps only the low 32 bits of that long.
                if (eventDelegate.value != null) {
                Text(
                    "${
                        Util.formatTimestamp(
                            (eventDelegate.value?.startTimestamp as BigDecimal).toLong().toInt(),
                            "dd MMM h:mma", site.timezone
                        )
                    } - ${
                        Util.formatTimestamp(
                            (eventDelegate.value?.endTimestamp as BigDecimal).toLong().toInt(),
                            "dd MMM h:mma", site.timezone
                        )
                    }",
                    modifier = Modifier.fillMaxWidth(),
                    fontSize = 20.sp,
                    textAlign = TextAlign.Center,
                )
                }

                // The inner column adds 22dp of padding around both rate sections and spaces their
                // items 8dp apart.
                Column(
                    modifier = Modifier.padding(22.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {

                    Text(
                        text = stringResource(id = R.string.event_rates),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Start,
                    )
                    // If the rates state holds null, this section shows only its heading. Null
                    // entries in the list are skipped, and each other rate is converted with
                    // toSerializableRate before it reaches ExpandableRatesCard.
                    eventRatesDelegate.value?.forEach { eachRate ->
                        if (eachRate != null) {
                            ExpandableRatesCard(
                                rates = eachRate.toSerializableRate(),
                                site = site
                            )
                        }
                    }

                    // eventSeriesId is null when the event or its series is null. In that case the
                    // comparisons below match leases whose eventSeriesID is null, and they also
                    // match null list entries, because it?.eventSeriesID yields null for them.
                    val eventSeriesId = eventDelegate.value?.eventSeries?.eventSeriesID
                    // The heading appears if any entry matches. Since null entries can match a
                    // null series ID, the heading may show with no cards under it.
                    if (bookingRates.any { it?.eventSeriesID == eventSeriesId }) {
                        Text(
                            text = stringResource(id = R.string.booking_rates),
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.Start,
                        )
                    }



                    // This uses the same predicate as the heading check above, so the heading and
                    // the cards agree on which leases belong to this event. The null check below
                    // drops matched null entries.
                    bookingRates.filter { it?.eventSeriesID == eventSeriesId }.forEach {
                        if (it != null) {
                            // The card colours are set explicitly, with the disabled colours equal
                            // to the enabled ones so the card looks the same in either state.
                            ElevatedCard(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(8.dp),
                                shape = RoundedCornerShape(8.dp),
                                colors = CardColors(
                                    containerColor = colorResource(R.color.white),
                                    contentColor = colorResource(R.color.colorText),
                                    disabledContainerColor = colorResource(R.color.white),
                                    disabledContentColor = colorResource(R.color.colorText)
                                ),
                            ) {
                                // Inside the null check, it is smart-cast to a non-null lease
                                // before being passed on.
                                ElevatedLeaseContent(
                                    lease = it,
                                    site = site
                                )
                            }
                        }
                    }

                }

            }


        }


    }


}
