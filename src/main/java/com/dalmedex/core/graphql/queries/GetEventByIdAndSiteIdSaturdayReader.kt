/*
 * Wraps Saturday's companion invoke as a function value, so a ResponseReader yields one parsed
 * Saturday entry.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetEventByIdAndSiteIdQuery.Saturday

internal object GetEventByIdAndSiteIdSaturdayReader : (ResponseReader) -> Saturday {
  override fun invoke(responseReader: ResponseReader): Saturday {
    return Saturday.invoke(responseReader)
  }
}
