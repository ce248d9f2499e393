/*
 * Submits a promotion code as a mutation through GraphQL.client and suspends until the Response
 * arrives.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.mutations.AddPromotionSessionMutation

/**
 * The code is passed directly, not wrapped in Input.
 */
suspend fun addPromotionSessionRequest(promotionCode: String): Response<AddPromotionSessionMutation.Data> =
        GraphQL.client.mutate(
                AddPromotionSessionMutation(promotionCode)
        ).await()
