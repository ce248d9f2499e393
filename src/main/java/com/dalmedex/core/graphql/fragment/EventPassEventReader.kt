/*
 * Wraps CurrentUser.Event.invoke as a function that builds an Event from a ResponseReader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object EventPassEventReader : Function1<ResponseReader, CurrentUser.Event> {
  override fun invoke(reader: ResponseReader): CurrentUser.Event = CurrentUser.Event.invoke(reader)
}
