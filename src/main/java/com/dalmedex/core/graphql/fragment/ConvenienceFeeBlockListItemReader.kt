/*
 * Reads one convenience-fee-block list element; readObject supplies a nested reader for the
 * element, and ConvenienceFeeBlockReader builds the model from it.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object ConvenienceFeeBlockListItemReader : Function1<ResponseReader.ListItemReader, SiteInfo.ConvenienceFeeBlock> {
  override fun invoke(reader: ResponseReader.ListItemReader): SiteInfo.ConvenienceFeeBlock =
      reader.readObject<SiteInfo.ConvenienceFeeBlock> {
    ConvenienceFeeBlockReader.invoke(it)
      }
}
