/*
 * Writes a nullable list of LeasePayment values into a list writer, one object write per element
 * through its marshaller.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter
import com.dalmedex.core.graphql.queries.GetUserLeaseQuery.LeasePayment

@Suppress("NAME_SHADOWING")
internal object GetUserLeaseLeasePaymentsWriter : Function2<List<LeasePayment?>?, ListItemWriter, Unit> {
  override fun invoke(
    value: List<LeasePayment?>?,
    listItemWriter: ListItemWriter
  ) {
    // A null list writes nothing.
    if (value != null) {
      for (value_ in value) {
        // A null element still gets a write call, with a null marshaller, so the number of calls
        // matches the list size.
        listItemWriter.writeObject(value_?.marshaller())
      }
    }
  }
}
