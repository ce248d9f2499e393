/*
 * Apollo response mapper that creates a SiteInfo.EntrySchedule from the ResponseReader through its
 * constructor, giving a new instance per map call.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

public class EntryScheduleMapper : ResponseFieldMapper<SiteInfo.EntrySchedule> {
  public override fun map(responseReader: ResponseReader): SiteInfo.EntrySchedule =
      SiteInfo.EntrySchedule(responseReader)
}
