/*
 * Reads one list item as a nested object and turns it into a CurrentUser.UserLease by handing the
 * object reader to UnpaidPaymentSummaryUserLeaseReader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object UnpaidPaymentSummaryUserLeasesReader : Function1<ResponseReader.ListItemReader,
    CurrentUser.UserLease> {
  override fun invoke(reader: ResponseReader.ListItemReader): CurrentUser.UserLease = reader.readObject {
    UnpaidPaymentSummaryUserLeaseReader.invoke(it)
  }
}
