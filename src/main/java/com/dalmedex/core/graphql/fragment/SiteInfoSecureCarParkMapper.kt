/*
 * Adapts the SiteInfo.SecureCarPark companion's invoke to Apollo's ResponseFieldMapper interface,
 * so the library can map that object from a reader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class SiteInfoSecureCarParkMapper : ResponseFieldMapper<SiteInfo.SecureCarPark> {
  override fun map(reader: ResponseReader): SiteInfo.SecureCarPark =
      SiteInfo.SecureCarPark.invoke(reader)
}
