package com.dalmedex.core.repository

import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.queries.GetLeasePaymentRefundQuery

/**
 * Fetches details about a lease payment refund.
 *
 * @param refundRequestId The ID of the corresponding refund request.
 */
suspend fun getLeasePaymentRefund(refundRequestId: Int): Response<GetLeasePaymentRefundQuery.Data> {
    val query = GetLeasePaymentRefundQuery(refundRequestId = refundRequestId)

    // GraphQL errors arrive in the returned Response, while network or parse failures are thrown
    // by await.
    return GraphQL.client.query(query).await()
}
