package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * {@link ResponseFieldMapper} implementation for {@link Numberplate1}.
 */
class Numberplate1FieldMapper : ResponseFieldMapper<CurrentUser.Numberplate1> {
  /**
   * {@inheritDoc}
   */
  override fun map(responseReader: ResponseReader) = CurrentUser.Numberplate1.invoke(responseReader)
}
