/*
 * Builds a GetSessionStatusQuery.AppliedValidation by passing the ResponseReader to its
 * constructor; AppliedValidationListReader calls it for each list element.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object AppliedValidationReader : Function1<ResponseReader, GetSessionStatusQuery.AppliedValidation> {
  override fun invoke(reader: ResponseReader): GetSessionStatusQuery.AppliedValidation =
      GetSessionStatusQuery.AppliedValidation(reader)
}
