/*
 * Callback contract for parking-options events: user actions, refreshed user, device and zone
 * data, errors and log messages, and the stages of a nearby-sites lookup.
 */
package com.dalmedex.core.services.parks

import com.dalmedex.core.graphql.queries.GetAppLoadDataQuery
import com.dalmedex.core.graphql.queries.GetMapLocationsNearbyQuery
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.sdk.models.DeviceGroup

/**
 * Implementers receive the events below. onSessionFetched gets null when no status is cached.
 */
interface ParkingOptionsServiceListener {
    fun onBookingButtonClicked()
    fun onCurrentUserRefreshed()
    fun onDevicesUpdated(deviceGroups: List<DeviceGroup>)
    fun onError(exception: Exception)
    fun onLogReceived(message: String)
    fun onMatchingZonesRefreshed(matchingZones: List<GetAppLoadDataQuery.GetZonesNearCoordinate>)
    fun onNearbySitesFailed()
    fun onNearbySitesFetching()
    /**
     * Both the list and its entries are nullable, so implementers must handle a null list as well
     * as null sites inside it.
     */
    fun onNearbySitesLoaded(sites: List<GetMapLocationsNearbyQuery.GetMapLocationsNearby?>?)
    fun onSessionFetched(session: GetSessionStatusQuery.GetSessionStatus?)
}
