/*
 * Sends the auto-expiry update mutation and suspends until the reply arrives; expiresAt is
 * non-null, so it is always sent.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.mutations.UpdateAutoExpiryMutation

suspend fun updateAutoExpiryRequest(expiresAt: Int): Response<UpdateAutoExpiryMutation.Data> {
    return GraphQL.client.mutate(UpdateAutoExpiryMutation(
        expiresAt = Input.optional(expiresAt))
    ).await()
}
