/*
 * Reads GetUserLeases by passing the response reader to its constructor; being private, it can be
 * used only within this file.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeasesQuery.GetUserLeases

private object DataGetUserLeasesReader : Function1<ResponseReader, GetUserLeases> {
  override fun invoke(reader: ResponseReader): GetUserLeases = GetUserLeases(reader)
}
