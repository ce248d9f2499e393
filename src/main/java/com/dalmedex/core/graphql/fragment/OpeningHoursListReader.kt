package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

// Opening hours arrive as a list of lists; each outer item is read as an inner list.
internal object OpeningHoursListReader : Function1<ResponseReader.ListItemReader, List<SiteInfo.OpeningHour?>> {
  override fun invoke(reader: ResponseReader.ListItemReader): List<SiteInfo.OpeningHour?> =
      reader.readList<SiteInfo.OpeningHour> {
    // Inner elements must be objects, so each one is read through OpeningHourListItemReader.
    OpeningHourListItemReader.invoke(it)
      }
}
