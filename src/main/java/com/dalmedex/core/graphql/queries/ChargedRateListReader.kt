/*
 * Reads one list element as a nested object and hands that object's reader to ChargedRateReader,
 * which builds a GetSessionStatusQuery.ChargedRate.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object ChargedRateListReader : Function1<ResponseReader.ListItemReader,
    GetSessionStatusQuery.ChargedRate> {
  override fun invoke(reader: ResponseReader.ListItemReader): GetSessionStatusQuery.ChargedRate =
      reader.readObject<GetSessionStatusQuery.ChargedRate> { reader ->
        ChargedRateReader(reader)
      }
}
