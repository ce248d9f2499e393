/*
 * Wraps Thursday's companion invoke as a function value, so a ResponseReader yields one parsed
 * Thursday entry.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetEventByIdAndSiteIdQuery.Thursday

internal object GetEventByIdAndSiteIdThursdayReader : (ResponseReader) -> Thursday {
  override fun invoke(responseReader: ResponseReader): Thursday {
    return Thursday.invoke(responseReader)
  }
}
