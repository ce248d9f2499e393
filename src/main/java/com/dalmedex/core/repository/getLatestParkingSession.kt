/*
 * Fetches the latest parking session with a query that takes no arguments, suspending on
 * GraphQL.client until the Response is available.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.queries.GetLatestParkingSessionQuery

suspend fun getLatestParkingSessionRequest(): Response<GetLatestParkingSessionQuery.Data> =
        GraphQL.client.query(GetLatestParkingSessionQuery()).await()
