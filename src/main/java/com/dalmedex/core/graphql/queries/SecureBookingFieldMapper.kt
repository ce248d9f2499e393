/*
 * Provides Apollo with a SecureBooking mapper; map creates a new SecureBooking on each call,
 * passing the response reader to its constructor.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeasesQuery.SecureBooking

class SecureBookingFieldMapper : ResponseFieldMapper<SecureBooking> {
  override fun map(responseReader: ResponseReader): SecureBooking =
      SecureBooking(responseReader)
}
