/*
 * Writes ChargedRate1 values as list items through their marshallers; a null list writes no items,
 * and each null entry passes a null marshaller.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter

internal object ExpiryTimeFeeDataChargedRatesWriter : (List<GetSessionStatusQuery.ChargedRate1?>?, ResponseWriter.ListItemWriter) -> Unit {
  override fun invoke(
    list: List<GetSessionStatusQuery.ChargedRate1?>?,
    listItemWriter: ResponseWriter.ListItemWriter
  ) {
    list?.forEach { value -> listItemWriter.writeObject(value?.marshaller()) }
  }
}
