/*
 * Sends the session vessel update mutation on the IO dispatcher and returns the raw Apollo
 * response, so the caller must inspect any GraphQL errors itself.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.mutations.UpdateSessionVesselMutation

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Update Session Vessel
// --------------------------------------------------

// Updates vessel Id for the session.
internal suspend fun updateSessionVesselRequest(
    vesselId: Int?,
): Response<UpdateSessionVesselMutation.Data> {
    val response = withContext(Dispatchers.IO) {
        // await suspends until the mutation completes and throws if the request itself fails.
        GraphQL.client.mutate(
            UpdateSessionVesselMutation(Input.optional(vesselId))
        ).await()
    }

    return response
}
