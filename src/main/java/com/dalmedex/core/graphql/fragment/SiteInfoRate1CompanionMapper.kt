/*
 * Adapts the SiteInfo.Rate1 companion's invoke to Apollo's ResponseFieldMapper interface, passing
 * the reader straight through.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class SiteInfoRate1CompanionMapper : ResponseFieldMapper<SiteInfo.Rate1> {
  override fun map(reader: ResponseReader): SiteInfo.Rate1 = SiteInfo.Rate1.invoke(reader)
}
