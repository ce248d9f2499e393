/*
 * Sends the secure-booking cancel mutation for one booking from the IO dispatcher and returns the
 * raw Apollo response, so callers must inspect its data and errors themselves.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.mutations.CancelSecureBookingMutation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Cancels a Voyager booking through the secure booking cancel mutation. */
internal suspend fun cancelVoyagerBooking(
    bookingId: String,
    preview: Boolean,
    paymentOptionId: Int?,
    advamResponse: String,
): Response<CancelSecureBookingMutation.Data> =
    withContext(Dispatchers.IO) {
        // All four arguments go through Input.optional, including a null paymentOptionId, so each
        // is marked as supplied rather than left out of the variables.
        GraphQL.client.mutate(
            CancelSecureBookingMutation(
                Input.optional(bookingId),
                Input.optional(preview),
                Input.optional(paymentOptionId),
                Input.optional(advamResponse),
            )
        ).await()
    }
