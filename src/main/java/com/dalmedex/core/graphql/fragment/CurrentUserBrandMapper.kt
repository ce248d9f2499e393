/*
 * Adapts CurrentUser.Brand parsing to Apollo's ResponseFieldMapper interface by passing the reader
 * straight to CurrentUser.Brand.invoke.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class CurrentUserBrandMapper : ResponseFieldMapper<CurrentUser.Brand> {
  override fun map(reader: ResponseReader): CurrentUser.Brand = CurrentUser.Brand.invoke(reader)
}
