/*
 * Turns a ResponseReader into a GetUserLeasesForQuickRebookQuery.Policy by handing the reader to
 * Policy's constructor, so it can be passed as a function value.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

private object PolicyReader : Function1<ResponseReader, GetUserLeasesForQuickRebookQuery.Policy> {
  override fun invoke(reader: ResponseReader): GetUserLeasesForQuickRebookQuery.Policy =
      GetUserLeasesForQuickRebookQuery.Policy(reader)
}
