/*
 * Reads one element of a RemoteAccess list by opening it with readObject and passing the nested
 * reader to CurrentUserCompanionInvokeRemoteAccessReader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object CurrentUserCompanionInvokeRemoteAccessItemReader :
    Function1<ResponseReader.ListItemReader, CurrentUser.RemoteAccess> {
  override fun invoke(reader: ResponseReader.ListItemReader): CurrentUser.RemoteAccess =
      reader.readObject(CurrentUserCompanionInvokeRemoteAccessReader)
}
