/*
 * Wraps the billing GraphQL operations in suspend functions. Each method builds one query or
 * mutation, sends it through the shared GraphQL.client on Dispatchers.IO, suspends until the
 * response arrives, then passes that response through withAuth. The object keeps no state of its
 * own and needs no call order. Nullable arguments go through Input.optional, which leaves a null
 * field out of the request instead of sending an explicit null.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.mutations.CreatePaymentOptionV2Mutation
import com.dalmedex.core.graphql.mutations.CreateWindcaveTokenizationSessionMutation
import com.dalmedex.core.graphql.mutations.RemovePaymentOptionV2Mutation
import com.dalmedex.core.graphql.mutations.UpdatePaymentOptionV2Mutation
import com.dalmedex.core.graphql.queries.GetCreditCardFormDataQuery
import com.dalmedex.core.graphql.queries.GetPayableItemsQuery
import com.dalmedex.core.graphql.type.CreateWindcaveTokenizationSessionInput
import com.dalmedex.core.graphql.type.PaymentProvider
import com.dalmedex.core.helpers.extensions.withAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object BillingRepository {

    /**
     * withAuth is applied to the awaited response after withContext returns, so it runs on the
     * caller's dispatcher, not on IO.
     */
    suspend fun getCreditCardFormData(countryCode: String?, paymentProviders: List<PaymentProvider>) =
        withContext(Dispatchers.IO) {
            GraphQL.client.query(
                GetCreditCardFormDataQuery(
                    Input.optional(countryCode),
                    Input.optional(paymentProviders)
                )
            ).await()
        }.withAuth()

    /**
     * Every argument defaults to null, so callers pass only what they have; for example
     * createPaymentOption(stripeToken = t) sends just stripeToken and omits the other three
     * fields.
     */
    suspend fun createPaymentOption(
        stripeToken: String? = null,
        windcaveTransactionId: String? = null,
        advamResponse: String? = null,
        countryCode: String? = null
    ) = withContext(Dispatchers.IO) {
        GraphQL.client.mutate(
            CreatePaymentOptionV2Mutation(
                stripeToken = Input.optional(stripeToken),
                windcaveTransactionId = Input.optional(windcaveTransactionId),
                advamResponse = Input.optional(advamResponse),
                countryCode = Input.optional(countryCode)
            )
        ).await()
    }.withAuth()

    /**
     * paymentOptionId is sent as a plain required value. stripeToken and windcaveTransactionId
     * have no default, so callers must pass them, though a null still drops them from the
     * mutation.
     */
    suspend fun updatePaymentOption(
        paymentOptionId: Int,
        stripeToken: String?,
        windcaveTransactionId: String?,
        advamResponse: String? = null,
        isDefault: Boolean? = null,
        countryCode: String? = null
    ) = withContext(Dispatchers.IO) {
        GraphQL.client.mutate(
            UpdatePaymentOptionV2Mutation(
                paymentOptionId = paymentOptionId,
                stripeToken = Input.optional(stripeToken),
                windcaveTransactionId = Input.optional(windcaveTransactionId),
                advamResponse = Input.optional(advamResponse),
                isDefault = Input.optional(isDefault),
                countryCode = Input.optional(countryCode)
            )
        ).await()
    }.withAuth()

    suspend fun removePaymentOption(paymentOptionId: Int) = withContext(Dispatchers.IO) {
        GraphQL.client.mutate(RemovePaymentOptionV2Mutation(paymentOptionId)).await()
    }.withAuth()

    /**
     * The first query argument is always absent, and a null after is omitted as well, so only a
     * non-null cursor reaches the server.
     */
    suspend fun getPayableItems(after: String?) = withContext(Dispatchers.IO) {
        GraphQL.client.query(
            GetPayableItemsQuery(Input.absent(), Input.optional(after))
        ).await()
    }.withAuth()

    /**
     * The caller builds the whole input object, and it goes into the mutation unwrapped.
     */
    suspend fun createWindcaveTokenizationSession(input: CreateWindcaveTokenizationSessionInput) =
        withContext(Dispatchers.IO) {
            GraphQL.client.mutate(CreateWindcaveTokenizationSessionMutation(input)).await()
        }.withAuth()
}
