package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * {@link ResponseFieldMapper} implementation for {@link UnpaidPaymentSummary}.
 */
class UnpaidPaymentSummaryFieldMapper : ResponseFieldMapper<CurrentUser.UnpaidPaymentSummary> {
  /**
   * {@inheritDoc}
   */
  override fun map(responseReader: ResponseReader) = CurrentUser.UnpaidPaymentSummary.invoke(responseReader)
}
