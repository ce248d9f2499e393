/*
 * Apollo response mapper that builds a SiteInfo.Node2 by passing the ResponseReader to its
 * constructor on every map call.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

public class Node2Mapper : ResponseFieldMapper<SiteInfo.Node2> {
  public override fun map(responseReader: ResponseReader): SiteInfo.Node2 =
      SiteInfo.Node2(responseReader)
}
