/*
 * Function object that builds a SiteInfo.Configuration from a response reader by delegating to the
 * companion's invoke.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object SiteInfoRate1ConfigurationReader : Function1<ResponseReader, SiteInfo.Configuration> {
  override fun invoke(responseReader: ResponseReader): SiteInfo.Configuration =
      SiteInfo.Configuration.invoke(responseReader)
}
