/*
 * Adapts the SiteInfo.Tuesday companion's invoke to Apollo's ResponseFieldMapper interface,
 * passing the reader straight through.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class SiteInfoTuesdayMapper : ResponseFieldMapper<SiteInfo.Tuesday> {
  override fun map(reader: ResponseReader): SiteInfo.Tuesday = SiteInfo.Tuesday.invoke(reader)
}
