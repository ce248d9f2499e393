/*
 * Reads one list element as an Int; the nullable result lets items be null.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object CachedOrganizationAccessGroupIdListItemReader : Function1<ResponseReader.ListItemReader, Int?>
    by { reader: ResponseReader.ListItemReader -> reader.readInt() }
