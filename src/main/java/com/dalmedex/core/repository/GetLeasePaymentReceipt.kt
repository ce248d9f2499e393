package com.dalmedex.core.repository

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.queries.GetLeasePaymentReceiptQuery

/**
 * Fetches the receipt for a lease payment.
 *
 * @param paymentId Optional ID of the payment.
 */
suspend fun getLeasePaymentReceipt(paymentId: String?): Response<GetLeasePaymentReceiptQuery.Data> {
    // A null paymentId becomes an absent input, so the variable is left out of the request
    // entirely.
    val query = GetLeasePaymentReceiptQuery(paymentId = Input.optional(paymentId))

    return GraphQL.client.query(query).await()
}
