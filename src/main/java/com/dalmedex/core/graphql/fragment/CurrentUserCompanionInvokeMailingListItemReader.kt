/*
 * Reads one element of a MailingList list by opening it with readObject and passing the nested
 * reader to CurrentUserCompanionInvokeMailingListReader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object CurrentUserCompanionInvokeMailingListItemReader :
    Function1<ResponseReader.ListItemReader, CurrentUser.MailingList> {
  override fun invoke(reader: ResponseReader.ListItemReader): CurrentUser.MailingList =
      reader.readObject(CurrentUserCompanionInvokeMailingListReader)
}
