/*
 * Maps a response reader to an Event for Apollo by passing the reader directly to Event's
 * constructor.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeasesQuery.Event

class EventFieldMapper : ResponseFieldMapper<Event> {
  override fun map(responseReader: ResponseReader): Event =
      Event(responseReader)
}
