/*
 * Apollo response mapper for the nested Fragments holder of SiteInfo.Node2, built by passing the
 * ResponseReader to the Fragments constructor.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

public class Node2FragmentsMapper : ResponseFieldMapper<SiteInfo.Node2.Fragments> {
  public override fun map(responseReader: ResponseReader): SiteInfo.Node2.Fragments =
      SiteInfo.Node2.Fragments(responseReader)
}
