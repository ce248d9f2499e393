/*
 * Reads one list element as a nested object, and SiteInfoSecureCarParkProductReader builds the
 * SiteInfo.Product from that object's reader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object SiteInfoSecureCarParkProductsItemReader : Function1<ResponseReader.ListItemReader, SiteInfo.Product> {
  override fun invoke(reader: ResponseReader.ListItemReader): SiteInfo.Product =
      reader.readObject<SiteInfo.Product>(SiteInfoSecureCarParkProductReader)
}
