/*
 * Adapts the SiteInfo.Wednesday companion's invoke to Apollo's ResponseFieldMapper interface,
 * passing the reader straight through unchanged.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class SiteInfoWednesdayMapper : ResponseFieldMapper<SiteInfo.Wednesday> {
  override fun map(reader: ResponseReader): SiteInfo.Wednesday = SiteInfo.Wednesday.invoke(reader)
}
