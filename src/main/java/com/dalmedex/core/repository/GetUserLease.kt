package com.dalmedex.core.repository

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.queries.GetUserLeaseQuery

/**
 * Fetches a single user lease.
 *
 * @param userLeaseId Optional ID of the user lease.
 * @param bookingId Optional booking ID.
 * @param bookingDetailId Optional booking detail ID.
 */
suspend fun getUserLease(userLeaseId: Int?, bookingId: String?, bookingDetailId: String?): Response<GetUserLeaseQuery.Data> {
    // Every identifier is optional, and a null one is omitted. With all three null, the query
    // carries no identifying variables.
    val query = GetUserLeaseQuery(
        userLeaseId = Input.optional(userLeaseId),
        bookingId = Input.optional(bookingId),
        bookingDetailId = Input.optional(bookingDetailId)
    )

    return GraphQL.client.query(query).await()
}
