/*
 * Builds one LeasePayment from a reader; it is internal, so the payments list reader in another
 * file can call it.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeasesQuery.LeasePayment

internal object UserLeaseLeasePaymentReader : Function1<ResponseReader, LeasePayment> {
  override fun invoke(reader: ResponseReader): LeasePayment = LeasePayment(reader)
}
