/*
 * Wraps promotion, gift-card and voucher GraphQL operations as suspend calls: each function
 * switches to Dispatchers.IO, sends one query or mutation through the shared GraphQL.client,
 * suspends on Apollo's await until the Response arrives, then hands that Response to withAuth and
 * returns the result. The object holds no state, so calls may come in any order.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.mutations.CancelGiftCardReservationsMutation
import com.dalmedex.core.graphql.mutations.CancelVoucherReservationMutation
import com.dalmedex.core.graphql.mutations.SavePromotionMutation
import com.dalmedex.core.graphql.queries.GetGiftCardsForUserQuery
import com.dalmedex.core.graphql.queries.GetPromotionsForSiteQuery
import com.dalmedex.core.graphql.queries.GetPromotionsQuery
import com.dalmedex.core.helpers.extensions.withAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object PromotionRepository {
    /**
     * withAuth is applied to the value returned by withContext, so it runs after the network call
     * finishes and outside the IO block.
     */
    suspend fun getPromotions(): Response<GetPromotionsQuery.Data> = withContext(Dispatchers.IO) {
        GraphQL.client.query(GetPromotionsQuery()).await()
    }.withAuth()

    /**
     * The promotion code is sent as given; blank or duplicate codes are not checked here.
     */
    suspend fun savePromotion(promotionCode: String): Response<SavePromotionMutation.Data> = withContext(Dispatchers.IO) {
        GraphQL.client.mutate(
            SavePromotionMutation(promotionCode)
        ).await()
    }.withAuth()

    /**
     * siteId goes into the query unchecked, so zero or negative ids still reach the server.
     */
    suspend fun getPromotionsForSite(siteId: Int): Response<GetPromotionsForSiteQuery.Data> = withContext(Dispatchers.IO) {
        GraphQL.client.query(GetPromotionsForSiteQuery(siteId)).await()
    }.withAuth()

    suspend fun getGiftCardsForUser(): Response<GetGiftCardsForUserQuery.Data> = withContext(Dispatchers.IO) {
        GraphQL.client.query(GetGiftCardsForUserQuery()).await()
    }.withAuth()

    /**
     * Both arguments are non-null here, so callers must supply a booking reference.
     */
    suspend fun cancelVoucherReservation(
        voucherId: String,
        bookingHeaderReference: String
    ): Response<CancelVoucherReservationMutation.Data> = withContext(Dispatchers.IO) {
        GraphQL.client.mutate(CancelVoucherReservationMutation(voucherId, bookingHeaderReference)).await()
    }.withAuth()

    /**
     * bookingHeaderReference may be null here, unlike cancelVoucherReservation; the mutation
     * requires one, so a missing reference is sent as an empty string. Both arguments, including
     * an empty giftCardIds, are sent without local checks.
     */
    suspend fun cancelGiftCardReservations(
        giftCardIds: List<String>,
        bookingHeaderReference: String?
    ): Response<CancelGiftCardReservationsMutation.Data> = withContext(Dispatchers.IO) {
        GraphQL.client.mutate(
            CancelGiftCardReservationsMutation(giftCardIds, bookingHeaderReference ?: "")
        ).await()
    }.withAuth()

}
