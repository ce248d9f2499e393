/*
 * Holds the input for updating a user's reminder preferences. Its marshaller writes only the flags
 * whose Input is defined, so an absent flag is left out of the request.
 */
package com.dalmedex.core.graphql.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class UserPreferenceInput(
  val sessionOpenReminders: Input<Boolean> = Input.absent(),
  val sessionCloseReminders: Input<Boolean> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    if (sessionOpenReminders.defined) {
      // The wire field names begin with a capital letter, unlike the Kotlin properties, so these
      // strings must stay as they are.
      writer.writeBoolean("SessionOpenReminders", sessionOpenReminders.value)
    }
    if (sessionCloseReminders.defined) {
      writer.writeBoolean("SessionCloseReminders", sessionCloseReminders.value)
    }
  }
}
