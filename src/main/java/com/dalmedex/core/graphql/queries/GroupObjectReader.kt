/*
 * Wraps Group.invoke as a function value, turning a ResponseReader into a Group wherever a lambda
 * is expected.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeaseQuery.Group

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
internal object GroupObjectReader : Function1<ResponseReader, Group> {
  override fun invoke(reader: ResponseReader): Group = Group.invoke(reader)
}
