/*
 * Exposes a set of Apollo GraphQL site queries as suspend functions that coroutines can await.
 * Each function builds one generated query object from its arguments, sends it through the shared
 * GraphQL.client on Dispatchers.IO, suspends until the Response arrives, and then passes that
 * response to withAuth. The object keeps no state of its own, so calls can be made in any order,
 * and only the client is shared between them. Nullable arguments reach the queries wrapped in
 * Input.optional.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.queries.GetEnforceableSitesQuery
import com.dalmedex.core.graphql.queries.GetMapLocationsNearbyQuery
import com.dalmedex.core.graphql.queries.GetSecureCarParkBySearchParametersQuery
import com.dalmedex.core.graphql.queries.GetSecureCarParkFiltersFromCacheQuery
import com.dalmedex.core.graphql.queries.GetSiteAttendantSitesQuery
import com.dalmedex.core.graphql.queries.GetSiteByIDQuery
import com.dalmedex.core.graphql.queries.GetSiteByIdWithAvailableLeasesQuery
import com.dalmedex.core.graphql.queries.GetSiteIdsBySearchFieldsQuery
import com.dalmedex.core.graphql.queries.GetSitesByIdsQuery
import com.dalmedex.core.helpers.extensions.withAuth
import com.mapbox.geojson.Point
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object SiteRepository {

    /**
     * Turns the visible map area into the query's bounds: northEast supplies the maximums,
     * southWest the minimums, and current the centre coordinates. For example, a northEast of
     * latitude 51.6, longitude 0.1 and a southWest of latitude 51.4, longitude -0.2 give
     * maximumLatitude 51.6, maximumLongitude 0.1, minimumLatitude 51.4 and minimumLongitude -0.2.
     * Passing the corners the other way round would send maximums smaller than the minimums.
     */
    suspend fun getMapLocationsNearby(
        current: Point,
        northEast: Point,
        southWest: Point,
        parkType: String? = null
    ) = withContext(Dispatchers.IO) {
        // withAuth is applied to the value that withContext returns, so it runs back in the
        // caller's context after the IO work, not on the IO dispatcher; the same holds in every
        // function below.
        GraphQL.client.query(
            GetMapLocationsNearbyQuery(
                latitude = current.latitude(),
                longitude = current.longitude(),
                maximumLatitude = northEast.latitude(),
                maximumLongitude = northEast.longitude(),
                minimumLatitude = southWest.latitude(),
                minimumLongitude = southWest.longitude(),
                parkType = Input.optional(parkType)
            )
        ).await()
    }.withAuth()

    suspend fun getSiteById(
        siteId: Int,
        latitude: Double? = null,
        longitude: Double? = null
    ) = withContext(Dispatchers.IO) {
        GraphQL.client.query(
            GetSiteByIDQuery(
                siteId = siteId,
                latitude = Input.optional(latitude),
                longitude = Input.optional(longitude)
            )
        ).await()
    }.withAuth()

    suspend fun getSitesByIds(
        siteIds: List<Int>,
        latitude: Double? = null,
        longitude: Double? = null
    ) = withContext(Dispatchers.IO) {
        GraphQL.client.query(
            GetSitesByIdsQuery(
                siteIds = siteIds,
                latitude = Input.optional(latitude),
                longitude = Input.optional(longitude)
            )
        ).await()
    }.withAuth()

    /**
     * The searchTokens string is sent unchanged as the query's searchToken argument. Unlike the ID
     * lookups, latitude and longitude have no defaults here, so callers must pass them even when
     * they are null.
     */
    suspend fun getSiteIdsBySearchFields(
        searchTokens: String,
        latitude: Double?,
        longitude: Double?
    ) = withContext(Dispatchers.IO) {
        GraphQL.client.query(
            GetSiteIdsBySearchFieldsQuery(
                searchToken = searchTokens,
                latitude = Input.optional(latitude),
                longitude = Input.optional(longitude)
            )
        ).await()
    }.withAuth()

    suspend fun getSiteByIdWithAvailableLeases(
        siteId: Int,
        latitude: Double? = null,
        longitude: Double? = null
    ) = withContext(Dispatchers.IO) {
        GraphQL.client.query(
            GetSiteByIdWithAvailableLeasesQuery(
                siteId = siteId,
                latitude = Input.optional(latitude),
                longitude = Input.optional(longitude)
            )
        ).await()
    }.withAuth()

    suspend fun getEnforceableSites() = withContext(Dispatchers.IO) {
        GraphQL.client.query(
            GetEnforceableSitesQuery()
        ).await()
    }.withAuth()

    suspend fun getSecureCarParkFiltersFromCache() = withContext(Dispatchers.IO) {
        GraphQL.client.query(
            GetSecureCarParkFiltersFromCacheQuery()
        ).await()
    }.withAuth()

    /**
     * maxDistance is the only argument that goes into the query as a plain value rather than
     * through Input.optional. categories arrives as an array and is converted with toList, so a
     * null array stays null while the default empty array becomes an empty list. The three string
     * lists can never be null and are always sent as lists, which are empty by default.
     */
    suspend fun getSecureCarParkBySearchParameters(
        latitude: Double?,
        longitude: Double?,
        maxDistance: Int,
        categories: Array<String>? = emptyArray(),
        onlineStatuses: List<String> = emptyList(),
        availableServices: List<String> = emptyList(),
        entryDateTime: String? = null,
        exitDateTime: String? = null,
        isMultiDay: Boolean? = null,
        searchTokens: String? = null
    ) = withContext(Dispatchers.IO) {
        GraphQL.client.query(
            GetSecureCarParkBySearchParametersQuery(
                latitude = Input.optional(latitude),
                longitude = Input.optional(longitude),
                maxDistance = maxDistance,
                categories = Input.optional(categories?.toList()),
                onlineStatuses = Input.optional(onlineStatuses),
                availableServices = Input.optional(availableServices),
                entryDateTime = Input.optional(entryDateTime),
                exitDateTime = Input.optional(exitDateTime),
                isMultiDay = Input.optional(isMultiDay),
                searchTokens = Input.optional(searchTokens)
            )
        ).await()
    }.withAuth()

    /**
     * This takes no arguments, as do getEnforceableSites and getSecureCarParkFiltersFromCache, so
     * every call sends the same query.
     */
    suspend fun getSiteAttendantSites() = withContext(Dispatchers.IO) {
        GraphQL.client.query(
            GetSiteAttendantSitesQuery()
        ).await()
    }.withAuth()
}
