/*
 * Bundles everything a booking confirmation needs into one object that is itself a no-argument
 * function, so a caller can bind the rate, site, event selection, series and plate once and pass
 * the result wherever a () -> Unit callback is expected.
 */
package com.dalmedex.core.ui.screens.events

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetSeriesByIdQuery
import com.dalmedex.core.graphql.queries.GetSiteByIdWithAvailableLeasesQuery

import java.time.format.DateTimeFormatter

internal class ConfirmBookingAction(
    private val context: Context,
    private val queryDateFormatter: DateTimeFormatter,
    private val bookingRate: GetSiteByIdWithAvailableLeasesQuery.GetAvailableLease,
    private val site: SiteInfo,
    private val selectedEventIds: SnapshotStateList<Int>,
    private val eventSeries: MutableState<GetSeriesByIdQuery.GetSeriesById?>,
    private val selectedPlate: MutableState<CurrentUser.Numberplate1?>
) : () -> Unit {
    /**
     * Each call forwards the captured references to confirmBooking. The selection list and the two
     * MutableState holders are passed as holders, not as copies of their values, so confirmBooking
     * sees their contents as they stand when the callback runs, not when this object was built.
     */
    override fun invoke() =
        confirmBooking(
            context,
            queryDateFormatter,
            bookingRate,
            site,
            selectedEventIds,
            eventSeries,
            selectedPlate
        )
}
