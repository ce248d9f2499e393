/*
 * Adapts CurrentUser.UnpaidPaymentSummaryV2.invoke to Apollo's ResponseFieldMapper interface, so a
 * reader over that object's fields yields one parsed instance per map call.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class UnpaidPaymentSummaryV2Mapper : ResponseFieldMapper<CurrentUser.UnpaidPaymentSummaryV2> {
  override fun map(reader: ResponseReader): CurrentUser.UnpaidPaymentSummaryV2 = CurrentUser.UnpaidPaymentSummaryV2.invoke(reader)
}
