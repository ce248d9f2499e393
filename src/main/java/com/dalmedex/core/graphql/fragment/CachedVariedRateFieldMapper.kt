/*
 * Apollo field mapper for SiteInfo.CachedVariedRate; it does no parsing itself and forwards the
 * reader to that type's invoke.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class CachedVariedRateFieldMapper : ResponseFieldMapper<SiteInfo.CachedVariedRate> {
  override fun map(responseReader: ResponseReader): SiteInfo.CachedVariedRate =
      SiteInfo.CachedVariedRate.invoke(responseReader)
}
