/*
 * Reads one list element as a nested object and passes that object's reader to ChargeReader to
 * build a GetSessionStatusQuery.Charge.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object ChargeListReader : Function1<ResponseReader.ListItemReader, GetSessionStatusQuery.Charge> {
  override fun invoke(reader: ResponseReader.ListItemReader): GetSessionStatusQuery.Charge =
      reader.readObject<GetSessionStatusQuery.Charge> { reader ->
        ChargeReader(reader)
      }
}
