/*
 * Turns a GetUserLeasesQuery's optional variables into Apollo input fields, writing each field
 * only when its input is defined, so unset variables are left out of the request instead of being
 * sent.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.dalmedex.core.graphql.type.LeaseFilter

/** Writes only the defined variables of [GetUserLeasesQuery]; the filter is sent as its raw string value. */
class UserLeasesVariablesMarshaller(private val query: GetUserLeasesQuery) : InputFieldMarshaller {
    override fun marshal(writer: InputFieldWriter) {
        // A defined value can still be null, and the cast keeps that null for the writer.
        if (query.pageSize.defined) {
            writer.writeInt("pageSize", query.pageSize.value as Int?)
        }
        if (query.after.defined) {
            writer.writeString("after", query.after.value as String?)
        }
        if (query.hasVoyagerIntegration.defined) {
            writer.writeBoolean("hasVoyagerIntegration", query.hasVoyagerIntegration.value as Boolean?)
        }
        if (query.filter.defined) {
            val __value = query.filter.value as LeaseFilter?
            writer.writeString("filter", __value?.rawValue)
        }
    }
}
