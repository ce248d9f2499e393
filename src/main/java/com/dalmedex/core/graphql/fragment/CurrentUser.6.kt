package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

data class CurrentUser(
  val __typename: String,
  val countryCode: String
) : GraphqlFragment {

  data class Numberplate(
    val __typename: String = "Numberplate",
    val numberplateID: Int,
    val numberplate: String,
    val countryCode: String,
    val stateCode: String?,
    val aNPREnabled: Boolean?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller.invoke { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        writer.writeInt(RESPONSE_FIELDS[1], this.numberplateID)
        writer.writeString(RESPONSE_FIELDS[2], this.numberplate)
        writer.writeString(RESPONSE_FIELDS[3], this.countryCode)
        // A null stateCode or aNPREnabled is written as an explicit null, keeping all six keys in
        // the output.
        writer.writeString(RESPONSE_FIELDS[4], this.stateCode)
        writer.writeBoolean(RESPONSE_FIELDS[5], this.aNPREnabled)
      }
    }

    companion object {
      /**
       * Order matters: marshaller and invoke address these entries by index, so any insert or
       * reorder must be mirrored in both. The flag after each null marks nullability, and only
       * StateCode and ANPREnabled accept null.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename",
            "__typename", null, false, null),
        ResponseField.forInt("NumberplateID",
            "NumberplateID", null, false, null),
        ResponseField.forString("Numberplate",
            "Numberplate", null, false, null),
        ResponseField.forString("CountryCode",
            "CountryCode", null, false, null),
        ResponseField.forString("StateCode",
            "StateCode", null, true, null),
        ResponseField.forBoolean("ANPREnabled",
            "ANPREnabled", null, true, null)
      )

      /**
       * Fields are read in the same index order as RESPONSE_FIELDS. Each required field uses !!,
       * so a null there throws NullPointerException instead of building a partial Numberplate.
       */
      operator fun invoke(reader: ResponseReader): Numberplate {
        return Numberplate(
            reader.readString(RESPONSE_FIELDS[0])!!,
            reader.readInt(RESPONSE_FIELDS[1])!!,
            reader.readString(RESPONSE_FIELDS[2])!!,
            reader.readString(RESPONSE_FIELDS[3])!!,
            reader.readString(RESPONSE_FIELDS[4]),
            reader.readBoolean(RESPONSE_FIELDS[5])
        )
      }

      /**
       * Each call returns a new mapper that delegates to invoke.
       */
      fun Mapper(): ResponseFieldMapper<Numberplate> =
        ResponseFieldMapper.invoke { Numberplate.invoke(it) }
    }
  }

  /**
   * Same fields, response names and typename default as Numberplate, so both map the same JSON
   * shape to distinct Kotlin types.
   */
  data class Numberplate1(
    val __typename: String = "Numberplate",
    val numberplateID: Int,
    val numberplate: String,
    val countryCode: String,
    val stateCode: String?,
    val aNPREnabled: Boolean?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller.invoke { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        writer.writeInt(RESPONSE_FIELDS[1], this.numberplateID)
        writer.writeString(RESPONSE_FIELDS[2], this.numberplate)
        writer.writeString(RESPONSE_FIELDS[3], this.countryCode)
        writer.writeString(RESPONSE_FIELDS[4], this.stateCode)
        writer.writeBoolean(RESPONSE_FIELDS[5], this.aNPREnabled)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename",
            "__typename", null, false, null),
        ResponseField.forInt("NumberplateID",
            "NumberplateID", null, false, null),
        ResponseField.forString("Numberplate",
            "Numberplate", null, false, null),
        ResponseField.forString("CountryCode",
            "CountryCode", null, false, null),
        ResponseField.forString("StateCode",
            "StateCode", null, true, null),
        ResponseField.forBoolean("ANPREnabled",
            "ANPREnabled", null, true, null)
      )

      /**
       * Throws NullPointerException if __typename, NumberplateID, Numberplate or CountryCode comes
       * back null.
       */
      operator fun invoke(reader: ResponseReader): Numberplate1 {
        return Numberplate1(
            reader.readString(RESPONSE_FIELDS[0])!!,
            reader.readInt(RESPONSE_FIELDS[1])!!,
            reader.readString(RESPONSE_FIELDS[2])!!,
            reader.readString(RESPONSE_FIELDS[3])!!,
            reader.readString(RESPONSE_FIELDS[4]),
            reader.readBoolean(RESPONSE_FIELDS[5])
        )
      }

      fun Mapper(): ResponseFieldMapper<Numberplate1> =
        ResponseFieldMapper.invoke { Numberplate1.invoke(it) }
    }
  }

  data class ParkingSession(
    val __typename: String = "ParkingSession",
    val parkingSessionID: Int,
    val finalFee: Double?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller.invoke { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        writer.writeInt(RESPONSE_FIELDS[1], this.parkingSessionID)
        writer.writeDouble(RESPONSE_FIELDS[2], this.finalFee)
      }
    }

    companion object {
      /**
       * Only FinalFee is nullable here; indexes 0 to 2 are shared with marshaller and invoke.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename",
            "__typename", null, false, null),
        ResponseField.forInt("ParkingSessionID",
            "ParkingSessionID", null, false, null),
        ResponseField.forDouble("FinalFee",
            "FinalFee", null, true, null)
      )

      /**
       * A missing FinalFee yields a null finalFee rather than a default of 0.0.
       */
      operator fun invoke(reader: ResponseReader): ParkingSession {
        return ParkingSession(
            reader.readString(RESPONSE_FIELDS[0])!!,
            reader.readInt(RESPONSE_FIELDS[1])!!,
            reader.readDouble(RESPONSE_FIELDS[2])
        )
      }

      fun Mapper(): ResponseFieldMapper<ParkingSession> =
        ResponseFieldMapper.invoke { ParkingSession.invoke(it) }
    }
  }

  companion object {
    private lateinit var RESPONSE_FIELDS: Array<ResponseField>
  }
}
