/*
 * Carries a vessel's required name and optional dimensions as a GraphQL input object, written by
 * Apollo's input marshaller with camelCase keys.
 */
package com.dalmedex.core.graphql.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class VesselInput(
  val vesselId: Input<Int> = Input.absent(),
  val name: String,
  val beam: Input<Double> = Input.absent(),
  val length: Input<Double> = Input.absent(),
  val draft: Input<Double> = Input.absent(),
  val ton: Input<Double> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    if (vesselId.defined) {
      writer.writeInt("vesselId", vesselId.value)
    }
    // Because name is a plain String rather than Input, it is written on every call, while the
    // other keys are skipped when absent.
    writer.writeString("name", name)
    if (beam.defined) {
      writer.writeDouble("beam", beam.value)
    }
    if (length.defined) {
      writer.writeDouble("length", length.value)
    }
    if (draft.defined) {
      writer.writeDouble("draft", draft.value)
    }
    if (ton.defined) {
      writer.writeDouble("ton", ton.value)
    }
  }
}
