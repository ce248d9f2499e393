package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

class GetSessionStatusQuery : Query<GetSessionStatusQuery.Data, GetSessionStatusQuery.Data, Operation.Variables> {
  /**
   * __typename defaults to "RatePreview" only when built in code; invoke() always takes the value
   * from the response.
   */
  data class ExpiryTimeFeeData(
    val __typename: String = "RatePreview",
    val charges: List<Charge1?>?,
    val chargedRates: List<ChargedRate1?>?,
    val baseChargeTotal: Double?,
    val hasConvenienceFee: Boolean?,
    val convenienceFee: Double?,
    val hasAdditionalOperatorFee: Boolean?,
    val additionalOperatorFee: Double?,
    val currency: String?,
    val finalFee: Double?,
    val isBillable: Boolean?,
    val validationDiscount: Double?,
    val appliedValidations: List<AppliedValidation1?>?
  ) {
    /**
     * Writes fields in the same index order that invoke() reads them, so a written value can be
     * read back into an equal ExpiryTimeFeeData.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // A null item passes null to writeObject, which keeps its slot, so list positions survive a
      // round trip.
      writer.writeList(RESPONSE_FIELDS[1], charges) { value, listItemWriter ->
        value?.forEach { item ->
          listItemWriter.writeObject(item?.marshaller())
        }
      }
      writer.writeList(RESPONSE_FIELDS[2], chargedRates) { value, listItemWriter ->
        value?.forEach { item ->
          listItemWriter.writeObject(item?.marshaller())
        }
      }
      writer.writeDouble(RESPONSE_FIELDS[3], baseChargeTotal)
      writer.writeBoolean(RESPONSE_FIELDS[4], hasConvenienceFee)
      writer.writeDouble(RESPONSE_FIELDS[5], convenienceFee)
      writer.writeBoolean(RESPONSE_FIELDS[6], hasAdditionalOperatorFee)
      writer.writeDouble(RESPONSE_FIELDS[7], additionalOperatorFee)
      writer.writeString(RESPONSE_FIELDS[8], currency)
      writer.writeDouble(RESPONSE_FIELDS[9], finalFee)
      writer.writeBoolean(RESPONSE_FIELDS[10], isBillable)
      writer.writeDouble(RESPONSE_FIELDS[11], validationDiscount)
      writer.writeList(RESPONSE_FIELDS[12], appliedValidations) { value, listItemWriter ->
        value?.forEach { item ->
          listItemWriter.writeObject(item?.marshaller())
        }
      }
    }

    companion object {
      /**
       * The position of each field here is the index that marshaller() and invoke() use, so
       * reordering, inserting or removing an entry must be mirrored in both. Only __typename is
       * marked non-optional, and the response keys are the PascalCase names, not the Kotlin
       * property names.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename",
          "__typename", null, false, null), ResponseField.forList("Charges", "Charges", null,
          true, null), ResponseField.forList("ChargedRates", "ChargedRates", null, true, null),
          ResponseField.forDouble("BaseChargeTotal", "BaseChargeTotal", null, true, null),
          ResponseField.forBoolean("HasConvenienceFee", "HasConvenienceFee", null, true, null),
          ResponseField.forDouble("ConvenienceFee", "ConvenienceFee", null, true, null),
          ResponseField.forBoolean("HasAdditionalOperatorFee", "HasAdditionalOperatorFee", null,
          true, null), ResponseField.forDouble("AdditionalOperatorFee", "AdditionalOperatorFee",
          null, true, null), ResponseField.forString("Currency", "Currency", null, true, null),
          ResponseField.forDouble("FinalFee", "FinalFee", null, true, null),
          ResponseField.forBoolean("IsBillable", "IsBillable", null, true, null),
          ResponseField.forDouble("ValidationDiscount", "ValidationDiscount", null, true, null),
          ResponseField.forList("AppliedValidations", "AppliedValidations", null, true, null))

      /**
       * __typename is forced with !!, so a response without it throws here, while every other
       * field may come back null.
       */
      operator fun invoke(reader: ResponseReader): ExpiryTimeFeeData = ExpiryTimeFeeData(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        charges = reader.readList<Charge1>(RESPONSE_FIELDS[1]) { listItemReader ->
          listItemReader.readObject<Charge1> { itemReader ->
            Charge1(itemReader)
          }
        },
        chargedRates = reader.readList<ChargedRate1>(RESPONSE_FIELDS[2]) { listItemReader ->
          listItemReader.readObject<ChargedRate1> { itemReader ->
            ChargedRate1(itemReader)
          }
        },
        baseChargeTotal = reader.readDouble(RESPONSE_FIELDS[3]),
        hasConvenienceFee = reader.readBoolean(RESPONSE_FIELDS[4]),
        convenienceFee = reader.readDouble(RESPONSE_FIELDS[5]),
        hasAdditionalOperatorFee = reader.readBoolean(RESPONSE_FIELDS[6]),
        additionalOperatorFee = reader.readDouble(RESPONSE_FIELDS[7]),
        currency = reader.readString(RESPONSE_FIELDS[8]),
        finalFee = reader.readDouble(RESPONSE_FIELDS[9]),
        isBillable = reader.readBoolean(RESPONSE_FIELDS[10]),
        validationDiscount = reader.readDouble(RESPONSE_FIELDS[11]),
        appliedValidations = reader.readList<AppliedValidation1>(RESPONSE_FIELDS[12]) { listItemReader ->
          listItemReader.readObject<AppliedValidation1> { itemReader ->
            AppliedValidation1(itemReader)
          }
        }
      )

      /**
       * Wraps invoke() so callers can hand a ResponseFieldMapper to the reader for this nested
       * object.
       */
      fun Mapper(): ResponseFieldMapper<ExpiryTimeFeeData> = ResponseFieldMapper.invoke {
        invoke(it)
      }
    }
  }
}
