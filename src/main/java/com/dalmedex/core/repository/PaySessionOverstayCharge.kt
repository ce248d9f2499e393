/*
 * Sends the overstay-charge payment mutation, which carries only a payment option id, and suspends
 * until the GraphQL response arrives.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.mutations.PaySessionOverstayChargeMutation

suspend fun paySessionOverstayChargeRequest(paymentOptionId:Int): Response<PaySessionOverstayChargeMutation.Data> {
    val call = GraphQL.client.mutate(PaySessionOverstayChargeMutation(paymentOptionId))
    return call.await()
}
