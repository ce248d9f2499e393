package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Adapts the SiteInfo.Sunday companion's invoke to Apollo's ResponseFieldMapper interface, passing
 * the reader straight through.
 */
class SiteInfoSundayMapper : ResponseFieldMapper<SiteInfo.Sunday> {
  override fun map(reader: ResponseReader): SiteInfo.Sunday = SiteInfo.Sunday.invoke(reader)
}
