package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

class GetSessionStatusQuery : Query<GetSessionStatusQuery.Data, GetSessionStatusQuery.Data, Operation.Variables> {
  data class Charge(
    val __typename: String = "Charge",
    val rate: Rate?,
    val startTimestamp: Int?,
    val endTimestamp: Int?,
    val startDateTime: String?,
    val endDateTime: String?,
    val duration: Int?,
    val fee: Double?,
    val units: Int?,
    val inProgress: Boolean?
  ) {
    /**
     * Writes follow the same indices as RESPONSE_FIELDS. A null rate writes a null object rather
     * than skipping the field.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeObject(RESPONSE_FIELDS[1], rate?.marshaller())
        writer.writeInt(RESPONSE_FIELDS[2], startTimestamp)
        writer.writeInt(RESPONSE_FIELDS[3], endTimestamp)
        writer.writeString(RESPONSE_FIELDS[4], startDateTime)
        writer.writeString(RESPONSE_FIELDS[5], endDateTime)
        writer.writeInt(RESPONSE_FIELDS[6], duration)
        writer.writeDouble(RESPONSE_FIELDS[7], fee)
        writer.writeInt(RESPONSE_FIELDS[8], units)
        writer.writeBoolean(RESPONSE_FIELDS[9], inProgress)
      }

    companion object {
      /**
       * Marshaller and reader address fields by index, so inserting or reordering an entry shifts
       * every later index in both. The fourth argument marks a field optional; only __typename is
       * required, which is why invoke asserts it non-null.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> =
          arrayOf<ResponseField>(ResponseField.forString("__typename", "__typename", null, false,
          null),
          ResponseField.forObject("Rate", "Rate", null, true, null),
          ResponseField.forInt("StartTimestamp", "StartTimestamp", null, true, null),
          ResponseField.forInt("EndTimestamp", "EndTimestamp", null, true, null),
          ResponseField.forString("StartDateTime", "StartDateTime", null, true, null),
          ResponseField.forString("EndDateTime", "EndDateTime", null, true, null),
          ResponseField.forInt("Duration", "Duration", null, true, null),
          ResponseField.forDouble("Fee", "Fee", null, true, null),
          ResponseField.forInt("Units", "Units", null, true, null),
          ResponseField.forBoolean("InProgress", "InProgress", null, true, null))

      /**
       * A response without __typename fails here with a NullPointerException; every other field
       * may come back null.
       */
      operator fun invoke(reader: ResponseReader): Charge = reader.run {
        Charge(
          readString(RESPONSE_FIELDS[0])!!,
          readObject<Rate>(RESPONSE_FIELDS[1]) { reader ->
          Rate(reader)
        },
          readInt(RESPONSE_FIELDS[2]),
          readInt(RESPONSE_FIELDS[3]),
          readString(RESPONSE_FIELDS[4]),
          readString(RESPONSE_FIELDS[5]),
          readInt(RESPONSE_FIELDS[6]),
          readDouble(RESPONSE_FIELDS[7]),
          readInt(RESPONSE_FIELDS[8]),
          readBoolean(RESPONSE_FIELDS[9])
        )
      }

      /**
       * Wraps invoke so callers can read a Charge through the generic mapper interface.
       */
      fun Mapper(): ResponseFieldMapper<Charge> = ResponseFieldMapper.invoke { reader ->
        Charge(reader)
      }
    }
  }
}
