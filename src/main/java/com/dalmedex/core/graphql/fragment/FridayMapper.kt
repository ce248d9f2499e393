/*
 * Apollo response mapper that builds a SiteInfo.Friday by passing the ResponseReader to its
 * constructor on every map call.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

public class FridayMapper : ResponseFieldMapper<SiteInfo.Friday> {
  public override fun map(responseReader: ResponseReader): SiteInfo.Friday =
      SiteInfo.Friday(responseReader)
}
