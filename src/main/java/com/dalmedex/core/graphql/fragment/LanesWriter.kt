/*
 * Writes each lane in a possibly null list as one object item, built by that lane's marshaller.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

object LanesWriter : Function2<List<SiteInfo.Lane?>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<SiteInfo.Lane?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // Null lanes give writeObject a null instead of being skipped; a null list writes nothing.
    list?.forEach { value ->
      listItemWriter.writeObject(value?.marshaller())
    }
  }
}
