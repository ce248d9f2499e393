/*
 * Reads each item of a lease list: readObject opens the item's nested object and hands that reader
 * to GetUserLeasesUserLeaseReader, which builds the UserLease.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeasesQuery.UserLease

private object GetUserLeasesUserLeasesListReader : Function1<ResponseReader.ListItemReader,
    UserLease> {
  override fun invoke(reader: ResponseReader.ListItemReader): UserLease = reader.readObject {
      reader ->
    GetUserLeasesUserLeaseReader.invoke(reader)
  }
}
