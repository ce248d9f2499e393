package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

class GetSessionStatusQuery : Query<GetSessionStatusQuery.Data, GetSessionStatusQuery.Data, Operation.Variables> {
  /**
   * Charge information for a session
   */
  data class Charge1(
    val `__typename`: String = "Charge",
    val rate: Rate1?,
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
     * Writes the fields back in the same index order as RESPONSE_FIELDS, so marshalling a parsed
     * Charge1 yields the same keys it was read from.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Charge1.__typename)
      // A null rate passes a null marshaller, which writes Rate as null instead of an empty
      // object.
      writer.writeObject(RESPONSE_FIELDS[1], this@Charge1.rate?.marshaller())
      writer.writeInt(RESPONSE_FIELDS[2], this@Charge1.startTimestamp)
      writer.writeInt(RESPONSE_FIELDS[3], this@Charge1.endTimestamp)
      writer.writeString(RESPONSE_FIELDS[4], this@Charge1.startDateTime)
      writer.writeString(RESPONSE_FIELDS[5], this@Charge1.endDateTime)
      writer.writeInt(RESPONSE_FIELDS[6], this@Charge1.duration)
      writer.writeDouble(RESPONSE_FIELDS[7], this@Charge1.fee)
      writer.writeInt(RESPONSE_FIELDS[8], this@Charge1.units)
      writer.writeBoolean(RESPONSE_FIELDS[9], this@Charge1.inProgress)
    }

    companion object {
      /**
       * Order matters: marshaller() and invoke() address these entries by index, so inserting or
       * reordering an entry here shifts every read and write below it. The fourth argument marks
       * the field optional; only __typename is required.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("Rate", "Rate", null, true, null),
        ResponseField.forInt("StartTimestamp", "StartTimestamp", null, true, null),
        ResponseField.forInt("EndTimestamp", "EndTimestamp", null, true, null),
        ResponseField.forString("StartDateTime", "StartDateTime", null, true, null),
        ResponseField.forString("EndDateTime", "EndDateTime", null, true, null),
        ResponseField.forInt("Duration", "Duration", null, true, null),
        ResponseField.forDouble("Fee", "Fee", null, true, null),
        ResponseField.forInt("Units", "Units", null, true, null),
        ResponseField.forBoolean("InProgress", "InProgress", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Charge1 {
        // __typename is the one required field, so a response without it throws here rather than
        // building a Charge1 with a missing type.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The nested Rate object is read through Rate1's own reader; when the response holds null
        // for Rate, the block is not run and rate stays null.
        val rate = reader.readObject<Rate1>(RESPONSE_FIELDS[1]) { reader ->
          Rate1(reader)
        }
        val startTimestamp = reader.readInt(RESPONSE_FIELDS[2])
        val endTimestamp = reader.readInt(RESPONSE_FIELDS[3])
        val startDateTime = reader.readString(RESPONSE_FIELDS[4])
        val endDateTime = reader.readString(RESPONSE_FIELDS[5])
        val duration = reader.readInt(RESPONSE_FIELDS[6])
        val fee = reader.readDouble(RESPONSE_FIELDS[7])
        val units = reader.readInt(RESPONSE_FIELDS[8])
        val inProgress = reader.readBoolean(RESPONSE_FIELDS[9])
        return Charge1(
          __typename = __typename,
          rate = rate,
          startTimestamp = startTimestamp,
          endTimestamp = endTimestamp,
          startDateTime = startDateTime,
          endDateTime = endDateTime,
          duration = duration,
          fee = fee,
          units = units,
          inProgress = inProgress
        )
      }

      /**
       * The capitalised name breaks Kotlin naming rules, hence the suppression.
       */
      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<Charge1> = ResponseFieldMapper { invoke(it) }
    }
  }

  /**
   * Charged rate
   */
  data class ChargedRate(
    val `__typename`: String = "ChargedRate",
    val rateID: Int?,
    val name: String?,
    val blocksAdditionalOperatorFee: Double?,
    val unitStaggeringScale: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@ChargedRate.__typename)
      writer.writeInt(RESPONSE_FIELDS[1], this@ChargedRate.rateID)
      writer.writeString(RESPONSE_FIELDS[2], this@ChargedRate.name)
      writer.writeDouble(RESPONSE_FIELDS[3], this@ChargedRate.blocksAdditionalOperatorFee)
      writer.writeInt(RESPONSE_FIELDS[4], this@ChargedRate.unitStaggeringScale)
    }

    companion object {
      /**
       * Indices here are shared with marshaller() and invoke(); all three must change together.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("RateID", "RateID", null, true, null),
        ResponseField.forString("Name", "Name", null, true, null),
        ResponseField.forDouble("BlocksAdditionalOperatorFee", "BlocksAdditionalOperatorFee", null, true, null),
        ResponseField.forInt("UnitStaggeringScale", "UnitStaggeringScale", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): ChargedRate {
        // Throws when __typename is absent, as it is the only field declared non-optional.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val rateID = reader.readInt(RESPONSE_FIELDS[1])
        val name = reader.readString(RESPONSE_FIELDS[2])
        val blocksAdditionalOperatorFee = reader.readDouble(RESPONSE_FIELDS[3])
        val unitStaggeringScale = reader.readInt(RESPONSE_FIELDS[4])
        return ChargedRate(
          __typename = __typename,
          rateID = rateID,
          name = name,
          blocksAdditionalOperatorFee = blocksAdditionalOperatorFee,
          unitStaggeringScale = unitStaggeringScale
        )
      }

      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<ChargedRate> = ResponseFieldMapper { invoke(it) }
    }
  }

}
