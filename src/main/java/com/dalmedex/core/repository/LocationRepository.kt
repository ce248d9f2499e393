/*
 * Searches locations by text over GraphQL, optionally near a coordinate and with a result cap, on
 * the IO dispatcher, and hands the response to withAuth.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.queries.SearchLocationsQuery
import com.dalmedex.core.helpers.extensions.withAuth

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object LocationRepository {

    /**
     * Absent inputs are left out of the query variables, so only text is required.
     */
    suspend fun searchLocations(
        text: String,
        latitude: Input<Double> = Input.absent(),
        longitude: Input<Double> = Input.absent(),
        limit: Input<Int> = Input.absent()
    ): Response<SearchLocationsQuery.Data> = withAuth(
        withContext(Dispatchers.IO) {
            GraphQL.client.query(SearchLocationsQuery(text, latitude, longitude, limit)).await()
        })
}
