/*
 * Writes a list of special-opening-hour lists: each inner list becomes a nested list item, and
 * each entry inside it an object from its own marshaller.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

object SpecialOpeningHourListsWriter : Function2<List<List<SiteInfo.SpecialOpeningHour?>?>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<List<SiteInfo.SpecialOpeningHour?>?>?,
      listItemWriter: ResponseWriter.ListItemWriter) {
    // Every inner list, null included, is passed to writeList; the lambda's listItemWriter and
    // value shadow the outer names, so entries go into the nested list.
    list?.forEach { value ->
      listItemWriter.writeList(value) { listItem, listItemWriter ->
        listItem?.forEach { value ->
          listItemWriter.writeObject(value?.marshaller())
        }
      }
    }
  }
}
