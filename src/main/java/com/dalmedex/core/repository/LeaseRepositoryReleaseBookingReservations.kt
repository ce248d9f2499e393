/*
 * Releases the reservations held for one booking, named by its header and detail references,
 * through a GraphQL mutation, suspending until the shared client responds.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.mutations.ReleaseBookingReservationsMutation

suspend fun releaseBookingReservations(
    bookingHeaderReference: String,
    bookingDetailReference: String
): Response<ReleaseBookingReservationsMutation.Data> = GraphQL.client
    .mutate(ReleaseBookingReservationsMutation(bookingHeaderReference, bookingDetailReference))
    .await()
