/*
 * Ends a parking session by sending a single mutation through GraphQL.client, suspending the
 * caller until the server's Response arrives.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.mutations.EndParkingSessionMutation

/**
 * Input.optional turns each null argument into an undefined input that is left out of the request,
 * so callers set only the fields that apply, such as coordinates or a manual end time.
 */
suspend fun endParkingSessionRequest(
        accessCode: String?,
        latitude: Double?,
        longitude: Double?,
        nodeId: Int?,
        manualSessionId: Int?,
        manualEndTime: Int?,
        honestyMode: Boolean?
): Response<EndParkingSessionMutation.Data> =
        GraphQL.client.mutate(EndParkingSessionMutation(
                Input.optional(accessCode),
                Input.optional(latitude),
                Input.optional(longitude),
                Input.optional(nodeId),
                Input.optional(manualSessionId),
                Input.optional(manualEndTime),
                Input.optional(honestyMode)
        )).await()
