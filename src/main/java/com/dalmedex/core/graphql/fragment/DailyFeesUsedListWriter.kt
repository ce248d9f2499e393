/*
 * Serializes a DailyFeesUsed list into a response list, writing each element as an object through
 * its own marshaller.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter
import com.dalmedex.core.graphql.fragment.LeasePreviewSummaryInfo.DailyFeesUsed

internal val DailyFeesUsedListWriter: List<DailyFeesUsed>?.(ListItemWriter) -> Unit = fun
    List<DailyFeesUsed>?.(listItemWriter: ListItemWriter) {
  // A null list writes no elements.
  this?.forEach { listItem ->
    listItemWriter.writeObject(listItem.marshaller())
  }
}
