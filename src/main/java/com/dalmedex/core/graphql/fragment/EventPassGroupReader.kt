/*
 * Wraps CurrentUser.Group.invoke as a function that builds a Group from a ResponseReader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object EventPassGroupReader : Function1<ResponseReader, CurrentUser.Group> {
  override fun invoke(reader: ResponseReader): CurrentUser.Group = CurrentUser.Group.invoke(reader)
}
