/*
 * Provides Apollo's ResponseFieldMapper for LeasePayment by delegating map directly to
 * LeasePayment.invoke, for callers needing a mapper instance.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeaseQuery.LeasePayment

@Suppress("FunctionName", "REDUNDANT_PROJECTION")
class LeasePaymentMapper : ResponseFieldMapper<LeasePayment> {
  override fun map(responseReader: ResponseReader): LeasePayment = LeasePayment.invoke(responseReader)
}
