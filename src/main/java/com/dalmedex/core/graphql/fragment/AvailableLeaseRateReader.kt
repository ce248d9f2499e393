/*
 * Exposes SiteInfo.AvailableLeaseRate.invoke as a ResponseReader function, which the list-item
 * reader calls for each element.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AvailableLeaseRateReader : Function1<ResponseReader, SiteInfo.AvailableLeaseRate> {
  override fun invoke(reader: ResponseReader): SiteInfo.AvailableLeaseRate =
      SiteInfo.AvailableLeaseRate.invoke(reader)
}
