/*
 * Reads one element of a tier list as a nested object, delegating that object's fields to
 * ConfigurationTierReader, which builds the SiteInfo.Tier.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object ConfigurationTierItemReader : Function1<ResponseReader.ListItemReader, SiteInfo.Tier>
    {
  public override fun invoke(reader: ResponseReader.ListItemReader): SiteInfo.Tier =
      reader.readObject<SiteInfo.Tier> (ConfigurationTierReader)
}
