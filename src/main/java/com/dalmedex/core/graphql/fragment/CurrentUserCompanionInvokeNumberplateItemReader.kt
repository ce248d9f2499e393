/*
 * Reads one list element as a CurrentUser.Numberplate1 by opening it with readObject and passing
 * the nested reader to CurrentUserCompanionInvokeNumberplateReader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object CurrentUserCompanionInvokeNumberplateItemReader :
    Function1<ResponseReader.ListItemReader, CurrentUser.Numberplate1> {
  override fun invoke(reader: ResponseReader.ListItemReader): CurrentUser.Numberplate1 =
      reader.readObject(CurrentUserCompanionInvokeNumberplateReader)
}
