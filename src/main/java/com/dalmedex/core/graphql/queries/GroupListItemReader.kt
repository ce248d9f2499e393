/*
 * Reads one Group from a list item by opening that item as an object and passing the nested reader
 * to GroupObjectReader.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeaseQuery.Group

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
internal object GroupListItemReader : Function1<ResponseReader.ListItemReader, Group> {
  override fun invoke(reader: ResponseReader.ListItemReader): Group = reader.readObject<Group> { reader ->
    GroupObjectReader.invoke(reader)
  }
}
