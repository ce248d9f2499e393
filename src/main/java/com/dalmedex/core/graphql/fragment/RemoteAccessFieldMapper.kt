package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * {@link ResponseFieldMapper} implementation for {@link RemoteAccess}.
 */
class RemoteAccessFieldMapper : ResponseFieldMapper<CurrentUser.RemoteAccess> {
  /**
   * {@inheritDoc}
   */
  override fun map(responseReader: ResponseReader) = CurrentUser.RemoteAccess.invoke(responseReader)
}
