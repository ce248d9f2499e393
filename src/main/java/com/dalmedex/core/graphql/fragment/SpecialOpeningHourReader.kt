/*
 * Builds a SiteInfo.SpecialOpeningHour by calling its constructor with the ResponseReader;
 * SpecialOpeningHourItemReader uses it for each list element.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object SpecialOpeningHourReader : Function1<ResponseReader, SiteInfo.SpecialOpeningHour> {
  public override fun invoke(reader: ResponseReader): SiteInfo.SpecialOpeningHour =
      SiteInfo.SpecialOpeningHour(reader)
}
