/*
 * Looks up the secure car park booking options for one site by building a GraphQL query from the
 * caller's filters and running it on the shared client, suspending until the response arrives.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.queries.GetSecureCarParkBookingOptionsQuery

suspend fun getSecureCarParkBookingOptions(
    siteId: Int,
    categories: List<String>?,
    startDateTime: String?,
    endDateTime: String?,
    leaveNextDay: Boolean?,
    categoryGroup: String?,
    mergeOptions: Boolean?
): Response<GetSecureCarParkBookingOptionsQuery.Data> {
    // Only siteId is required, and the other filters go through Input.optional so each may be
    // null.
    val query = GetSecureCarParkBookingOptionsQuery(
        siteId = siteId,
        categories = Input.optional(categories),
        startDateTime = Input.optional(startDateTime),
        endDateTime = Input.optional(endDateTime),
        leaveNextDay = Input.optional(leaveNextDay),
        categoryGroup = Input.optional(categoryGroup),
        mergeOptions = Input.optional(mergeOptions)
    )

    // await suspends the coroutine rather than blocking the thread while the query runs.
    return GraphQL.client.query(query).await()
}
