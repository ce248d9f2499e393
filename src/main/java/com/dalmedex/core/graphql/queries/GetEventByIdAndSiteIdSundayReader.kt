/*
 * Wraps Sunday's companion invoke as a function value, so a ResponseReader yields one parsed
 * Sunday entry.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetEventByIdAndSiteIdQuery.Sunday

internal object GetEventByIdAndSiteIdSundayReader : (ResponseReader) -> Sunday {
  override fun invoke(responseReader: ResponseReader): Sunday {
    return Sunday.invoke(responseReader)
  }
}
