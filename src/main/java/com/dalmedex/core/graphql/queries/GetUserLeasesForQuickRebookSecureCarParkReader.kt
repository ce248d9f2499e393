/*
 * Builds a SecureCarPark from a ResponseReader through its constructor; being private, this object
 * can be referenced only within this file.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

private object GetUserLeasesForQuickRebookSecureCarParkReader : Function1<ResponseReader, GetUserLeasesForQuickRebookQuery.SecureCarPark> {
  override fun invoke(reader: ResponseReader): GetUserLeasesForQuickRebookQuery.SecureCarPark =
      GetUserLeasesForQuickRebookQuery.SecureCarPark(reader)
}
