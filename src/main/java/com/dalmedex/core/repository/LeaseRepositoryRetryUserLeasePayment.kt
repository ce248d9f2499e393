/*
 * Retries a user lease cancellation payment through the same retry-payment mutation.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.mutations.RetryPaymentMutation

suspend fun retryUserLeasePayment(
    userLeaseId: Int
): Response<RetryPaymentMutation.Data> {
    // The tag names which kind of id is passed.
    val mutation = RetryPaymentMutation(userLeaseId, "UserLeaseCancellation")
    return GraphQL.client.mutate(mutation).await()
}
