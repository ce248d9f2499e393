/*
 * Apollo field mapper for SiteInfo as a whole; map forwards the reader to SiteInfo.invoke, which
 * does the parsing.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class SiteInfoFieldMapper : ResponseFieldMapper<SiteInfo> {
  override fun map(responseReader: ResponseReader): SiteInfo = SiteInfo.invoke(responseReader)
}
