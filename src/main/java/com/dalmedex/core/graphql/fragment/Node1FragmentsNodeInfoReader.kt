/*
 * Function object that builds a NodeInfo fragment by passing the ResponseReader to its
 * constructor.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object Node1FragmentsNodeInfoReader : Function1<ResponseReader, NodeInfo> {
  public override fun invoke(reader: ResponseReader): NodeInfo = NodeInfo(reader)
}
