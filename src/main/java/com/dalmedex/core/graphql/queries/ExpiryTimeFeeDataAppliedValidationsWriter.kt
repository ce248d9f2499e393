/*
 * Writes AppliedValidation1 values as list items, each through its marshaller; a null list writes
 * nothing, and each null entry passes a null marshaller to writeObject.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter

internal object ExpiryTimeFeeDataAppliedValidationsWriter : (List<GetSessionStatusQuery.AppliedValidation1?>?,
    ResponseWriter.ListItemWriter) -> Unit {
  override fun invoke(
    list: List<GetSessionStatusQuery.AppliedValidation1?>?,
    listItemWriter: ResponseWriter.ListItemWriter
  ) {
    list?.forEach { value -> listItemWriter.writeObject(value?.marshaller()) }
  }
}
