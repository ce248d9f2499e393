/*
 * Writes a tier list one element at a time through each tier's marshaller. A null list writes
 * nothing, and a null tier passes a null marshaller.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object ConfigurationTiersWriter : Function2<List<SiteInfo.Tier?>?, ResponseWriter.ListItemWriter,
    Unit> {
  public override fun invoke(tiers: List<SiteInfo.Tier?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    tiers?.forEach { _tiers -> listItemWriter.writeObject(_tiers?.marshaller()) }
  }
}
