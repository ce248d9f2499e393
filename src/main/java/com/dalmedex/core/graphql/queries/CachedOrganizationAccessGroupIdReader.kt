/*
 * Reads one nullable integer element from a GraphQL response list and returns it unchanged.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object CachedOrganizationAccessGroupIdReader : (ResponseReader.ListItemReader) -> Int? {
  override fun invoke(listItemReader: ResponseReader.ListItemReader): Int? {
    return listItemReader.readInt()
  }
}
