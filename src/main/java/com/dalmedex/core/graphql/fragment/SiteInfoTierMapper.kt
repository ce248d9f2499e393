/*
 * Adapts the SiteInfo.Tier companion's invoke to Apollo's ResponseFieldMapper interface, passing
 * the reader straight through.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class SiteInfoTierMapper : ResponseFieldMapper<SiteInfo.Tier> {
  override fun map(reader: ResponseReader): SiteInfo.Tier = SiteInfo.Tier.invoke(reader)
}
