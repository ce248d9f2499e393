/*
 * Wraps CurrentUser.DefaultPaymentOption.invoke as a plain function object, so it can be passed
 * wherever a function from reader to object is expected.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object CurrentUserCompanionInvokeDefaultPaymentOption :
    Function1<ResponseReader, CurrentUser.DefaultPaymentOption> {
  override fun invoke(reader: ResponseReader): CurrentUser.DefaultPaymentOption =
      CurrentUser.DefaultPaymentOption.invoke(reader)
}
