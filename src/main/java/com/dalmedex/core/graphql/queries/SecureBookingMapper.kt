/*
 * Provides Apollo's ResponseFieldMapper for SecureBooking by delegating map directly to
 * SecureBooking.invoke, for callers needing a mapper instance.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeaseQuery.SecureBooking

@Suppress("FunctionName", "REDUNDANT_PROJECTION")
class SecureBookingMapper : ResponseFieldMapper<SecureBooking> {
  override fun map(responseReader: ResponseReader): SecureBooking = SecureBooking.invoke(responseReader)
}
