/*
 * Builds a SiteInfo.Tier by calling its constructor with the ResponseReader;
 * ConfigurationTierItemReader applies it to each list element.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object ConfigurationTierReader : Function1<ResponseReader, SiteInfo.Tier> {
  public override fun invoke(reader: ResponseReader): SiteInfo.Tier = SiteInfo.Tier(reader)
}
