/*
 * Wraps LeasePayment.invoke as a function value so a ResponseReader can become a LeasePayment
 * wherever a lambda is expected.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeaseQuery.LeasePayment

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
internal object LeasePaymentObjectReader : Function1<ResponseReader, LeasePayment> {
  override fun invoke(reader: ResponseReader): LeasePayment = LeasePayment.invoke(reader)
}
