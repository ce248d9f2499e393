/*
 * Reads one list item as a nested object and turns it into a CurrentUser.ParkingSession by handing
 * the object reader to UnpaidPaymentSummaryParkingSessionReader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object UnpaidPaymentSummaryParkingSessionsReader : Function1<ResponseReader.ListItemReader,
    CurrentUser.ParkingSession> {
  override fun invoke(reader: ResponseReader.ListItemReader): CurrentUser.ParkingSession =
      reader.readObject {
    UnpaidPaymentSummaryParkingSessionReader.invoke(it)
  }
}
