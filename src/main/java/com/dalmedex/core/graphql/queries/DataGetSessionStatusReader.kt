/*
 * Function object usable wherever a (ResponseReader) -> GetSessionStatus lambda is expected,
 * delegating the read to GetSessionStatusQuery.GetSessionStatus.invoke.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object DataGetSessionStatusReader : (ResponseReader) -> GetSessionStatusQuery.GetSessionStatus {
  override fun invoke(reader: ResponseReader): GetSessionStatusQuery.GetSessionStatus =
      GetSessionStatusQuery.GetSessionStatus.invoke(reader)
}
