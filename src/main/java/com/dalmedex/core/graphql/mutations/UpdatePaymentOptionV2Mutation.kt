/*
 * Apollo GraphQL mutation that sends one required payment option id and up to five optional
 * fields, then reads back a single nullable Boolean result. The constructor properties feed the
 * private variables object, which writes them as a map and as a marshaller. composeRequestBody
 * uses that marshaller, together with the query document, to build the request. Responses go
 * through the parse overloads, which use responseFieldMapper to build Data from the one field in
 * RESPONSE_FIELDS, and Data.marshaller writes that same field back out.
 */
package com.dalmedex.core.graphql.mutations

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Only paymentOptionId is required, matching Int! in the query. The other parameters default to
 * Input.absent(), so the request leaves them out entirely. An Input that is defined with a null
 * value is still written, as an explicit null.
 */
data class UpdatePaymentOptionV2Mutation(
  val paymentOptionId: Int,
  val stripeToken: Input<String> = Input.absent(),
  val windcaveTransactionId: Input<String> = Input.absent(),
  val advamResponse: Input<String> = Input.absent(),
  val isDefault: Input<Boolean> = Input.absent(),
  val countryCode: Input<String> = Input.absent()
) : Mutation<UpdatePaymentOptionV2Mutation.Data, UpdatePaymentOptionV2Mutation.Data,
    Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun variables(): Operation.Variables = variables

  override fun responseFieldMapper(): ResponseFieldMapper<Data> =
      ResponseFieldMapper.invoke { Data(it) }

  /**
   * Data is both the raw and the wrapped type of this Mutation, so the value is passed back
   * unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Every other parse overload ends here: ByteString input is first copied into an okio Buffer,
   * and a call without adapters uses ScalarTypeAdapters.DEFAULT. SimpleOperationResponseParser
   * then builds Data through responseFieldMapper.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source,
      ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
      ScalarTypeAdapters.DEFAULT)

  /**
   * This overload and the next one always include the full query document and never use automatic
   * persisted queries. Only the three-argument overload lets the caller change those two choices.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = scalarTypeAdapters
  )

  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = autoPersistQueries,
    withQueryDocument = withQueryDocument,
    scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * updatePaymentOptionV2 is null when the response has null or nothing for that field.
   */
  data class Data(
    val updatePaymentOptionV2: Boolean?
  ) : Operation.Data {
    // This writes back through the same RESPONSE_FIELDS entry that invoke reads, so written and
    // read data use one field definition.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke {
      it.writeBoolean(RESPONSE_FIELDS[0], updatePaymentOptionV2)
    }

    companion object {
      /**
       * There is one entry. Its arguments map each server argument to the variable of the same
       * name, marked with kind "Variable", so the values come from variables() when the request is
       * built. optional = true matches the nullable Boolean.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forBoolean(
          responseName = "updatePaymentOptionV2",
          fieldName = "updatePaymentOptionV2",
          arguments =
              mapOf<String, Any>("paymentOptionId" to mapOf<String, Any>("kind" to "Variable",
              "variableName" to "paymentOptionId"), "stripeToken" to mapOf<String, Any>("kind" to
              "Variable", "variableName" to "stripeToken"), "windcaveTransactionId" to
              mapOf<String, Any>("kind" to "Variable", "variableName" to
              "windcaveTransactionId"), "advamResponse" to mapOf<String, Any>("kind" to "Variable",
              "variableName" to "advamResponse"), "isDefault" to mapOf<String, Any>("kind" to
              "Variable", "variableName" to "isDefault"), "countryCode" to mapOf<String, Any>("kind"
              to "Variable", "variableName" to "countryCode")),
          optional = true,
          conditions = null
        )
      )

      /**
       * This reads by index 0, so any change to the order of RESPONSE_FIELDS must also be made
       * here.
       */
      operator fun invoke(reader: ResponseReader): Data {
        return Data(
          updatePaymentOptionV2 = reader.readBoolean(RESPONSE_FIELDS[0])
        )
      }

      /**
       * This builds Data the same way as responseFieldMapper in the outer class.
       */
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }
    }
  }

  companion object {
    /**
     * This is the value returned by operationId(). Change it together with QUERY_DOCUMENT.
     */
    const val OPERATION_ID: String =
        "8368500b0d461a3131036dcfd1265da0a24d357bf53073149d115e740c71a162"

    /**
     * The ${'$'} pieces put a literal dollar sign into the raw string. trimMargin strips the
     * leading "|" margins, and minify then compacts the text. Each variable name here must match a
     * key in valueMap and in marshaller.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
      |mutation UpdatePaymentOptionV2(${'$'}paymentOptionId: Int!, ${'$'}stripeToken: String, ${'$'}windcaveTransactionId: String, ${'$'}advamResponse: String, ${'$'}isDefault: Boolean, ${'$'}countryCode: String) {
      |  updatePaymentOptionV2(paymentOptionId: ${'$'}paymentOptionId, stripeToken: ${'$'}stripeToken, windcaveTransactionId: ${'$'}windcaveTransactionId, advamResponse: ${'$'}advamResponse, isDefault: ${'$'}isDefault, countryCode: ${'$'}countryCode)
      |}
      """.trimMargin()
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "UpdatePaymentOptionV2"
    }
  }

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // For paymentOptionId = 7, isDefault = Input.fromNullable(true) and every other field absent,
    // the result is {"paymentOptionId": 7, "isDefault": true}.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["paymentOptionId"] = paymentOptionId
      if (stripeToken.defined) {
        result["stripeToken"] = stripeToken.value
      }
      if (windcaveTransactionId.defined) {
        result["windcaveTransactionId"] = windcaveTransactionId.value
      }
      if (advamResponse.defined) {
        result["advamResponse"] = advamResponse.value
      }
      if (isDefault.defined) {
        result["isDefault"] = isDefault.value
      }
      if (countryCode.defined) {
        result["countryCode"] = countryCode.value
      }
      return result
    }

    // This writes the same keys under the same defined checks as valueMap, so the two methods must
    // be changed together.
    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller.invoke {
        it.writeInt("paymentOptionId", paymentOptionId)
        if (stripeToken.defined) {
          it.writeString("stripeToken", stripeToken.value)
        }
        if (windcaveTransactionId.defined) {
          it.writeString("windcaveTransactionId", windcaveTransactionId.value)
        }
        if (advamResponse.defined) {
          it.writeString("advamResponse", advamResponse.value)
        }
        if (isDefault.defined) {
          it.writeBoolean("isDefault", isDefault.value)
        }
        if (countryCode.defined) {
          it.writeString("countryCode", countryCode.value)
        }
      }
    }
  }
}
