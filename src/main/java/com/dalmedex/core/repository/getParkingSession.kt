/*
 * Looks up one parking session by its numeric id through GraphQL.client and returns the Response
 * once await resumes.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.queries.GetParkingSessionQuery

suspend fun getParkingSessionRequest(parkingSessionId: Int): Response<GetParkingSessionQuery.Data> =
        GraphQL.client.query(GetParkingSessionQuery(parkingSessionId)).await()
