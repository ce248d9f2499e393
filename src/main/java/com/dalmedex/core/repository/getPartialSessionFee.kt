/*
 * Asks the server for a session's fee up to an exit timestamp, using a query sent through
 * GraphQL.client.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.queries.GetPartialSessionFeeQuery

/**
 * Both arguments are Int, so swapping them would still compile.
 */
suspend fun getPartialSessionFeeRequest(
        exitTimestamp: Int,
        sessionId: Int
): Response<GetPartialSessionFeeQuery.Data> =
        GraphQL.client.query(GetPartialSessionFeeQuery(exitTimestamp, sessionId)).await()
