/*
 * Sends the promotion-removal mutation, which takes no arguments, and suspends until the response
 * arrives; GraphQL errors come back inside the response.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.mutations.RemovePromotionSessionMutation

suspend fun removePromotionSessionRequest(): Response<RemovePromotionSessionMutation.Data> {
    val call = GraphQL.client.mutate(RemovePromotionSessionMutation())
    return call.await()
}
