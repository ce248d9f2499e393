/*
 * Sends gate-control mutations (open, close and a sessionless opening for a node and site) through
 * the shared GraphQL.client. Each call builds its mutation, runs it on the IO dispatcher and
 * suspends until the response arrives. It then hands that response to withAuth and returns
 * withAuth's result.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.mutations.CloseGateMutation
import com.dalmedex.core.graphql.mutations.OpenGateMutation
import com.dalmedex.core.graphql.mutations.TriggerSessionlessOpeningMutation
import com.dalmedex.core.helpers.extensions.withAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object InteractionRepository {
    /**
     * The mutation is awaited before withAuth runs, because it is withAuth's argument, so withAuth
     * receives a finished Response.
     */
    suspend fun openGate(
        nodeId: Int,
        siteId: Int,
        accessCode: String,
        locationBased: Boolean
    ): Response<OpenGateMutation.Data> = withAuth(
        withContext(Dispatchers.IO) {
            // accessCode and locationBased are wrapped with Input.optional, so both go into the
            // request as given.
            GraphQL
                .client
                .mutate(
                    OpenGateMutation(
                        nodeId,
                        siteId,
                        Input.optional(accessCode),
                        Input.optional(locationBased)
                    )
                )
                .await()
        }
    )

    /**
     * This mirrors openGate with CloseGateMutation, in the same IO-then-withAuth order.
     */
    suspend fun closeGate(
        nodeId: Int,
        siteId: Int,
        accessCode: String,
        locationBased: Boolean
    ): Response<CloseGateMutation.Data> = withAuth(
        withContext(Dispatchers.IO) {
            GraphQL
                .client
                .mutate(
                    CloseGateMutation(
                        nodeId,
                        siteId,
                        Input.optional(accessCode),
                        Input.optional(locationBased)
                    )
                )
                .await()
        }
    )

    /**
     * Unlike openGate and closeGate, this passes accessCode directly and takes no locationBased
     * flag.
     */
    suspend fun triggerSessionlessOpening(
        nodeId: Int,
        siteId: Int,
        accessCode: String
    ): Response<TriggerSessionlessOpeningMutation.Data> = withAuth(
        withContext(Dispatchers.IO) {
            GraphQL
                .client
                .mutate(
                    TriggerSessionlessOpeningMutation(
                        nodeId,
                        siteId,
                        accessCode
                    )
                )
                .await()
        }
    )
}
