package com.dalmedex.core.graphql.type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * Input for discount with a utilized gift card
 */
data class GiftCardDiscountInput(
  /**
   * Gift card ID
   */
  val giftCardID: String,
  /**
   * Gift card reservation ID
   */
  val giftCardReservationID: String,
  /**
   * The amount to utilize on the gift card
   */
  val amount: Double
) : InputType {
  /**
   * The keys are capitalised, unlike the camelCase keys elsewhere. All three fields are
   * non-optional, so they are always written.
   */
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    writer.writeString("GiftCardID", giftCardID)
    writer.writeString("GiftCardReservationID", giftCardReservationID)
    writer.writeDouble("Amount", amount)
  }
}
