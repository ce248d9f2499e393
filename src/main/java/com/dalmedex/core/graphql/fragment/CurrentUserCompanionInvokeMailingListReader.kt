/*
 * Function object that builds a CurrentUser.MailingList from an object reader by delegating to
 * CurrentUser.MailingList.invoke.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object CurrentUserCompanionInvokeMailingListReader :
    Function1<ResponseReader, CurrentUser.MailingList> {
  override fun invoke(reader: ResponseReader): CurrentUser.MailingList =
      CurrentUser.MailingList.invoke(reader)
}
