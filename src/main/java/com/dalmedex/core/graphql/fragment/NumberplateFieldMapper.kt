package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * {@link ResponseFieldMapper} implementation for {@link Numberplate}.
 */
class NumberplateFieldMapper : ResponseFieldMapper<CurrentUser.Numberplate> {
  /**
   * {@inheritDoc}
   */
  override fun map(responseReader: ResponseReader) = CurrentUser.Numberplate.invoke(responseReader)
}
