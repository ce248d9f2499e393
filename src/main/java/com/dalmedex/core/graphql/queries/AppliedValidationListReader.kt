/*
 * Reads one list element as a nested object, then lets AppliedValidationReader build a
 * GetSessionStatusQuery.AppliedValidation from that object's reader.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object AppliedValidationListReader : Function1<ResponseReader.ListItemReader,
    GetSessionStatusQuery.AppliedValidation> {
  override fun invoke(reader: ResponseReader.ListItemReader): GetSessionStatusQuery.AppliedValidation =
      reader.readObject<GetSessionStatusQuery.AppliedValidation> { reader ->
        AppliedValidationReader(reader)
      }
}
