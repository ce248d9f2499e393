/*
 * Function object that builds a SiteInfo.ExitSchedule from a ResponseReader through its
 * constructor, usable wherever a reader lambda is expected.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object ConfigurationExitScheduleReader : Function1<ResponseReader, SiteInfo.ExitSchedule> {
  public override fun invoke(reader: ResponseReader): SiteInfo.ExitSchedule =
      SiteInfo.ExitSchedule(reader)
}
