package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.type.RateClass
import com.dalmedex.core.graphql.type.SiteCategory

class GetSessionStatusQuery :
    Query<GetSessionStatusQuery.Data, GetSessionStatusQuery.Data, Operation.Variables> {

  companion object {
    val QUERY_DOCUMENT: String

    val OPERATION_NAME: OperationName
  }

  /**
   * Its invoke reads 36 fields by index and passes them positionally. A new field must be added to
   * RESPONSE_FIELDS and to the constructor call at the same position.
   */
  class GetSessionStatus {
    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField>

      // Fields are read in RESPONSE_FIELDS order and passed to the constructor in the same order.
      operator fun invoke(reader: ResponseReader): GetSessionStatus = GetSessionStatus(
        reader.readString(RESPONSE_FIELDS[0])!!, reader.readString(RESPONSE_FIELDS[1]),
        reader.readString(RESPONSE_FIELDS[2]), reader.readBoolean(RESPONSE_FIELDS[3]),
        reader.readBoolean(RESPONSE_FIELDS[4]), reader.readBoolean(RESPONSE_FIELDS[5]),
        reader.readInt(RESPONSE_FIELDS[6]), reader.readBoolean(RESPONSE_FIELDS[7]),
        reader.readInt(RESPONSE_FIELDS[8]), reader.readInt(RESPONSE_FIELDS[9]),
        reader.readString(RESPONSE_FIELDS[10]), reader.readString(RESPONSE_FIELDS[11]),
        reader.readString(RESPONSE_FIELDS[12]), reader.readString(RESPONSE_FIELDS[13]),
        reader.readString(RESPONSE_FIELDS[14]),
        reader.readString(RESPONSE_FIELDS[15])?.let { SiteCategory.safeValueOf(it) },
        reader.readInt(RESPONSE_FIELDS[16]), reader.readInt(RESPONSE_FIELDS[17]),
        reader.readInt(RESPONSE_FIELDS[18]), reader.readInt(RESPONSE_FIELDS[19]),
        reader.readInt(RESPONSE_FIELDS[20]), reader.readInt(RESPONSE_FIELDS[21]),
        reader.readDouble(RESPONSE_FIELDS[22]),
        reader.readObject<FeeData>(RESPONSE_FIELDS[23]) { FeeData(reader = it) },
        reader.readDouble(RESPONSE_FIELDS[24]),
        reader.readObject<ExpiryTimeFeeData>(RESPONSE_FIELDS[25]) {
            // The lambda gets a reader scoped to the nested object, not the outer reader.
            ExpiryTimeFeeData(reader = it) },
        reader.readCustomType<Any>(RESPONSE_FIELDS[26] as ResponseField.CustomTypeField),
        reader.readDouble(RESPONSE_FIELDS[27]), reader.readDouble(RESPONSE_FIELDS[28]),
        reader.readBoolean(RESPONSE_FIELDS[29]), reader.readBoolean(RESPONSE_FIELDS[30]),
        reader.readBoolean(RESPONSE_FIELDS[31]), reader.readBoolean(RESPONSE_FIELDS[32]),
        reader.readInt(RESPONSE_FIELDS[33]), reader.readInt(RESPONSE_FIELDS[34]),
        reader.readInt(RESPONSE_FIELDS[35])
        )

      fun Mapper(): ResponseFieldMapper<GetSessionStatus> = ResponseFieldMapper {
        GetSessionStatus(reader = it)
      }
    }
  }

  data class Rate(
    val __typename: String = "Rate",
    val rateID: Int,
    val name: String?,
    val rateClass: RateClass?,
    val blocksAdditionalOperatorFee: Double?,
    val unitStaggeringScale: Int?
  ) {
    /**
     * Writes fields in the same order as RESPONSE_FIELDS. RateClass goes out as its rawValue
     * string, and a null rateClass is written as null.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeInt(RESPONSE_FIELDS[1], rateID)
      it.writeString(RESPONSE_FIELDS[2], name)
      it.writeString(RESPONSE_FIELDS[3], rateClass?.rawValue)
      it.writeDouble(RESPONSE_FIELDS[4], blocksAdditionalOperatorFee)
      it.writeInt(RESPONSE_FIELDS[5], unitStaggeringScale)
    }

    companion object {
      fun Mapper(): ResponseFieldMapper<Rate> = ResponseFieldMapper {
        Rate(reader = it)
      }

      /**
       * __typename and RateID are the two fields declared non-optional in RESPONSE_FIELDS, so a
       * null from the reader for either throws NullPointerException at !! and no Rate is built.
       * The enum arrives as a string, and only a non-null one is handed to safeValueOf.
       */
      operator fun invoke(reader: ResponseReader): Rate = Rate(
        reader.readString(RESPONSE_FIELDS[0])!!, reader.readInt(RESPONSE_FIELDS[1])!!,
        reader.readString(RESPONSE_FIELDS[2]),
        reader.readString(RESPONSE_FIELDS[3])?.let { RateClass.safeValueOf(it) },
        reader.readDouble(RESPONSE_FIELDS[4]), reader.readInt(RESPONSE_FIELDS[5])
        )

      /**
       * Index order here is shared by invoke and marshaller. Reordering or inserting an entry
       * shifts every RESPONSE_FIELDS[n] lookup in both. The fourth argument marks a field
       * optional, so false means the value must be present.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("RateID", "RateID", null, false, null),
        ResponseField.forString("Name", "Name", null, true, null),
        ResponseField.forEnum("RateClass", "RateClass", null, true, null),
        ResponseField.forDouble("BlocksAdditionalOperatorFee", "BlocksAdditionalOperatorFee", null, true, null),
        ResponseField.forInt("UnitStaggeringScale", "UnitStaggeringScale", null, true, null)
      )
    }
  }

  /**
   * Same shape and field list as Rate, and its __typename also defaults to "Rate". The two classes
   * are kept separate, so an edit to one must be mirrored in the other to keep them in step.
   */
  data class Rate1(
    val __typename: String = "Rate",
    val rateID: Int,
    val name: String?,
    val rateClass: RateClass?,
    val blocksAdditionalOperatorFee: Double?,
    val unitStaggeringScale: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeInt(RESPONSE_FIELDS[1], rateID)
      it.writeString(RESPONSE_FIELDS[2], name)
      it.writeString(RESPONSE_FIELDS[3], rateClass?.rawValue)
      it.writeDouble(RESPONSE_FIELDS[4], blocksAdditionalOperatorFee)
      it.writeInt(RESPONSE_FIELDS[5], unitStaggeringScale)
    }

    companion object {
      fun Mapper(): ResponseFieldMapper<Rate1> = ResponseFieldMapper {
        Rate1(reader = it)
      }

      /**
       * Reads the same two required fields as Rate, so a missing __typename or RateID throws
       * NullPointerException here too.
       */
      operator fun invoke(reader: ResponseReader): Rate1 = Rate1(reader.readString(RESPONSE_FIELDS[0])!!,
        reader.readInt(RESPONSE_FIELDS[1])!!, reader.readString(RESPONSE_FIELDS[2]),
        reader.readString(RESPONSE_FIELDS[3])?.let { RateClass.safeValueOf(it) },
        reader.readDouble(RESPONSE_FIELDS[4]),
        reader.readInt(RESPONSE_FIELDS[5])
        )

      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("RateID", "RateID", null, false, null),
        ResponseField.forString("Name", "Name", null, true, null),
        ResponseField.forEnum("RateClass", "RateClass", null, true, null),
        ResponseField.forDouble("BlocksAdditionalOperatorFee", "BlocksAdditionalOperatorFee", null, true, null),
        ResponseField.forInt("UnitStaggeringScale", "UnitStaggeringScale", null, true, null)
      )
    }
  }
}
