/*
 * Wraps SecureBooking.invoke as a function value so a ResponseReader can become a SecureBooking
 * wherever a lambda is expected.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeaseQuery.SecureBooking

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
internal object SecureBookingReader : Function1<ResponseReader, SecureBooking> {
  override fun invoke(reader: ResponseReader): SecureBooking = SecureBooking.invoke(reader)
}
