/*
 * Writes each product as a nested object through its marshaller, in list order; a null element
 * passes null to the writer, and a null list writes nothing.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object SiteInfoSecureCarParkMarshallerProducts : Function2<List<SiteInfo.Product?>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<SiteInfo.Product?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    if (list != null) {
      for (it in list) {
        listItemWriter.writeObject(it?.marshaller())
      }
    }
  }
}
