/*
 * Function object that builds a SiteInfo.Product from a response reader by delegating to the
 * companion's invoke.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object SiteInfoSecureCarParkProductReader : Function1<ResponseReader, SiteInfo.Product> {
  override fun invoke(responseReader: ResponseReader): SiteInfo.Product =
      SiteInfo.Product.invoke(responseReader)
}
