package com.dalmedex.core.repository

import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.queries.GetUserLeaseCancellationRefundQuery

/**
 * Fetches details about a UserLease cancellation refund.
 *
 * @param userLeaseId ID of the UserLease entry.
 */
suspend fun getUserLeaseCancellationRefund(userLeaseId: Int): Response<GetUserLeaseCancellationRefundQuery.Data> {
    // userLeaseId is non-null here, so it is always sent, unlike Input-wrapped arguments.
    val query = GetUserLeaseCancellationRefundQuery(refundRequestId = userLeaseId)

    return GraphQL.client.query(query).await()
}
