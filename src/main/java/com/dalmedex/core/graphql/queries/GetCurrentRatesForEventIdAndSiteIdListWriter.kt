/*
 * Serializes a list of GetCurrentRatesForEventIdAndSiteId results by writing each element's
 * marshaller as one object item.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter

internal object GetCurrentRatesForEventIdAndSiteIdListWriter :
    Function2<List<GetCurrentRatesForEventIdAndSiteIdQuery.GetCurrentRatesForEventIdAndSiteId>?,
        ResponseWriter.ListItemWriter, Unit>
    by { value: List<GetCurrentRatesForEventIdAndSiteIdQuery.GetCurrentRatesForEventIdAndSiteId>?, listItemWriter: ResponseWriter.ListItemWriter ->
        if (value != null) {
            for (item in value) {
                // A null list writes no items, and the safe call hands writeObject null for a null
                // element instead of skipping it.
                listItemWriter.writeObject(item?.marshaller())
            }
        }
    }
