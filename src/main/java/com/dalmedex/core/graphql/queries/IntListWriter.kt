/*
 * Writes nullable integers into a response list in order, one writeInt call per element. Null
 * elements pass through to writeInt unchanged, and a null list writes nothing.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter

internal object IntListWriter : (List<Int?>?, ListItemWriter) -> Unit {
    override fun invoke(list: List<Int?>?, listItemWriter: ListItemWriter) {
        list?.forEach { item -> listItemWriter.writeInt(item) }
    }
}
