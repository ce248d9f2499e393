/*
 * Reads one list element as an Int for the assigned access group ids.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader.ListItemReader

internal object AssignedAccessGroupIdReader : (ListItemReader) -> Int {
  override fun invoke(reader: ListItemReader): Int = reader.readInt()
}
