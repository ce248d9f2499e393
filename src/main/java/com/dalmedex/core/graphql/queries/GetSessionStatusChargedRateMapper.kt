/*
 * Exposes ChargedRate.invoke as a mapper whose result is typed Any.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Builds ChargedRate; ChargedRate1 goes through ChargedRate1Mapper instead.
 */
class GetSessionStatusChargedRateMapper : ResponseFieldMapper<Any> {
  /**
   * Returns a new ChargedRate on each call, built from the reader's current object.
   */
  override fun map(responseReader: ResponseReader): Any =
      GetSessionStatusQuery.ChargedRate.invoke(responseReader)
}
