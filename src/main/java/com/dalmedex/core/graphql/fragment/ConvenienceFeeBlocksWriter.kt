/*
 * Serialises convenience fee blocks in list order, writing each element through its own
 * marshaller.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object ConvenienceFeeBlocksWriter : Function2<List<SiteInfo.ConvenienceFeeBlock?>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<SiteInfo.ConvenienceFeeBlock?>?, listItemWriter: ResponseWriter.ListItemWriter) {
        // A null list writes nothing, while a null element still reaches writeObject as a null
        // marshaller.
        list?.forEach {
          listItemWriter.writeObject(it?.marshaller())
        }
  }
}
