/*
 * Apollo response mapper that builds a SiteInfo.Node1 by passing the ResponseReader to its
 * constructor on every map call.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

public class Node1Mapper : ResponseFieldMapper<SiteInfo.Node1> {
  public override fun map(responseReader: ResponseReader): SiteInfo.Node1 =
      SiteInfo.Node1(responseReader)
}
