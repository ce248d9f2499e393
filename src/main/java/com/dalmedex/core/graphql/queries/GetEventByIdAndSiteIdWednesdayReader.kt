/*
 * Wraps Wednesday's companion invoke as a function value, so a ResponseReader yields one parsed
 * Wednesday entry.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetEventByIdAndSiteIdQuery.Wednesday

internal object GetEventByIdAndSiteIdWednesdayReader : (ResponseReader) -> Wednesday {
  override fun invoke(responseReader: ResponseReader): Wednesday {
    return Wednesday.invoke(responseReader)
  }
}
