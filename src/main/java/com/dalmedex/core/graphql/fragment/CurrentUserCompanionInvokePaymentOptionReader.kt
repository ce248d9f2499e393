/*
 * Function object that builds a CurrentUser.PaymentOption from an object reader by delegating to
 * CurrentUser.PaymentOption.invoke.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object CurrentUserCompanionInvokePaymentOptionReader :
    Function1<ResponseReader, CurrentUser.PaymentOption> {
  override fun invoke(reader: ResponseReader): CurrentUser.PaymentOption =
      CurrentUser.PaymentOption.invoke(reader)
}
