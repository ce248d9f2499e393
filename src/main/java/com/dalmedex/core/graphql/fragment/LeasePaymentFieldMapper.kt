package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * {@link ResponseFieldMapper} implementation for {@link LeasePayment}.
 */
class LeasePaymentFieldMapper : ResponseFieldMapper<CurrentUser.LeasePayment> {
  /**
   * {@inheritDoc}
   */
  override fun map(responseReader: ResponseReader) = CurrentUser.LeasePayment.invoke(responseReader)
}
