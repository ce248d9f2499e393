/*
 * ResponseFieldMapper that maps a CurrentUser.Event by passing the reader to
 * CurrentUser.Event.invoke.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class CurrentUserEventMapper : ResponseFieldMapper<CurrentUser.Event> {
  override fun map(reader: ResponseReader): CurrentUser.Event = CurrentUser.Event.invoke(reader)
}
