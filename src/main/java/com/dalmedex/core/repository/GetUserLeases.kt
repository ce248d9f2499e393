package com.dalmedex.core.repository

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.queries.GetUserLeasesQuery
import com.dalmedex.core.graphql.type.LeaseFilter
import com.dalmedex.core.types.AppFeature

/**
 * Fetches a page of the user's leases.
 *
 * @param pageSize Number of records returned in a page.
 * @param after Cursor used for getting the next page.
 * @param filter Optional lease filter.
 */
suspend fun getUserLeases(pageSize: Int, after: String?, filter: LeaseFilter?): Response<GetUserLeasesQuery.Data> {
    // Read from the cached profile on every call, so a feature change applies to the next page
    // fetched.
    val hasVoyager = CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)
    // pageSize and hasVoyager are never null, so they are always sent. after and filter are
    // omitted when null.
    val query = GetUserLeasesQuery(
        pageSize = Input.optional(pageSize),
        after = Input.optional(after),
        hasVoyagerIntegration = Input.optional(hasVoyager),
        filter = Input.optional(filter)
    )

    return GraphQL.client.query(query).await()
}
