/*
 * Builds and decodes a GraphQL mutation that asks the server to start a password reset for one
 * email address. The email held by the instance is exposed through the variables object, which
 * writes it as the Email custom scalar when the request body is composed. The server's reply is
 * read into Data, a single nullable Boolean. Every parse overload funnels into the BufferedSource
 * one, and every body-composing overload delegates to OperationRequestBodyComposer.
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
import com.dalmedex.core.graphql.type.CustomType
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Because email is the only constructor property, the generated equals, hashCode and copy compare
 * and copy email alone, not the variables object declared in the body.
 */
@Suppress("NAME_SHADOWING", "unused", "ReplaceArrayOfWithLiteral", "LocalVariableName", "UNCHECKED_CAST", "IMPLICIT_NOT_NULL_TYPE_PARAMETER_AGAINST_NULLABLE_TYPE_PARAMETER")
data class RequestPasswordResetMutation(
  val email: Any
) : Mutation<RequestPasswordResetMutation.Data, RequestPasswordResetMutation.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun variables(): Operation.Variables = variables

  override fun wrapData(data: Data?): Data? = data

  /**
   * Reading goes through Data's companion invoke, so this mapper and Data.Mapper() build results
   * the same way.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { responseReader ->
      Data(responseReader)
  }

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in an okio Buffer so byte input reaches the same parser as streamed input.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Sends the full query text and turns automatic persisted queries off.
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

  /**
   * Lets the caller choose whether to send the query text and whether to use persisted queries.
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

  /**
   * Built from email and excluded from JVM serialization, so a deserialized instance does not
   * carry this object.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Returns a new map on every call, with the single key "email".
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["email"] = this@RequestPasswordResetMutation.email
    }

    // Writes email through the EMAIL custom type, so the registered ScalarTypeAdapters decide how
    // it is encoded, matching the Email! variable in the document.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    writer.writeCustom("email", CustomType.EMAIL, this@RequestPasswordResetMutation.email)
  }
  }

  data class Data(
    val requestPasswordReset: Boolean?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeBoolean(RESPONSE_FIELDS[0], requestPasswordReset)
  }

    companion object {
      /**
       * Holds one entry: the requestPasswordReset Boolean, with its email argument bound to the
       * variable, marked optional (true) and with no conditions (null).
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forBoolean("requestPasswordReset", "requestPasswordReset", mapOf<String, Any>(
        "email" to mapOf<String, Any>(
          "kind" to "Variable",
          "variableName" to "email"
        )
      ), true, null)
      )

      operator fun invoke(reader: ResponseReader): Data {
        // Yields null when the server returns null for the field.
        val requestPasswordReset = reader.readBoolean(RESPONSE_FIELDS[0])

        return Data(
          requestPasswordReset = requestPasswordReset
        )
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { responseReader ->
        Data(responseReader)
      }
    }
  }

  companion object {
    /**
     * Fixed identifier for this operation; it is never derived at runtime.
     */
    const val OPERATION_ID: String =
        "05478a87facf423e687aa666b5829b87a3b578804c77c727b7c64567ee600b18"

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "RequestPasswordReset"
    }

    /**
     * Minified once, when the companion is initialized; ${'$'} produces a literal dollar sign
     * inside the raw string.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |mutation RequestPasswordReset(${'$'}email: Email!) {
          |  requestPasswordReset(email: ${'$'}email)
          |}
          """.trimMargin()
        )
  }
}
