/*
 * Exposes SiteInfo.Configuration1.invoke as a Function1 taking a ResponseReader, so the parse can
 * be passed around as a value.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object ConfigurationReader : Function1<ResponseReader, SiteInfo.Configuration1> {
  override fun invoke(reader: ResponseReader): SiteInfo.Configuration1 =
      SiteInfo.Configuration1.invoke(reader)
}
