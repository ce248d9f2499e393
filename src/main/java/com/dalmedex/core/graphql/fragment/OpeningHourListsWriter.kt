/*
 * Writes a list of opening-hour lists: each inner list becomes a nested list item, and each hour
 * inside it an object from its marshaller.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

object OpeningHourListsWriter : Function2<List<List<SiteInfo.OpeningHour?>?>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<List<SiteInfo.OpeningHour?>?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // Every inner list, null included, goes to writeList; the lambda's listItemWriter and value
    // shadow the outer names, so hours go into the nested list.
    list?.forEach { value ->
      listItemWriter.writeList(value) { listItem, listItemWriter ->
        listItem?.forEach { value ->
          listItemWriter.writeObject(value?.marshaller())
        }
      }
    }
  }
}
