/*
 * Builds a GetSessionStatusQuery.Charge by passing the ResponseReader to its constructor, for
 * ChargeListReader.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object ChargeReader : Function1<ResponseReader, GetSessionStatusQuery.Charge> {
  override fun invoke(reader: ResponseReader): GetSessionStatusQuery.Charge = GetSessionStatusQuery.Charge(reader)
}
