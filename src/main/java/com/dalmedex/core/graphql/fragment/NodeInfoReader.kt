/*
 * Exposes NodeInfo.invoke as a function object for callers that take a reader callback.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object NodeInfoReader: Function1<ResponseReader, NodeInfo> {
    override fun invoke(reader: ResponseReader): NodeInfo = NodeInfo.invoke(reader)
}
