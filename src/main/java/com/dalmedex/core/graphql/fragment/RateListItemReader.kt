/*
 * Reads one rate list element; readObject opens the element, and RateReader maps the nested reader
 * to SiteInfo.Rate.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object RateListItemReader : Function1<ResponseReader.ListItemReader, SiteInfo.Rate> {
  override fun invoke(reader: ResponseReader.ListItemReader): SiteInfo.Rate = reader.readObject<SiteInfo.Rate> {
    RateReader.invoke(it)
      }
}
