/*
 * Queries the refund request with the given id through GraphQL.client and returns the Response,
 * leaving error handling to callers.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.queries.GetParkingSessionRefundQuery

suspend fun getParkingSessionRefundRequest(refundRequestId: Int): Response<GetParkingSessionRefundQuery.Data> =
        GraphQL.client.query(GetParkingSessionRefundQuery(refundRequestId)).await()
