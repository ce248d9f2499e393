/*
 * Writes each lease rate in a possibly null list as one object item, produced by that rate's own
 * marshaller.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

object AvailableLeaseRatesWriter : Function2<List<SiteInfo.AvailableLeaseRate>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<SiteInfo.AvailableLeaseRate>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes nothing; elements are non-null, so marshaller() is called directly.
    list?.forEach { value ->
      listItemWriter.writeObject(value.marshaller())
    }
  }
}
