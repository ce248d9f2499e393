/*
 * Holds the input for starting a parking session. Its marshaller writes only the fields whose
 * Input is defined, so a field left at Input.absent() is left out of the request.
 */
package com.dalmedex.core.graphql.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class StartParkingSessionInput(
  val numberplate: Input<String> = Input.absent(),
  val siteId: Input<Int> = Input.absent(),
  val entryTimestamp: Input<Int> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    if (numberplate.defined) {
      writer.writeString("numberplate", numberplate.value)
    }
    if (siteId.defined) {
      writer.writeInt("siteId", siteId.value)
    }
    if (entryTimestamp.defined) {
      writer.writeInt("entryTimestamp", entryTimestamp.value)
    }
  }
}
