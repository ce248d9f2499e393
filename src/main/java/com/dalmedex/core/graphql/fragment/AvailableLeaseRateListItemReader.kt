/*
 * Reads one element of a lease-rate list; readObject opens the element as a nested reader, and
 * AvailableLeaseRateReader turns that reader into SiteInfo.AvailableLeaseRate.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AvailableLeaseRateListItemReader : Function1<ResponseReader.ListItemReader, SiteInfo.AvailableLeaseRate> {
  override fun invoke(reader: ResponseReader.ListItemReader): SiteInfo.AvailableLeaseRate =
      reader.readObject<SiteInfo.AvailableLeaseRate> {
    AvailableLeaseRateReader.invoke(it)
      }
}
