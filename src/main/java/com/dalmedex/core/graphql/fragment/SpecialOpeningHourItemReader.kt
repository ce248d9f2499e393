/*
 * Reads one element of a special opening hour list as a nested object, letting
 * SpecialOpeningHourReader build the SiteInfo.SpecialOpeningHour from that object's reader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object SpecialOpeningHourItemReader :
    Function1<ResponseReader.ListItemReader, SiteInfo.SpecialOpeningHour> {
  public override fun invoke(reader: ResponseReader.ListItemReader): SiteInfo.SpecialOpeningHour =
      reader.readObject<SiteInfo.SpecialOpeningHour> (SpecialOpeningHourReader)
}
