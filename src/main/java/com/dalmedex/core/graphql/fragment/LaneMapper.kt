/*
 * Apollo response mapper that builds a SiteInfo.Lane by passing the ResponseReader to its
 * constructor on every map call.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

public class LaneMapper : ResponseFieldMapper<SiteInfo.Lane> {
  public override fun map(responseReader: ResponseReader): SiteInfo.Lane =
      SiteInfo.Lane(responseReader)
}
