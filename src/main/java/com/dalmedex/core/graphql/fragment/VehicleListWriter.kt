/*
 * Writes a list of CurrentUser.Vehicle into an Apollo list item writer, one object per entry in
 * list order, using each entry's marshaller.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseWriter
import kotlin.jvm.functions.Function2

internal object VehicleListWriter : Function2<List<CurrentUser.Vehicle?>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(
    value: List<CurrentUser.Vehicle?>?,
    listItemWriter: ResponseWriter.ListItemWriter,
  ) {
    // A null list writes no items, and a null entry passes null on.
    if (value != null) {
      for (item in value) {
        listItemWriter.writeObject(item?.marshaller())
      }
    }
  }
}
