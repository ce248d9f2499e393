/*
 * Apollo field mapper that produces SiteInfo.BillingDetails by passing the response reader
 * unchanged to that type's invoke factory.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class BillingDetailsFieldMapper : ResponseFieldMapper<SiteInfo.BillingDetails> {
  override fun map(responseReader: ResponseReader): SiteInfo.BillingDetails =
      SiteInfo.BillingDetails.invoke(responseReader)
}
