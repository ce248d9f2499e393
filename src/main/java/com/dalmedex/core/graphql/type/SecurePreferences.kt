package com.dalmedex.core.graphql.type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class SecurePreferences(
  /**
   * Type of Preference
   */
  val type: String,
  /**
   * Whether the User has accepted this type of Preference
   */
  val isAccepted: Boolean
) : InputType {
  /**
   * Both fields are non-null and always written; there is no absent state to omit.
   */
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller {
    it.writeString("type", type)
    it.writeBoolean("isAccepted", isAccepted)
  }
}
