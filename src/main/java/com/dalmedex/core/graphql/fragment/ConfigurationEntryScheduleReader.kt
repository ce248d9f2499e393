/*
 * Function object that turns a ResponseReader into a SiteInfo.EntrySchedule by calling that type's
 * constructor, so it can be passed wherever a reader lambda is expected.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object ConfigurationEntryScheduleReader :
    Function1<ResponseReader, SiteInfo.EntrySchedule> {
  public override fun invoke(reader: ResponseReader): SiteInfo.EntrySchedule =
      SiteInfo.EntrySchedule(reader)
}
