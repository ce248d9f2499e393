/*
 * Wraps CurrentUser.LeasePayment.invoke as a function that builds a LeasePayment from a
 * ResponseReader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object UnpaidPaymentSummaryLeasePaymentReader : Function1<ResponseReader, CurrentUser.LeasePayment> {
  override fun invoke(reader: ResponseReader): CurrentUser.LeasePayment = CurrentUser.LeasePayment.invoke(reader)
}
