/*
 * Describes one GraphQL mutation that sends an optional integer expiresAt and reads back a single
 * nullable boolean, updateAutoExpiry. Apollo asks this object for its variables, query text, name
 * and id to build the request body, then parses the reply through responseFieldMapper into Data.
 * The variables object reads the expiresAt Input on each call, so its value map and its marshaller
 * stay in step.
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
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

data class UpdateAutoExpiryMutation(
  val expiresAt: Input<Int> = Input.absent()
) : Mutation<UpdateAutoExpiryMutation.Data, UpdateAutoExpiryMutation.Data, Operation.Variables> {
  /**
   * Kotlin puts the JVM transient flag on the backing field, so Java serialization skips this
   * anonymous object; it only reads expiresAt from the enclosing instance.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      // An absent Input leaves the key out entirely, so the server sees no argument rather than an
      // explicit null.
      if (expiresAt.defined) {
        result["expiresAt"] = expiresAt.value
      }
      return result
    }

    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller { writer ->
        if (expiresAt.defined) {
          writer.writeInt("expiresAt", expiresAt.value)
        }
      }
    }
  }

  /**
   * Data is both the parsed and the wrapped type, so it is passed through unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader ->
    Data(reader)
  }

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into an okio Buffer and reuses the BufferedSource overload, which keeps a
   * single parsing path.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source,
      ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
      ScalarTypeAdapters.DEFAULT)

  /**
   * With autoPersistQueries false and withQueryDocument true, the full query text goes into the
   * body.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters):
      ByteString = OperationRequestBodyComposer.compose(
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

  /**
   * The only overload that lets a caller turn on persisted queries or drop the query document.
   */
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

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  data class Data(
    val updateAutoExpiry: Boolean?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeBoolean(RESPONSE_FIELDS[0], updateAutoExpiry)
    }

    companion object {
      /**
       * Binds the field's expiresAt argument to the variable of the same name; the true flag marks
       * the field optional, so a null in the reply becomes null.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forBoolean(
          "updateAutoExpiry",
          "updateAutoExpiry",
          mapOf("expiresAt" to mapOf("kind" to "Variable", "variableName" to "expiresAt")), true,
          null))

      /**
       * Reads the one declared field; reader and marshaller both index RESPONSE_FIELDS[0].
       */
      operator fun invoke(reader: ResponseReader): Data {
        return Data(
            updateAutoExpiry = reader.readBoolean(RESPONSE_FIELDS[0])
        )
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader -> Data(reader) }
    }
  }

  companion object {
    /**
     * Sent as the operation id, which the composer uses when a caller asks for persisted queries.
     */
    const val OPERATION_ID: String =
        "fc4b5103207a4c6a1fe716bc020488cc1100f451eb1a7e3309002b25e8179618"

    /**
     * The ${'$'} escape yields a literal dollar sign, trimMargin strips the bar prefixes, and the
     * minifier shortens the whitespace before sending.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        |mutation UpdateAutoExpiry(${'$'}expiresAt: Int) {
        |  updateAutoExpiry(expiresAt: ${'$'}expiresAt)
        |}
        """.trimMargin(
        )
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "UpdateAutoExpiry"
    }
  }
}
