/*
 * Fetches the current session status with a query that takes no arguments, suspending until
 * GraphQL.client completes it.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery

suspend fun getSessionStatusRequest(): Response<GetSessionStatusQuery.Data> =
        GraphQL.client.query(GetSessionStatusQuery()).await()
