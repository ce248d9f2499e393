/*
 * Function object that reads a Rate1 from a ResponseReader by handing the reader to
 * GetSessionStatusQuery.Rate1.invoke.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object Charge1RateReader : (ResponseReader) -> GetSessionStatusQuery.Rate1 {
  override fun invoke(reader: ResponseReader): GetSessionStatusQuery.Rate1 =
      GetSessionStatusQuery.Rate1.invoke(reader)
}
