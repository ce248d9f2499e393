/*
 * Builds the top-level GetEventByIdAndSiteId result by forwarding the response reader to its
 * invoke factory, packaged as a function value usable wherever a reader lambda is expected.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetEventByIdAndSiteIdQuery.GetEventByIdAndSiteId

internal object DataGetEventByIdAndSiteIdReader :
  (ResponseReader) -> GetEventByIdAndSiteId {
  override fun invoke(responseReader: ResponseReader): GetEventByIdAndSiteId {
    return GetEventByIdAndSiteId.invoke(responseReader)
  }
}
