/*
 * Apollo field mapper that builds SiteInfo.Category from a response reader through that type's
 * invoke factory.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class CategoryFieldMapper : ResponseFieldMapper<SiteInfo.Category> {
  override fun map(responseReader: ResponseReader): SiteInfo.Category = SiteInfo.Category.invoke(responseReader)
}
