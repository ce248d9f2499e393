/*
 * Writes each ParkingSession in a list as one list item through the session's marshaller, keeping
 * list order and passing null for null entries.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object UnpaidPaymentSummaryParkingSessionsWriter : Function2<List<CurrentUser.ParkingSession?>?,
    ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<CurrentUser.ParkingSession?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list adds no items at all.
    if (list != null) {
      for (session in list) {
        listItemWriter.writeObject(session?.marshaller())
      }
    }
  }
}
