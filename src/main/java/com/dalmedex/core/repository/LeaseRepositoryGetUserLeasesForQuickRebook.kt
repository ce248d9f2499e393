/*
 * Fetches the user's leases for quick rebooking with a parameterless GraphQL query, suspending
 * until the shared client returns the response.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.queries.GetUserLeasesForQuickRebookQuery

suspend fun getUserLeasesForQuickRebook(): Response<GetUserLeasesForQuickRebookQuery.Data> {
    val query = GetUserLeasesForQuickRebookQuery()
    return GraphQL.client.query(query).await()

}
