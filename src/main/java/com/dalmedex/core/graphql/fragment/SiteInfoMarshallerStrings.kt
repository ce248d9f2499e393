/*
 * Writes each string of a nullable list through the list item writer, in list order; a null list
 * writes nothing.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object SiteInfoMarshallerStrings : Function2<List<String>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<String>?, listItemWriter: ResponseWriter.ListItemWriter) {
    if (list != null) {
      for (it in list) {
        listItemWriter.writeString(it)
      }
    }
  }
}
