/*
 * Reads one element of a PaymentOption list by opening it with readObject and passing the nested
 * reader to CurrentUserCompanionInvokePaymentOptionReader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object CurrentUserCompanionInvokePaymentOptionItemReader :
    Function1<ResponseReader.ListItemReader, CurrentUser.PaymentOption> {
  override fun invoke(reader: ResponseReader.ListItemReader): CurrentUser.PaymentOption =
      reader.readObject(CurrentUserCompanionInvokePaymentOptionReader)
}
