/*
 * Reads one element of an EventPass list: readObject opens the element as a nested object and
 * passes its reader to CurrentUserCompanionInvokeEventPassReader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object CurrentUserCompanionInvokeEventPassItemReader :
    Function1<ResponseReader.ListItemReader, CurrentUser.EventPass> {
  override fun invoke(reader: ResponseReader.ListItemReader): CurrentUser.EventPass =
      reader.readObject(CurrentUserCompanionInvokeEventPassReader)
}
