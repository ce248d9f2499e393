package com.dalmedex.core.graphql.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * Every field defaults to absent, so NumberplateInput() writes no fields at all.
 */
data class NumberplateInput(
  /**
   * The full Numberplate
   */
  val numberplate: Input<String> = Input.absent(),
  /**
   * The Numberplate country code
   */
  val countryCode: Input<String> = Input.absent(),
  /**
   * The Numberplate State code
   */
  val stateCode: Input<String> = Input.absent(),
  /**
   * Is this number being captured by ANPR
   */
  val aNPREnabled: Input<Boolean> = Input.absent()
) : InputType {
  // Only fields that were explicitly defined are written
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller {
    // A field left absent is omitted from the payload rather than sent as null.
    if (numberplate.defined) {
      it.writeString("Numberplate", numberplate.value)
    }
    if (countryCode.defined) {
      it.writeString("CountryCode", countryCode.value)
    }
    if (stateCode.defined) {
      it.writeString("StateCode", stateCode.value)
    }
    if (aNPREnabled.defined) {
      // The key is "ANPREnabled", not the property name aNPREnabled.
      it.writeBoolean("ANPREnabled", aNPREnabled.value)
    }
  }
}
