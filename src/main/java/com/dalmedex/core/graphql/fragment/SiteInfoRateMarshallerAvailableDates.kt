/*
 * Writes each available date as a nested object through its marshaller, in list order; elements
 * are typed non-null here, and a null list writes nothing.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object SiteInfoRateMarshallerAvailableDates : Function2<List<SiteInfo.AvailableDate>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<SiteInfo.AvailableDate>?, listItemWriter: ResponseWriter.ListItemWriter) {
    if (list != null) {
      for (it in list) {
        listItemWriter.writeObject(it.marshaller())
      }
    }
  }
}
