/*
 * Wraps CurrentUser.UserLease.invoke as a function that builds a UserLease from a ResponseReader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object UnpaidPaymentSummaryUserLeaseReader : Function1<ResponseReader, CurrentUser.UserLease> {
  override fun invoke(reader: ResponseReader): CurrentUser.UserLease = CurrentUser.UserLease.invoke(reader)
}
