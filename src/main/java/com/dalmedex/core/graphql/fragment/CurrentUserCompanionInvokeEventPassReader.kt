/*
 * Function object that turns an object reader into a CurrentUser.EventPass by delegating to
 * CurrentUser.EventPass.invoke.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object CurrentUserCompanionInvokeEventPassReader : Function1<ResponseReader,
    CurrentUser.EventPass> {
  override fun invoke(reader: ResponseReader): CurrentUser.EventPass =
      CurrentUser.EventPass.invoke(reader)
}
