/*
 * Sends one batched mutation built from a list of start-session inputs and suspends until the
 * reply arrives.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.mutations.StartAndStopParkingSessionsMutation
import com.dalmedex.core.graphql.type.StartParkingSessionInput

suspend fun startAndStopParkingSessionsRequest(startParkingSessionInput:List<StartParkingSessionInput>): Response<StartAndStopParkingSessionsMutation.Data> {
    
    // The parameter is non-null, so Input.optional always marks the list as present and sends it,
    // even when it is empty.
    val call = GraphQL.client.mutate(StartAndStopParkingSessionsMutation(startSessionInput=Input.optional(startParkingSessionInput)))
    return call.await()
}
