package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * {@link ResponseFieldMapper} implementation for {@link ParkingSession}.
 */
class ParkingSessionFieldMapper : ResponseFieldMapper<CurrentUser.ParkingSession> {
  /**
   * {@inheritDoc}
   */
  override fun map(responseReader: ResponseReader) = CurrentUser.ParkingSession.invoke(responseReader)
}
