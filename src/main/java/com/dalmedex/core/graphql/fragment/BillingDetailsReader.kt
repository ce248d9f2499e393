/*
 * Wraps SiteInfo.BillingDetails.invoke as a Function1 for call sites that take a reader lambda.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object BillingDetailsReader : Function1<ResponseReader, SiteInfo.BillingDetails> {
  override fun invoke(reader: ResponseReader): SiteInfo.BillingDetails =
      SiteInfo.BillingDetails.invoke(reader)
}
