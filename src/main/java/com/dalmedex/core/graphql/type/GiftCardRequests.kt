/*
 * Carries an optional gift card id and amount as GraphQL input; the marshaller writes each field
 * only when its Input is defined, so unset fields are left out.
 */
package com.dalmedex.core.graphql.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class GiftCardRequests(
  val giftCardId: Input<String> = Input.absent(),
  val amount: Input<Double> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    if (giftCardId.defined) {
      writer.writeString("giftCardId", giftCardId.value)
    }
    if (amount.defined) {
      writer.writeDouble("amount", amount.value)
    }
  }
}
