/*
 * Apollo response mapper that produces a SiteInfo.Configuration by handing the ResponseReader to
 * its constructor, with a fresh instance for every map call.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

public class ConfigurationMapper : ResponseFieldMapper<SiteInfo.Configuration> {
  public override fun map(responseReader: ResponseReader): SiteInfo.Configuration =
      SiteInfo.Configuration(responseReader)
}
