package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * {@link ResponseFieldMapper} implementation for {@link PaymentOption}.
 */
class PaymentOptionFieldMapper : ResponseFieldMapper<CurrentUser.PaymentOption> {
  /**
   * {@inheritDoc}
   */
  override fun map(responseReader: ResponseReader) = CurrentUser.PaymentOption.invoke(responseReader)
}
