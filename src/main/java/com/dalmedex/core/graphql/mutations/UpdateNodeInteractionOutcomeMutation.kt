/*
 * Defines an Apollo GraphQL mutation that sends an access code, a result and a description, and
 * reads back one nullable boolean. The three constructor values become request variables through
 * the variables object, and composeRequestBody combines them with the minified document. Every
 * parse overload ends in SimpleOperationResponseParser, which uses responseFieldMapper to build
 * Data from the single response field. The companion object holds the operation's identifier,
 * document text and name.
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

data class UpdateNodeInteractionOutcomeMutation(
  val accessCode: String,
  val result: String,
  val description: String
) : Mutation<UpdateNodeInteractionOutcomeMutation.Data, UpdateNodeInteractionOutcomeMutation.Data, Operation.Variables> {
  /**
   * Marked transient so this anonymous object is not serialized with the data class; equality and
   * hashing come only from the three constructor properties.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["accessCode"] = accessCode
      // Qualified because the local map named result shadows the property here; an unqualified
      // result would refer to the map itself.
      result["result"] = this@UpdateNodeInteractionOutcomeMutation.result
      result["description"] = this@UpdateNodeInteractionOutcomeMutation.description
      return result
    }

    // Writes the same three keys as valueMap as non-null strings, matching the String! types
    // declared in the document.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
      writer.writeString("accessCode", accessCode)
      writer.writeString("result", this@UpdateNodeInteractionOutcomeMutation.result)
      writer.writeString("description", this@UpdateNodeInteractionOutcomeMutation.description)
    }
  }

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data(it) }

  /**
   * Response data and operation data are the same type, so the value passes through unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Byte-string input is copied into an okio Buffer; overloads without adapters use
   * ScalarTypeAdapters.DEFAULT, so every path reaches the three-argument parse.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source,
      ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
      ScalarTypeAdapters.DEFAULT)

  /**
   * Defaults to no persisted-query mode and includes the full document text in the body.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      composeRequestBody(false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument,
      scalarTypeAdapters)

  data class Data(
    val updateNodeInteractionOutcome: Boolean?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeBoolean(RESPONSE_FIELDS[0], updateNodeInteractionOutcome)
    }

    companion object {
      /**
       * The single field is nullable and has no conditions; its arguments name the variables
       * accessCode, result and description, so these names must match the keys written by the
       * variables object.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forBoolean("updateNodeInteractionOutcome", "updateNodeInteractionOutcome", mapOf("accessCode" to mapOf("kind" to "Variable",
          "variableName" to "accessCode"), "result" to mapOf("kind" to "Variable", "variableName" to
          "result"), "description" to mapOf("kind" to "Variable", "variableName" to "description")),
          true, null))

      /**
       * Returns Data whose boolean is null when the server sends a null value for the field.
       */
      operator fun invoke(reader: ResponseReader): Data {
        val _updateNodeInteractionOutcome = reader.readBoolean(RESPONSE_FIELDS[0])
        return Data(
          updateNodeInteractionOutcome = _updateNodeInteractionOutcome
        )
      }

      /**
       * Builds a mapper around the same invoke that responseFieldMapper reaches through Data(it).
       */
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { invoke(it) }
    }
  }

  companion object {
    const val OPERATION_ID: String =
        "5f5944bccb2347afcce6433b562fc029c3322617502061104f387bd6c48dfcc5"

    /**
     * ${'$'} puts a literal dollar sign into the raw string, trimMargin removes the leading margin
     * up to each bar, and the result is minified before it is stored.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |mutation UpdateNodeInteractionOutcome(${'$'}accessCode: String!, ${'$'}result: String!, ${'$'}description: String!) {
          |  updateNodeInteractionOutcome(accessCode: ${'$'}accessCode, result: ${'$'}result, description: ${'$'}description)
          |}
          """.trimMargin()
        )

    /**
     * Must match the operation name written in the query document.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "UpdateNodeInteractionOutcome"
    }
  }
}
