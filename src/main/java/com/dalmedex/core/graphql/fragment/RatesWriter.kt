/*
 * Writes each rate in a possibly null list as one object item, built by that rate's marshaller.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

object RatesWriter : Function2<List<SiteInfo.Rate?>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<SiteInfo.Rate?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // Null rates hand writeObject a null rather than being skipped; a null list writes nothing.
    list?.forEach { value ->
      listItemWriter.writeObject(value?.marshaller())
    }
  }
}
