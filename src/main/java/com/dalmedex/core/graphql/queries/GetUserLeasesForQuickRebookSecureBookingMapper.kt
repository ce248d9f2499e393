/*
 * Implements a ResponseFieldMapper that parses GetUserLeasesForQuickRebook's SecureBooking object
 * by passing the ResponseReader to SecureBooking.invoke.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class GetUserLeasesForQuickRebookSecureBookingMapper : ResponseFieldMapper<GetUserLeasesForQuickRebookQuery.SecureBooking> {
  override fun map(responseReader: ResponseReader): GetUserLeasesForQuickRebookQuery.SecureBooking =
      GetUserLeasesForQuickRebookQuery.SecureBooking.invoke(responseReader)
}
