package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * {@link ResponseFieldMapper} implementation for {@link EventSeries}.
 */
class EventSeriesFieldMapper : ResponseFieldMapper<CurrentUser.EventSeries> {
  /**
   * {@inheritDoc}
   */
  override fun map(responseReader: ResponseReader) = CurrentUser.EventSeries.invoke(responseReader)
}
