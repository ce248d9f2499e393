/*
 * Apollo field mapper for SiteInfo.AvailableLeaseRate; map hands the reader straight to that
 * type's invoke, so the parsing rules live there.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class AvailableLeaseRateFieldMapper : ResponseFieldMapper<SiteInfo.AvailableLeaseRate> {
  override fun map(responseReader: ResponseReader): SiteInfo.AvailableLeaseRate =
      SiteInfo.AvailableLeaseRate.invoke(responseReader)
}
