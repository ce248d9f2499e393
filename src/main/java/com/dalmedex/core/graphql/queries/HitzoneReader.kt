/*
 * Wraps Hitzone.invoke as a stateless Function1 object, so a Hitzone can be passed wherever a
 * reader function is expected.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetAppLoadDataQuery.Hitzone

internal object HitzoneReader : Function1<ResponseReader, Hitzone> {

    override operator fun invoke(reader: ResponseReader): Hitzone {
        return Hitzone.invoke(reader)
    }

}
