/*
 * Reads a list that is itself an element of an outer list. Each inner item goes through
 * SpecialOpeningHourItemReader, so the result is a list of lists of special opening hours.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object SpecialOpeningHoursListReader :
    Function1<ResponseReader.ListItemReader, List<SiteInfo.SpecialOpeningHour?>> {
  public override fun invoke(reader: ResponseReader.ListItemReader): List<SiteInfo.SpecialOpeningHour?>
      = reader.readList<SiteInfo.SpecialOpeningHour>(SpecialOpeningHourItemReader)
}
