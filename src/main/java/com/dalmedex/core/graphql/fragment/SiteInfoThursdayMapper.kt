/*
 * Adapts the SiteInfo.Thursday companion's invoke to Apollo's ResponseFieldMapper interface,
 * passing the reader straight through.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class SiteInfoThursdayMapper : ResponseFieldMapper<SiteInfo.Thursday> {
  override fun map(reader: ResponseReader): SiteInfo.Thursday = SiteInfo.Thursday.invoke(reader)
}
