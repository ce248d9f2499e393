/*
 * Writes each AppliedValidation of a list as an object through its marshaller, in list order.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter

internal object AppliedValidationListWriter : Function2<List<GetSessionStatusQuery.AppliedValidation?>?,
    ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(value: List<GetSessionStatusQuery.AppliedValidation?>?,
      listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes no items, and a null entry passes a null marshaller.
    if (value != null) {
      for (_item in value) {
        listItemWriter.writeObject(_item?.marshaller())
      }
    }
  }
}
