/*
 * Function object that builds a CurrentUser.Numberplate1 from an object reader by delegating to
 * CurrentUser.Numberplate1.invoke.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object CurrentUserCompanionInvokeNumberplateReader :
    Function1<ResponseReader, CurrentUser.Numberplate1> {
  override fun invoke(reader: ResponseReader): CurrentUser.Numberplate1 =
      CurrentUser.Numberplate1.invoke(reader)
}
