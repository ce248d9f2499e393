/*
 * Function1 wrapper around SiteInfo.ConvenienceFeeBlock.invoke, used by
 * ConvenienceFeeBlockListItemReader to parse each list element.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object ConvenienceFeeBlockReader : Function1<ResponseReader, SiteInfo.ConvenienceFeeBlock> {
  override fun invoke(reader: ResponseReader): SiteInfo.ConvenienceFeeBlock =
      SiteInfo.ConvenienceFeeBlock.invoke(reader)
}
