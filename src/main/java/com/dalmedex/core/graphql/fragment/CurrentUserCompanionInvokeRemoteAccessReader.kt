/*
 * Function object that builds a CurrentUser.RemoteAccess from an object reader by delegating to
 * CurrentUser.RemoteAccess.invoke.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object CurrentUserCompanionInvokeRemoteAccessReader :
    Function1<ResponseReader, CurrentUser.RemoteAccess> {
  override fun invoke(reader: ResponseReader): CurrentUser.RemoteAccess =
      CurrentUser.RemoteAccess.invoke(reader)
}
