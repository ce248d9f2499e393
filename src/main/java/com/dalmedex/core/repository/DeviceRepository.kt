/*
 * Reports the outcome of a node interaction to the GraphQL backend as a mutation run on the IO
 * dispatcher, then passes the awaited response through withAuth.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.mutations.UpdateNodeInteractionOutcomeMutation
import com.dalmedex.core.helpers.extensions.withAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object DeviceRepository {
    suspend fun updateNodeInteractionOutcome(accessCode: String, result: String, description: String) =
        withContext(Dispatchers.IO) {
            // withAuth is applied after withContext returns, so it runs in the caller's context
            // rather than on the IO dispatcher.
            GraphQL.client.mutate(UpdateNodeInteractionOutcomeMutation(accessCode, result, description)).await()
        }.withAuth()
}
