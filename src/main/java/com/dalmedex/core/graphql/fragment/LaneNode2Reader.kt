/*
 * Function object that builds a SiteInfo.Node2 from a ResponseReader by calling its constructor.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object LaneNode2Reader : Function1<ResponseReader, SiteInfo.Node2> {
  public override fun invoke(reader: ResponseReader): SiteInfo.Node2 = SiteInfo.Node2(reader)
}
