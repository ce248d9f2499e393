/*
 * Builds an Event from a response reader as a function value visible only within this file.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeasesQuery.Event

private object UserLeaseEventReader : Function1<ResponseReader, Event> {
  override fun invoke(reader: ResponseReader): Event = Event(reader)
}
