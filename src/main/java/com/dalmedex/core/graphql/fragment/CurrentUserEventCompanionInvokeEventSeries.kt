/*
 * Function object that builds a CurrentUser.EventSeries from an object reader by delegating to
 * CurrentUser.EventSeries.invoke.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object CurrentUserEventCompanionInvokeEventSeries : Function1<ResponseReader,
    CurrentUser.EventSeries> {
  override fun invoke(reader: ResponseReader): CurrentUser.EventSeries =
      CurrentUser.EventSeries.invoke(reader)
}
