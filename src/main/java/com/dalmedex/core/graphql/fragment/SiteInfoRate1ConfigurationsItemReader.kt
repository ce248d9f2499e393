/*
 * Reads one list element as a nested object, and SiteInfoRate1ConfigurationReader builds the
 * SiteInfo.Configuration from that object's reader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object SiteInfoRate1ConfigurationsItemReader : Function1<ResponseReader.ListItemReader, SiteInfo.Configuration> {
  override fun invoke(reader: ResponseReader.ListItemReader): SiteInfo.Configuration =
      reader.readObject<SiteInfo.Configuration>(SiteInfoRate1ConfigurationReader)
}
