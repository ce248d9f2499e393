/*
 * Holds the optional arguments for creating a Windcave tokenization session and writes them into a
 * GraphQL variables object. The marshaller emits only the fields whose Input is defined, so an
 * absent field is left out of the request rather than sent as null.
 */
package com.dalmedex.core.graphql.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * Input when creating a tokenization session
 */
data class CreateWindcaveTokenizationSessionInput(
  val siteId: Input<Int> = Input.absent(),
  val userPermitId: Input<Int> = Input.absent(),
  val paymentOptionId: Input<Int> = Input.absent(),
  /**
   * URLs called on specific actions
   */
  val callbackUrls: Input<WindcaveSessionCallbackUrls> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    if (siteId.defined) {
      writer.writeInt("siteId", siteId.value)
    }
    if (userPermitId.defined) {
      writer.writeInt("userPermitId", userPermitId.value)
    }
    if (paymentOptionId.defined) {
      writer.writeInt("paymentOptionId", paymentOptionId.value)
    }
    if (callbackUrls.defined) {
      // The nested callback URLs are written through their own marshaller; if the Input is defined
      // but holds null, null is passed to writeObject.
      writer.writeObject("callbackUrls", callbackUrls.value?.marshaller())
    }
  }
}
