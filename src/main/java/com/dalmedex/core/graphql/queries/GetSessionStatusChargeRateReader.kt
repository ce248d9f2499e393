/*
 * Exposes Rate's companion invoke as a reader function, turning a ResponseReader into one parsed
 * rate.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object GetSessionStatusChargeRateReader : (ResponseReader) -> GetSessionStatusQuery.Rate {
  override fun invoke(reader: ResponseReader): GetSessionStatusQuery.Rate =
      GetSessionStatusQuery.Rate.invoke(reader)
}
