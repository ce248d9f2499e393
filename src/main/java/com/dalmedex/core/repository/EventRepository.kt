/*
 * Wraps Apollo GraphQL calls for events, event passes, series and current rates behind one
 * singleton that shares GraphQL.client. Each method switches to Dispatchers.IO, builds a generated
 * operation, suspends on await() for the Response, and then passes that Response through
 * withAuth() before returning it. Most integer IDs are sent as strings, but the pass lookup and
 * check-in mutation take some IDs as Int, matching each generated constructor.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.mutations.CheckInEventPassMutation
import com.dalmedex.core.graphql.queries.GetCurrentRatesForEventIdAndSiteIdQuery
import com.dalmedex.core.graphql.queries.GetEventByIdAndSiteIdQuery
import com.dalmedex.core.graphql.queries.GetEventPassByCodeQuery
import com.dalmedex.core.graphql.queries.GetEventsBySiteIdQuery
import com.dalmedex.core.graphql.queries.GetSeriesByIdQuery
import com.dalmedex.core.helpers.extensions.withAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no state of its own, so calls can run concurrently and share only the GraphQL client.
 */
object EventRepository {
    /**
     * isActive is non-null and defaults to false, so Input.optional always sends a defined value
     * rather than omitting the filter.
     */
    suspend fun getEventsBySiteId(siteId: Int, isActive: Boolean = false): Response<GetEventsBySiteIdQuery.Data> =
        withContext(Dispatchers.IO) {
            GraphQL.client.query(
                GetEventsBySiteIdQuery(
                    siteId.toString(),
                    Input.optional(isActive)
                )
            )
                .await()
        }.withAuth()

    /**
     * siteId is converted to a string while eventId stays an Int, as the generated query expects.
     */
    suspend fun getEventPassByCode(code: String, siteId: Int, eventId: Int): Response<GetEventPassByCodeQuery.Data> =
        withContext(Dispatchers.IO) {
            GraphQL.client.query(
                GetEventPassByCodeQuery(
                    code,
                    siteId.toString(),
                    eventId
                )
            ).await()

        }.withAuth()

    /**
     * Nullable arguments default to null; Apollo's Input.optional(null) marks them absent, so they
     * are left out of the mutation variables.
     */
    suspend fun checkInEventPass(
        eventPassId: Int? = null,
        eventId: Int,
        siteId: Int,
        groupId: Int,
        numberplateId: Int? = null,
        numberplate: String? = null
    ): Response<CheckInEventPassMutation.Data> =
        withContext(Dispatchers.IO) {
            // withAuth() runs after withContext returns, on the caller's dispatcher rather than on
            // IO.
            GraphQL.client.mutate(
                CheckInEventPassMutation(
                    Input.optional(eventPassId),
                    eventId,
                    siteId,
                    groupId,
                    Input.optional(numberplateId),
                    Input.optional(numberplate),
                )
            ).await()
        }.withAuth()

    suspend fun getEventByIdAndSiteId(eventId: Int, siteId: Int): Response<GetEventByIdAndSiteIdQuery.Data> =
        withContext(Dispatchers.IO) {
            GraphQL.client.query(
                GetEventByIdAndSiteIdQuery(
                eventId.toString(),
                siteId.toString()
            )
            ).await()
        }.withAuth()

    suspend fun getEventSeriesById(eventSeriesId: Int): Response<GetSeriesByIdQuery.Data> =
        withContext(Dispatchers.IO){
            GraphQL.client.query(GetSeriesByIdQuery(eventSeriesId.toString())).await()
        }.withAuth()

    suspend fun getCurrentRatesForEventIdAndSiteId(eventId: Int, siteId: Int): Response<GetCurrentRatesForEventIdAndSiteIdQuery.Data> =
        withContext(Dispatchers.IO){
            GraphQL.client.query(
                GetCurrentRatesForEventIdAndSiteIdQuery(
                    eventId.toString(),
                    siteId.toString()
                )
            ).await()
        }.withAuth()

}
