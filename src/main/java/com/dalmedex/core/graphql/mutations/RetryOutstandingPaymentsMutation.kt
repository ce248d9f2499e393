/*
 * Builds and parses the GraphQL mutation that asks the server to retry outstanding payments for
 * one payment option. A caller constructs it with a paymentOptionId, and the anonymous Variables
 * object exposes that id both as a map and through an input marshaller. Each composeRequestBody
 * overload passes this operation to OperationRequestBodyComposer to produce the request bytes.
 * Each parse overload ends in SimpleOperationResponseParser, which builds Data through
 * responseFieldMapper. Data holds one nullable Boolean that is read and written through entry 0 of
 * RESPONSE_FIELDS.
 */
package com.dalmedex.core.graphql.mutations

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
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

data class RetryOutstandingPaymentsMutation(
  val paymentOptionId: Int
) : Mutation<RetryOutstandingPaymentsMutation.Data, RetryOutstandingPaymentsMutation.Data,
    Operation.Variables> {
  /**
   * The backing field is marked transient, and the anonymous object captures paymentOptionId from
   * the enclosing instance, so valueMap and marshaller both report the constructor value.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      // This key must match the $paymentOptionId variable declared in QUERY_DOCUMENT, because
      // variables are bound by name.
      result["paymentOptionId"] = paymentOptionId
      return result
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
      writer.writeInt("paymentOptionId", paymentOptionId)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun variables(): Operation.Variables = variables

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader ->
    Data(responseReader)
  }

  /**
   * The raw and wrapped data types are the same, so the input is returned unchanged, including
   * null.
   */
  override fun wrapData(data: Data?): Data? = data
  override fun parse(
    source: BufferedSource,
    scalarTypeAdapters: ScalarTypeAdapters
  ): Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * The ByteString overload and the default-adapter overloads all converge on the BufferedSource
   * version, so parsing behaviour lives in one place.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source,
      ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
      ScalarTypeAdapters.DEFAULT)

  /**
   * The two shorter overloads always send the full query text with automatic persisted queries
   * off; only the three-argument form lets the caller change either flag.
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

  data class Data(
    val retryOutstandingPayments: Boolean?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeBoolean(RESPONSE_FIELDS[0], retryOutstandingPayments)
    }

    companion object {
      /**
       * Entry 0 is shared by marshaller and invoke, so their order must stay aligned. The
       * arguments map records that the field was called with the paymentOptionId variable, and
       * optional = true matches the nullable Boolean property.
       */
      private val RESPONSE_FIELDS = arrayOf(ResponseField.forBoolean(
          responseName = "retryOutstandingPayments",
          fieldName = "retryOutstandingPayments",
          arguments = mapOf("paymentOptionId" to mapOf("kind" to "Variable", "variableName" to
              "paymentOptionId")),
          optional = true,
          conditions = null
      ))

      /**
       * This lets Data(reader) build an instance, so a null boolean in the response yields
       * Data(null).
       */
      operator fun invoke(reader: ResponseReader): Data {
        val retryOutstandingPayments = reader.readBoolean(RESPONSE_FIELDS[0])
        return Data(retryOutstandingPayments = retryOutstandingPayments)
      }

      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader ->
        Data(responseReader)
      }
    }
  }

  companion object {
    const val OPERATION_ID =
      "66cce3c012df5071d5467d83269ee132cd08303a46db0f0dd0ff967ffedf4748"
    /**
     * The text is minified once, when the companion object is initialised. Because the variable is
     * declared Int!, the server requires a value, and the non-null Int property always supplies
     * one.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """mutation RetryOutstandingPayments(${'$'}paymentOptionId: Int!) {
      |  retryOutstandingPayments(paymentOptionId: ${'$'}paymentOptionId)
      |}""".trimMargin()
    )

    /**
     * This name matches the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "RetryOutstandingPayments"
    }
  }
}
