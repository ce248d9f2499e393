/*
 * Apollo response mapper that builds a SiteInfo.Configuration1 by passing the whole ResponseReader
 * to its constructor, making a new instance on each map call.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

public class Configuration1Mapper : ResponseFieldMapper<SiteInfo.Configuration1> {
  public override fun map(responseReader: ResponseReader): SiteInfo.Configuration1 =
      SiteInfo.Configuration1(responseReader)
}
