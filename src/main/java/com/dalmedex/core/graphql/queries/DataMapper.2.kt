package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetAppLoadDataQuery.Data

class DataMapper : ResponseFieldMapper<Data> {
    
    /**
     * Delegates to Data.invoke; field parsing rules live in Data.
     */
    override fun map(responseReader: ResponseReader): Data = Data.invoke(responseReader)

}
