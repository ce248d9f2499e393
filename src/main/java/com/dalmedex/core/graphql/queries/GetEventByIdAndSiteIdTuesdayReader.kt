/*
 * Wraps Tuesday's companion invoke as a function value, so a ResponseReader yields one parsed
 * Tuesday entry.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetEventByIdAndSiteIdQuery.Tuesday

internal object GetEventByIdAndSiteIdTuesdayReader : (ResponseReader) -> Tuesday {
  override fun invoke(responseReader: ResponseReader): Tuesday {
    return Tuesday.invoke(responseReader)
  }
}
