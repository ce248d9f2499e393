/*
 * Exposes SiteInfo.Rate.invoke as a Function1 so RateListItemReader can delegate parsing to it.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object RateReader : Function1<ResponseReader, SiteInfo.Rate> {
  override fun invoke(reader: ResponseReader): SiteInfo.Rate = SiteInfo.Rate.invoke(reader)
}
