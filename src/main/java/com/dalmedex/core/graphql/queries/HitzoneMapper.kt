/*
 * Exposes Hitzone parsing through Apollo's ResponseFieldMapper interface: map passes the reader
 * unchanged to Hitzone.invoke and keeps no state between calls.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetAppLoadDataQuery.Hitzone

class HitzoneMapper : ResponseFieldMapper<Hitzone> {
    
    override fun map(responseReader: ResponseReader): Hitzone = Hitzone.invoke(responseReader)

}
