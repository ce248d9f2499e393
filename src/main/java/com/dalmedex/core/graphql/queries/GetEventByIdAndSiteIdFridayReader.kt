/*
 * Wraps Friday's companion invoke as a function value, so a ResponseReader yields one parsed
 * Friday entry.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetEventByIdAndSiteIdQuery.Friday

internal object GetEventByIdAndSiteIdFridayReader : (ResponseReader) -> Friday {
  override fun invoke(responseReader: ResponseReader): Friday {
    return Friday.invoke(responseReader)
  }
}
