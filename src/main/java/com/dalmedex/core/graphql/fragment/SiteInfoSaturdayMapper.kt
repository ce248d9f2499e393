/*
 * Adapts the SiteInfo.Saturday companion's invoke to Apollo's ResponseFieldMapper interface,
 * passing the reader straight through.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class SiteInfoSaturdayMapper : ResponseFieldMapper<SiteInfo.Saturday> {
  override fun map(reader: ResponseReader): SiteInfo.Saturday = SiteInfo.Saturday.invoke(reader)
}
