/*
 * Writes each Site in a list as one list item through the Site's marshaller, keeping list order
 * and passing null for null entries.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object EventPassSitesWriter : Function2<List<CurrentUser.Site?>?, ResponseWriter.ListItemWriter,
    Unit> {
  override fun invoke(list: List<CurrentUser.Site?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list adds no items at all.
    if (list != null) {
      for (site in list) {
        listItemWriter.writeObject(site?.marshaller())
      }
    }
  }
}
