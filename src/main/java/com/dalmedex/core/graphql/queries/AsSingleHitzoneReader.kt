/*
 * Adapts AsSingleHitzone.invoke into a Function1 object, so code that takes a
 * ResponseReader-to-value function can build AsSingleHitzone from a reader.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetAppLoadDataQuery.AsSingleHitzone

internal object AsSingleHitzoneReader : Function1<ResponseReader, AsSingleHitzone> {

    override operator fun invoke(reader: ResponseReader): AsSingleHitzone {
        return AsSingleHitzone.invoke(reader)
    }

}
