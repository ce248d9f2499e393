/*
 * Builds and sends the create-lease mutation from the IO dispatcher, suspending until Apollo's
 * response arrives. Site, park and rate ids are required mutation arguments. Everything else is
 * wrapped as a supplied optional input, and the booking, voucher, gift-card and payment-gateway
 * details are grouped into a nested SecureBookingInput. Callers get the raw response and must
 * check its errors and data themselves.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.mutations.CreateLeaseMutation
import com.dalmedex.core.graphql.type.GiftCardDiscountInput
import com.dalmedex.core.graphql.type.GiftCardRequests
import com.dalmedex.core.graphql.type.SecureBookingInput
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Create a lease. */
internal suspend fun createLease(
    siteId: Int,
    leaseParkId: Int,
    leaseRateId: Int,
    numberplate: String,
    startDateTime: String,
    endDateTime: String,
    preview: Boolean,
    paymentOptionId: Int?,
    categories: List<String>,
    bookingHeaderId: String,
    bookingDetailId: String,
    voucherCode: String,
    giftCardRequests: List<GiftCardRequests>,
    giftCardDiscounts: List<GiftCardDiscountInput>,
    bookingHeaderReference: String,
    bookingDetailReference: String,
    categoryGroup: String,
    advamResponse: String,
    numberplateId: Int?,
): Response<CreateLeaseMutation.Data> =
    withContext(Dispatchers.IO) {
        // Both the mutation and SecureBookingInput take their arguments by position, and that
        // order differs from this function's parameter list (here voucherCode is passed before
        // bookingHeaderId, unlike the signature). Swapping two String arguments would still
        // compile but send values under the wrong fields. Empty strings and lists are sent as
        // values, not dropped.
        GraphQL.client.mutate(
            CreateLeaseMutation(
                siteId,
                leaseParkId,
                leaseRateId,
                Input.optional(numberplate),
                Input.optional(startDateTime),
                Input.optional(endDateTime),
                Input.optional(preview),
                Input.optional(paymentOptionId),
                Input.optional(
                    // Remaining SecureBookingInput fields keep their defaults
                    SecureBookingInput(
                        Input.optional(categories),
                        Input.optional(voucherCode),
                        Input.optional(giftCardRequests),
                        Input.optional(giftCardDiscounts),
                        Input.optional(bookingHeaderId),
                        Input.optional(bookingDetailId),
                        Input.optional(bookingHeaderReference),
                        Input.optional(bookingDetailReference),
                        Input.optional(categoryGroup),
                        Input.optional(advamResponse),
                    )
                ),
                Input.optional(numberplateId),
            )
        ).await()
    }
