/*
 * Wraps the SecureBooking invoke factory as a function of a ResponseReader, so it can be passed
 * wherever a nested-object reader is expected.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object RebookSecureBookingReader : Function1<ResponseReader, GetUserLeasesForQuickRebookQuery.SecureBooking> {
    override fun invoke(reader: ResponseReader): GetUserLeasesForQuickRebookQuery.SecureBooking =
            GetUserLeasesForQuickRebookQuery.SecureBooking.invoke(reader)
}
