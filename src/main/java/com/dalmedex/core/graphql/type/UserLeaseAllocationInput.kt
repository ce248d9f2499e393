/*
 * Holds the input for a user lease allocation. The start and end times are required and are always
 * written, while eventId and bayId are written only when defined.
 */
package com.dalmedex.core.graphql.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class UserLeaseAllocationInput(
  val startDateTime: Any,
  val endDateTime: Any,
  val eventId: Input<Int> = Input.absent(),
  val bayId: Input<Int> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    writer.writeCustom("startDateTime", CustomType.TIMESTAMP, startDateTime)
    writer.writeCustom("endDateTime", CustomType.TIMESTAMP, endDateTime)
    // If eventId or bayId stays at Input.absent(), its key is left out of the request.
    if (eventId.defined) {
      writer.writeInt("eventId", eventId.value)
    }
    if (bayId.defined) {
      writer.writeInt("bayId", bayId.value)
    }
  }
}
