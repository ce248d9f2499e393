/*
 * Adapts the companion reader of LeasePreviewSummaryInfo.Site to the ResponseFieldMapper
 * interface, so the Site selection can be read wherever a mapper object is expected.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Exposes the companion factory through the ResponseFieldMapper interface.
 */
public class LeasePreviewSummaryInfoSiteFieldMapper : ResponseFieldMapper<LeasePreviewSummaryInfo.Site> {
  override fun map(responseReader: ResponseReader): LeasePreviewSummaryInfo.Site =
      LeasePreviewSummaryInfo.Site.invoke(responseReader)
}
