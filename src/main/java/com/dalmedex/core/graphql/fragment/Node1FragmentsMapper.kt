/*
 * Apollo response mapper for the nested Fragments holder of SiteInfo.Node1, built by passing the
 * ResponseReader to the Fragments constructor.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

public class Node1FragmentsMapper : ResponseFieldMapper<SiteInfo.Node1.Fragments> {
  public override fun map(responseReader: ResponseReader): SiteInfo.Node1.Fragments =
      SiteInfo.Node1.Fragments(responseReader)
}
