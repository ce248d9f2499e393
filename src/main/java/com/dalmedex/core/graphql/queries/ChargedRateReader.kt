/*
 * Builds a GetSessionStatusQuery.ChargedRate by passing the ResponseReader to its constructor;
 * ChargedRateListReader calls it per element.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object ChargedRateReader : Function1<ResponseReader, GetSessionStatusQuery.ChargedRate> {
  override fun invoke(reader: ResponseReader): GetSessionStatusQuery.ChargedRate =
      GetSessionStatusQuery.ChargedRate(reader)
}
