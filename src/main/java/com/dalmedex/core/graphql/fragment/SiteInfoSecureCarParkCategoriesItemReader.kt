/*
 * Reads one list element as a nested object, and SiteInfoSecureCarParkCategoryReader builds the
 * SiteInfo.Category from that object's reader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object SiteInfoSecureCarParkCategoriesItemReader : Function1<ResponseReader.ListItemReader, SiteInfo.Category> {
  override fun invoke(reader: ResponseReader.ListItemReader): SiteInfo.Category =
      reader.readObject<SiteInfo.Category>(SiteInfoSecureCarParkCategoryReader)
}
