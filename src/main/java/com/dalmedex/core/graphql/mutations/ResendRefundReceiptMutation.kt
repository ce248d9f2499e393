/*
 * Sends the ResendRefundReceipt GraphQL mutation with two variables and reads back one nullable
 * Boolean field. The class returns a fixed minified document, name and id, and its variables
 * object feeds the constructor values to OperationRequestBodyComposer when a request body is
 * built. Response bytes go through SimpleOperationResponseParser, which builds Data by reading the
 * single resendRefundReceipt field.
 */
package com.dalmedex.core.graphql.mutations

import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Both constructor values are non-nullable, matching the Int! and String! variable declarations in
 * QUERY_DOCUMENT.
 */
data class ResendRefundReceiptMutation(val refundRequestId: Int, val type: String) : Mutation<ResendRefundReceiptMutation.Data, ResendRefundReceiptMutation.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a fresh okio Buffer and delegates, so every parse overload ends in
   * SimpleOperationResponseParser.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      = parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Falls back to ScalarTypeAdapters.DEFAULT; this field reads only a built-in Boolean.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * The default bodies carry the full query text and turn automatic persisted queries off; only
   * the three-argument overload lets callers change either flag.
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
    scalarTypeAdapters: ScalarTypeAdapters,
  ): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = autoPersistQueries,
      withQueryDocument = withQueryDocument,
      scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Data serves as both raw and wrapped type, so the value passes through unchanged, null
   * included.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
    override fun map(responseReader: ResponseReader): Data = Data(responseReader)
  }

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Keys must match the $refundRequestId and $type names in QUERY_DOCUMENT, or the server
    // receives unbound variables.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().also {
      it["refundRequestId"] = refundRequestId
      it["type"] = type
    }

    // Writes the same two values with typed writers for the request body.
    override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
      override fun marshal(writer: InputFieldWriter) {
        writer.writeInt("refundRequestId", refundRequestId)
        writer.writeString("type", type)
      }
    }
  }

  override fun variables(): Operation.Variables = this.variables

  /**
   * The field is nullable because RESPONSE_FIELDS marks it optional, so a missing or null value in
   * the response gives null here.
   */
  data class Data(
    val resendRefundReceipt: Boolean?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        // Index 0 is the only entry in RESPONSE_FIELDS, shared by the reader in invoke.
        writer.writeBoolean(RESPONSE_FIELDS[0], resendRefundReceipt)
      }
    }

    companion object {
      /**
       * Each argument maps to a Variable entry naming the operation variable the server
       * substitutes.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forBoolean("resendRefundReceipt", "resendRefundReceipt", mapOf<String, Any>(
            "refundRequestId" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "refundRequestId"
              ),
            "type" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "type"
              )
          ), true, null)
      )

      /**
       * Lets Data(reader) build an instance, which is how responseFieldMapper constructs results.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
        resendRefundReceipt = reader.readBoolean(RESPONSE_FIELDS[0])
      )

      /**
       * Produces a mapper equivalent to the one returned by responseFieldMapper.
       */
      fun Mapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
        override fun map(responseReader: ResponseReader): Data = invoke(responseReader)
      }
    }
  }

  companion object {
    /**
     * Returned unchanged by operationId().
     */
    const val OPERATION_ID: String =
        "5a9f2b2e62ccd84909be2f59c81dfbea7f52faa5dc41c2e2efa859c168c5cade"

    /**
     * Minified once when the companion initializes; ${'$'} puts a literal dollar sign into the raw
     * string.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          mutation ResendRefundReceipt(${'$'}refundRequestId: Int!, ${'$'}type: String!) {
            resendRefundReceipt(refundRequestId: ${'$'}refundRequestId, type: ${'$'}type)
          }
          """.trimIndent()
        )

    /**
     * Must agree with the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "ResendRefundReceipt"
    }
  }
}
