/*
 * Apollo field mapper that builds SiteInfo.AvailableDate from a response reader by delegating all
 * parsing to its invoke factory.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class AvailableDateFieldMapper : ResponseFieldMapper<SiteInfo.AvailableDate> {
  override fun map(responseReader: ResponseReader): SiteInfo.AvailableDate =
      SiteInfo.AvailableDate.invoke(responseReader)
}
