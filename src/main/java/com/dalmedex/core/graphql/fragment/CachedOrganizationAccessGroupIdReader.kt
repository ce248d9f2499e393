/*
 * Reads one list element as a nullable Int, so a null entry in the list stays null rather than
 * failing.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object CachedOrganizationAccessGroupIdReader: Function1<ResponseReader.ListItemReader,
    Int?> {

    override fun invoke(reader: ResponseReader.ListItemReader): Int? = reader.readInt()
}
