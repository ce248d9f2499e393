/*
 * Builds a SecureBooking from a response reader by calling its constructor; it is private, so it
 * is visible only within this file.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeasesQuery.SecureBooking

private object UserLeaseSecureBookingReader : Function1<ResponseReader, SecureBooking> {
  override fun invoke(reader: ResponseReader): SecureBooking = SecureBooking(reader)
}
