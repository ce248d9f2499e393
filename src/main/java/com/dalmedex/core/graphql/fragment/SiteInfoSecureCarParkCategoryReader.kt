/*
 * Function object that builds a SiteInfo.Category from a response reader by delegating to the
 * companion's invoke.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object SiteInfoSecureCarParkCategoryReader : Function1<ResponseReader, SiteInfo.Category> {
  override fun invoke(responseReader: ResponseReader): SiteInfo.Category =
      SiteInfo.Category.invoke(responseReader)
}
