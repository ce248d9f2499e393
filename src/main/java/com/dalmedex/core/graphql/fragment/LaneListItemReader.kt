/*
 * Reads one lane list element; readObject yields a nested reader, and LaneReader builds
 * SiteInfo.Lane from it.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object LaneListItemReader : Function1<ResponseReader.ListItemReader, SiteInfo.Lane> {
  override fun invoke(reader: ResponseReader.ListItemReader): SiteInfo.Lane = reader.readObject<SiteInfo.Lane> {
    LaneReader.invoke(it)
      }
}
