/*
 * Wraps Monday's companion invoke as a function value, so a ResponseReader yields one parsed
 * Monday entry.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetEventByIdAndSiteIdQuery.Monday

internal object GetEventByIdAndSiteIdMondayReader : (ResponseReader) -> Monday {
  override fun invoke(responseReader: ResponseReader): Monday {
    return Monday.invoke(responseReader)
  }
}
