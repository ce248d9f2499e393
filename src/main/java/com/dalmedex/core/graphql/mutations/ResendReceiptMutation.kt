/*
 * Defines a GraphQL mutation that asks the server to resend a receipt for a given id and type,
 * built on the Apollo runtime. The two constructor values become the operation's variables,
 * exposed both as a map and through an input marshaller. OperationRequestBodyComposer reads those
 * variables together with the query document and operation name. Every parse overload ends in the
 * BufferedSource one, using the default scalar adapters when none are passed.
 * SimpleOperationResponseParser then reads the single nullable Boolean field through Data.Mapper.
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

data class ResendReceiptMutation(
  val id: Int,
  val type: String
) : Mutation<ResendReceiptMutation.Data, ResendReceiptMutation.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables()
      {
      // The keys must match the $id and $type names declared in QUERY_DOCUMENT and referenced in
      // RESPONSE_FIELDS.
      override fun valueMap(): Map<String, Any?> {
        val result = mutableMapOf<String, Any?>()
        result["id"] = this@ResendReceiptMutation.id
        result["type"] = this@ResendReceiptMutation.type
        return result
      }

      // Writes the same two values as valueMap, but typed, matching the Int! and String!
      // declarations in the document.
      override fun marshaller(): InputFieldMarshaller =
          InputFieldMarshaller {
        it.writeInt("id", this@ResendReceiptMutation.id)
        it.writeString("type", this@ResendReceiptMutation.type)
      }
  }

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = Data.Mapper()

  /**
   * Data serves as both the operation data and the wrapped type, so it is passed through
   * unchanged.
   */
  override fun wrapData(`data`: Data?): Data? = data

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a fresh okio Buffer so the ByteString path reuses the BufferedSource
   * parser.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source,
      ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
      ScalarTypeAdapters.DEFAULT)

  /**
   * This overload and the no-argument one both send the full query document with automatic
   * persisted queries off; only the three-argument overload lets the caller choose.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
      operation = this@ResendReceiptMutation,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = scalarTypeAdapters
  )

  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
      operation = this@ResendReceiptMutation,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters,
  ): ByteString = OperationRequestBodyComposer.compose(
      operation = this@ResendReceiptMutation,
      autoPersistQueries = autoPersistQueries,
      withQueryDocument = withQueryDocument,
      scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * The field is declared nullable, so resendReceipt can be null as well as true or false.
   */
  data class Data(
    val resendReceipt: Boolean?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeBoolean(RESPONSE_FIELDS[0], this@Data.resendReceipt)
    }

    companion object {
      /**
       * The arguments map records that resendReceipt is called with the id and type variables;
       * index 0 is the only entry, shared by the marshaller and the reader.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forBoolean("resendReceipt", "resendReceipt", mapOf(
  "id" to mapOf(
  "kind" to "Variable",
  "variableName" to "id"
),
  "type" to mapOf(
  "kind" to "Variable",
  "variableName" to "type"
)
), true, null)
      )

      /**
       * Builds Data from the one declared field; Mapper wraps this call so the parser can invoke
       * it.
       */
      operator fun invoke(reader: ResponseReader): Data {
        val resendReceipt = reader.readBoolean(RESPONSE_FIELDS[0])
        return Data(
          resendReceipt = resendReceipt
        )
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { invoke(it) }
    }
  }

  companion object {
    const val OPERATION_ID: String =
        "1b7c24ba235c0616f8057456786287b3d144a188cc17c758f0c3080535a4e19d"

    /**
     * Minified once when the companion initializes; trimMargin strips the | prefixes and ${'$'}
     * produces literal dollar signs.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
        |mutation ResendReceipt(${'$'}id: Int!, ${'$'}type: String!) {
        |  resendReceipt(id: ${'$'}id, type: ${'$'}type)
        |}
      """.trimMargin()
    )

    /**
     * The name must match the operation name ResendReceipt in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "ResendReceipt"
    }
  }
}
