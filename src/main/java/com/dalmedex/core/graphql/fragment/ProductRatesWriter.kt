/*
 * Writes each Rate1 of a list as a list item through that element's own marshaller; a null element
 * passes null, and a null list writes nothing.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object ProductRatesWriter: Function2<List<SiteInfo.Rate1?>?, ResponseWriter.ListItemWriter, Unit> {
    override fun invoke(value: List<SiteInfo.Rate1?>?, listItemWriter: ResponseWriter.ListItemWriter) {
        value?.forEach{ listItemWriter.writeObject(it?.marshaller()) }
    }
}
