/*
 * Function object that builds a SiteInfo.Node1 from a ResponseReader by calling its constructor.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object LaneNode1Reader : Function1<ResponseReader, SiteInfo.Node1> {
  public override fun invoke(reader: ResponseReader): SiteInfo.Node1 = SiteInfo.Node1(reader)
}
