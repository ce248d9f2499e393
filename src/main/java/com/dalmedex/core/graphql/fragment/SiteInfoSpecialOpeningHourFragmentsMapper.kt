/*
 * Adapts the invoke of the SiteInfo.SpecialOpeningHour.Fragments companion to Apollo's
 * ResponseFieldMapper interface, passing the reader straight through to build the fragments
 * holder.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class SiteInfoSpecialOpeningHourFragmentsMapper : ResponseFieldMapper<SiteInfo.SpecialOpeningHour.Fragments> {
  override fun map(reader: ResponseReader): SiteInfo.SpecialOpeningHour.Fragments =
      SiteInfo.SpecialOpeningHour.Fragments.invoke(reader)
}
