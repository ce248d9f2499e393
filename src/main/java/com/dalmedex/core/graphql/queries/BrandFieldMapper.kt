/*
 * Lets Apollo build a Brand from a response reader by handing the reader straight to Brand's
 * constructor.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeasesQuery.Brand

class BrandFieldMapper : ResponseFieldMapper<Brand> {
  override fun map(responseReader: ResponseReader): Brand =
      Brand(responseReader)
}
