/*
 * Adapts the SiteInfo.SpecialOpeningHour companion's invoke to Apollo's ResponseFieldMapper
 * interface, so the library can map each entry from a reader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class SiteInfoSpecialOpeningHourMapper : ResponseFieldMapper<SiteInfo.SpecialOpeningHour> {
  override fun map(reader: ResponseReader): SiteInfo.SpecialOpeningHour =
      SiteInfo.SpecialOpeningHour.invoke(reader)
}
