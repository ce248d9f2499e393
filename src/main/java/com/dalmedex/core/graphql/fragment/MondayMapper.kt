/*
 * Apollo response mapper that builds a SiteInfo.Monday by passing the ResponseReader to its
 * constructor on every map call.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

public class MondayMapper : ResponseFieldMapper<SiteInfo.Monday> {
  public override fun map(responseReader: ResponseReader): SiteInfo.Monday =
      SiteInfo.Monday(responseReader)
}
