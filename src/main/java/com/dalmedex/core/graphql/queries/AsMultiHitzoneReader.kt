/*
 * Adapts AsMultiHitzone.invoke into a Function1 object, so code that takes a
 * ResponseReader-to-value function can build AsMultiHitzone from a reader.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetAppLoadDataQuery.AsMultiHitzone

internal object AsMultiHitzoneReader : Function1<ResponseReader, AsMultiHitzone> {

    override operator fun invoke(reader: ResponseReader): AsMultiHitzone {
        return AsMultiHitzone.invoke(reader)
    }

}
