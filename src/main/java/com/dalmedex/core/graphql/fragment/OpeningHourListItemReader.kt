/*
 * Reads one opening-hour element through readObject and OpeningHourReader; OpeningHoursListReader
 * applies it to every item of each inner list.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object OpeningHourListItemReader : Function1<ResponseReader.ListItemReader, SiteInfo.OpeningHour> {
  override fun invoke(reader: ResponseReader.ListItemReader): SiteInfo.OpeningHour =
      reader.readObject<SiteInfo.OpeningHour> {
    OpeningHourReader.invoke(it)
      }
}
