/*
 * Writes each configuration as a nested object through its marshaller, in list order; a null
 * element passes null to the writer, and a null list writes nothing.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object SiteInfoRate1MarshallerConfigurations : Function2<List<SiteInfo.Configuration?>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<SiteInfo.Configuration?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    if (list != null) {
      for (it in list) {
        listItemWriter.writeObject(it?.marshaller())
      }
    }
  }
}
