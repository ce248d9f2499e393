/*
 * Function object that builds a SiteInfo.Policy from a response reader by delegating to the
 * companion's invoke.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object SiteInfoSecureCarParkPolicyReader : Function1<ResponseReader, SiteInfo.Policy> {
  override fun invoke(responseReader: ResponseReader): SiteInfo.Policy =
      SiteInfo.Policy.invoke(responseReader)
}
