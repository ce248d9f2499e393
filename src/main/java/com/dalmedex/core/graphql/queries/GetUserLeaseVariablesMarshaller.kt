/*
 * Writes only the GetUserLease variables marked defined: userLeaseId as an Int, bookingId and
 * bookingDetailId as strings. With only bookingId defined, the writer receives just bookingId;
 * undefined ones are never written.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

class GetUserLeaseVariablesMarshaller(private val query: GetUserLeaseQuery) : InputFieldMarshaller {
    override fun marshal(writer: InputFieldWriter) {
        if (query.userLeaseId.defined) {
            writer.writeInt("userLeaseId", query.userLeaseId.value)
        }
        if (query.bookingId.defined) {
            writer.writeString("bookingId", query.bookingId.value)
        }
        if (query.bookingDetailId.defined) {
            writer.writeString("bookingDetailId", query.bookingDetailId.value)
        }
    }
}
