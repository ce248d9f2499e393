/*
 * Builds a Brand from a response reader as a plain function value that is private to this file.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeasesQuery.Brand

private object EventBrandReader : Function1<ResponseReader, Brand> {
  override fun invoke(reader: ResponseReader): Brand = Brand(reader)
}
