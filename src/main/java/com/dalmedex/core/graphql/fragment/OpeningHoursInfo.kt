/*
 * Represents one OpeningHours GraphQL fragment and converts it both ways between response data and
 * a Kotlin value. The companion's RESPONSE_FIELDS array is the shared field list: invoke reads
 * fields by index into a new instance, and marshaller writes them back using the same indexes, so
 * the array, the reader and the writer must stay in the same order.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.dalmedex.core.graphql.type.OpeningHourType

data class OpeningHoursInfo(
  val __typename: String = "OpeningHours",
  val fromTime: String,
  val toTime: String,
  val isHidden: Boolean?,
  val dayOfTheWeek: Int,
  val customDate: String?,
  val openingHourType: OpeningHourType?
) : GraphqlFragment {
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer: ResponseWriter ->
    writer.writeString(RESPONSE_FIELDS[0], __typename)
    writer.writeString(RESPONSE_FIELDS[1], fromTime)
    writer.writeString(RESPONSE_FIELDS[2], toTime)
    writer.writeBoolean(RESPONSE_FIELDS[3], isHidden)
    writer.writeInt(RESPONSE_FIELDS[4], dayOfTheWeek)
    writer.writeString(RESPONSE_FIELDS[5], customDate)
    // The enum is written as its raw string, and a null type writes null.
    writer.writeString(RESPONSE_FIELDS[6], openingHourType?.rawValue)
  }

  companion object {
    /**
     * The selected field names match the response names in RESPONSE_FIELDS, including the
     * capitalised spelling.
     */
    val FRAGMENT_DEFINITION: String =
        """
        |fragment OpeningHoursInfo on OpeningHours {
        |  __typename
        |  FromTime
        |  ToTime
        |  IsHidden
        |  DayOfTheWeek
        |  CustomDate
        |  OpeningHourType
        |}
        """.trimMargin()

    /**
     * The fourth argument marks a field as nullable, and the four non-nullable fields are exactly
     * the ones invoke unwraps with !!.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("FromTime", "FromTime", null, false, null),
        ResponseField.forString("ToTime", "ToTime", null, false, null),
        ResponseField.forBoolean("IsHidden", "IsHidden", null, true, null),
        ResponseField.forInt("DayOfTheWeek", "DayOfTheWeek", null, false, null),
        ResponseField.forString("CustomDate", "CustomDate", null, true, null),
        ResponseField.forEnum("OpeningHourType", "OpeningHourType", null, true, null)
    )

    /**
     * If any non-nullable field comes back null, !! throws a NullPointerException instead of
     * building a partial object.
     */
    operator fun invoke(reader: ResponseReader): OpeningHoursInfo {
      val typename = reader.readString(RESPONSE_FIELDS[0])
      return OpeningHoursInfo(
          __typename = typename!!,
          fromTime = reader.readString(RESPONSE_FIELDS[1])!!,
          toTime = reader.readString(RESPONSE_FIELDS[2])!!,
          isHidden = reader.readBoolean(RESPONSE_FIELDS[3]),
          dayOfTheWeek = reader.readInt(RESPONSE_FIELDS[4])!!,
          customDate = reader.readString(RESPONSE_FIELDS[5]),
          openingHourType = reader.readString(RESPONSE_FIELDS[6])?.let { OpeningHourType.safeValueOf(it) }
      )
    }

    /**
     * Wraps invoke so Apollo can build this fragment from a ResponseReader.
     */
    fun Mapper(): ResponseFieldMapper<OpeningHoursInfo> = ResponseFieldMapper { reader ->
      invoke(reader)
    }
  }
}
