/*
 * Wraps Policy.invoke as a function value so a ResponseReader can become a Policy wherever a
 * lambda is expected.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeaseQuery.Policy

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
internal object SecureCarParkPolicyReader : Function1<ResponseReader, Policy> {
  override fun invoke(reader: ResponseReader): Policy = Policy.invoke(reader)
}
