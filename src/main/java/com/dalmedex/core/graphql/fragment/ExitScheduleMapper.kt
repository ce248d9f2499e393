/*
 * Apollo response mapper that creates a SiteInfo.ExitSchedule from the ResponseReader through its
 * constructor, giving a new instance per map call.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

public class ExitScheduleMapper : ResponseFieldMapper<SiteInfo.ExitSchedule> {
  public override fun map(responseReader: ResponseReader): SiteInfo.ExitSchedule =
      SiteInfo.ExitSchedule(responseReader)
}
