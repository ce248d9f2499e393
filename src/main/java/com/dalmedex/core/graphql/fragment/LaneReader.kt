/*
 * Exposes SiteInfo.Lane.invoke as a Function1 over ResponseReader for the lane list reader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object LaneReader : Function1<ResponseReader, SiteInfo.Lane> {
  override fun invoke(reader: ResponseReader): SiteInfo.Lane = SiteInfo.Lane.invoke(reader)
}
