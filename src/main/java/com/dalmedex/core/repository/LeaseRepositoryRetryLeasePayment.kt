/*
 * Retries a lease payment through GraphQL, suspending until the mutation's response arrives.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.mutations.RetryPaymentMutation

suspend fun retryLeasePayment(leasePaymentId: Int): Response<RetryPaymentMutation.Data> {
    // The tag marks the id as a lease payment id.
    val mutation = RetryPaymentMutation(leasePaymentId, "LeasePayment")
    return GraphQL.client.mutate(mutation).await()
}
