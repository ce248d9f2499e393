package com.dalmedex.core.repository

import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.queries.GetUserLeaseCancellationQuery

/**
 * Fetches details about a UserLease cancellation.
 *
 * @param userLeaseId ID of the UserLease entry.
 */
suspend fun getUserLeaseCancellation(userLeaseId: Int): Response<GetUserLeaseCancellationQuery.Data> {
    val query = GetUserLeaseCancellationQuery(userLeaseId = userLeaseId)

    // Suspends until the response arrives. Network failures are thrown rather than returned in the
    // Response.
    return GraphQL.client.query(query).await()
}
