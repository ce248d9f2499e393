/*
 * Reads one LeasePayment from a list item: the item is opened as an object and its nested reader
 * is passed on to LeasePaymentObjectReader to build the value.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeaseQuery.LeasePayment

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
internal object LeasePaymentListItemReader : Function1<ResponseReader.ListItemReader, LeasePayment> {
  override fun invoke(reader: ResponseReader.ListItemReader): LeasePayment = reader.readObject<LeasePayment> {
      reader ->
    LeasePaymentObjectReader.invoke(reader)
  }
}
