/*
 * Reads each item of a payments list: readObject opens the item's nested object and passes its
 * reader to UserLeaseLeasePaymentReader, which builds the LeasePayment.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeasesQuery.LeasePayment

private object UserLeaseLeasePaymentsListReader : Function1<ResponseReader.ListItemReader,
    LeasePayment> {
  override fun invoke(reader: ResponseReader.ListItemReader): LeasePayment = reader.readObject {
      reader ->
    UserLeaseLeasePaymentReader.invoke(reader)
  }
}
