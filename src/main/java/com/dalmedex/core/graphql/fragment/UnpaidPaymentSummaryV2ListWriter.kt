/*
 * Writes a list of CurrentUser.UnpaidPaymentSummaryV2 into an Apollo list item writer, one object
 * per entry in list order, delegating each to its own marshaller.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseWriter
import kotlin.jvm.functions.Function2

internal object UnpaidPaymentSummaryV2ListWriter : Function2<List<CurrentUser.UnpaidPaymentSummaryV2?>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(
    value: List<CurrentUser.UnpaidPaymentSummaryV2?>?,
    listItemWriter: ResponseWriter.ListItemWriter,
  ) {
    // A null list writes no items, and a null entry passes null on.
    if (value != null) {
      for (item in value) {
        listItemWriter.writeObject(item?.marshaller())
      }
    }
  }
}
