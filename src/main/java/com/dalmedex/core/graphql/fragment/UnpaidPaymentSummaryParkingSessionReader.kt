/*
 * Wraps CurrentUser.ParkingSession.invoke as a function that builds a ParkingSession from a
 * ResponseReader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object UnpaidPaymentSummaryParkingSessionReader : Function1<ResponseReader,
    CurrentUser.ParkingSession> {
  override fun invoke(reader: ResponseReader): CurrentUser.ParkingSession = CurrentUser.ParkingSession.invoke(reader)
}
