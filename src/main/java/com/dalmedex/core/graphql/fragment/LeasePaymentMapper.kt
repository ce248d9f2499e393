/*
 * Adapts the LeasePayment invoke factory to Apollo's ResponseFieldMapper interface, so each map
 * call turns the given ResponseReader into a LeasePayment.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.fragment.LeasePreviewSummaryInfo.LeasePayment

class LeasePaymentMapper : ResponseFieldMapper<LeasePayment> {
  override fun map(responseReader: ResponseReader): LeasePayment = LeasePayment.invoke(responseReader)
}
