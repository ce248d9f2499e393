/*
 * Writes each ChargedRate of a list as one object through its marshaller, in list order.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter

internal object ChargedRateListWriter : Function2<List<GetSessionStatusQuery.ChargedRate?>?,
    ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(value: List<GetSessionStatusQuery.ChargedRate?>?,
      listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes no items, and a null entry passes a null marshaller.
    if (value != null) {
      for (_item in value) {
        listItemWriter.writeObject(_item?.marshaller())
      }
    }
  }
}
