/*
 * Sends the mutation that pays for a session after exit, passing the payment option and session
 * ids, and suspends until the reply arrives.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.mutations.PayForLPRSessionAfterExitMutation

suspend fun payForLPRSessionAfterExitRequest(paymentOptionId:Int, sessionId:Int): Response<PayForLPRSessionAfterExitMutation.Data> {
    val call = GraphQL.client.mutate(PayForLPRSessionAfterExitMutation(paymentOptionId,sessionId))
    return call.await()
}
