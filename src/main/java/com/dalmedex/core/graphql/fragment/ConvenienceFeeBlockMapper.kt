/*
 * Apollo response mapper for the convenience fee block, building a SiteInfo.ConvenienceFeeBlock by
 * passing the ResponseReader straight to its constructor.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

public class ConvenienceFeeBlockMapper : ResponseFieldMapper<SiteInfo.ConvenienceFeeBlock> {
  public override fun map(responseReader: ResponseReader): SiteInfo.ConvenienceFeeBlock =
      SiteInfo.ConvenienceFeeBlock(responseReader)
}
