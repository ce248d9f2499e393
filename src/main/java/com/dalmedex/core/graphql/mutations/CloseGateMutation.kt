/*
 * Defines a GraphQL mutation that sends node and site ids, plus optional accessCode and
 * locationBased arguments, to the closeGate field and maps the reply into nested data classes. The
 * request body is composed by OperationRequestBodyComposer from the minified QUERY_DOCUMENT and
 * the variables object. Responses go through SimpleOperationResponseParser, which calls
 * responseFieldMapper to build Data, then CloseGate, then FailoverCommand from the reader. Each
 * nested class pairs a RESPONSE_FIELDS array with a reader-based invoke and a marshaller, and all
 * three must use the same indices.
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
 * Optional arguments default to Input.absent(), so they are left out of the request; an Input that
 * is defined but holds null is still written, as an explicit null.
 */
data class CloseGateMutation(
    val nodeId: Int,
    val siteId: Int,
    val accessCode: Input<String> = Input.absent(),
    val locationBased: Input<Boolean> = Input.absent()
) : Mutation<CloseGateMutation.Data, CloseGateMutation.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Declared in the body, so it is not part of the data class equals, hashCode or copy; it reads
   * the outer vals, so the map and the marshaller always see the same values.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      // Keys must match the variable names in QUERY_DOCUMENT; nodeId and siteId are always written
      // because the document declares them Int!.
      val result = mutableMapOf<String, Any?>()
      result["nodeId"] = nodeId
      result["siteId"] = siteId
      if (accessCode.defined) {
        result["accessCode"] = accessCode.value
      }
      if (locationBased.defined) {
        result["locationBased"] = locationBased.value
      }
      return result
    }

    // Writes the same entries as valueMap and skips the same absent inputs; when an argument is
    // added, both must be changed together.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
        writer.writeInt("nodeId", nodeId)
        writer.writeInt("siteId", siteId)
        if (accessCode.defined) {
          writer.writeString("accessCode", accessCode.value)
        }
        if (locationBased.defined) {
          writer.writeBoolean("locationBased", locationBased.value)
        }
    }
  }

  override fun variables(): Operation.Variables = variables

  /**
   * Delegates to Data.invoke through the companion operator, reading closeGate first.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
    Data(it)
  }

  /**
   * The mutation's data type and its wrapped type are the same class, so the value is returned
   * unchanged.
   */
  override fun wrapData(`data`: Data?): Data? = data

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a fresh Buffer so that this overload and the ByteString overload without
   * adapters both reach the SimpleOperationResponseParser path.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      = parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * The overloads without adapters fall back to ScalarTypeAdapters.DEFAULT.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source,
      ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
      ScalarTypeAdapters.DEFAULT)

  /**
   * By default the body carries the full query text and no persisted-query request; only the
   * three-argument overload lets a caller change either setting.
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
    val closeGate: CloseGate?
  ) : Operation.Data {
    // When closeGate is null, a null marshaller is passed, so the field is written as null.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller{ writer ->
        writer.writeObject(RESPONSE_FIELDS[0], closeGate?.marshaller())
    }

    companion object {
      /**
       * The single field's arguments refer to the operation variables by name, not to literal
       * values; the true flag marks closeGate as nullable.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject(
            "closeGate", "closeGate",
            mapOf<String, Any?>(
              "nodeId" to mapOf<String, Any?>(
                "kind" to "Variable",
                "variableName" to "nodeId"
              ),
              "siteId" to mapOf<String, Any?>(
                "kind" to "Variable",
                "variableName" to "siteId"
              ),
              "accessCode" to mapOf<String, Any?>(
                "kind" to "Variable",
                "variableName" to "accessCode"
              ),
              "locationBased" to mapOf<String, Any?>(
                "kind" to "Variable",
                "variableName" to "locationBased"
              )
            ), true, null
          )
          )

      /**
       * readObject runs the lambda only for a non-null object, so a null closeGate yields
       * Data(null).
       */
      operator fun invoke(reader: ResponseReader): Data {
        val _closeGate = reader.readObject<CloseGate>(RESPONSE_FIELDS[0]) { reader ->
          CloseGate(reader)
        }
        return Data(_closeGate)
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { invoke(it) }
    }
  }

  /**
   * invoke passes the values by position, so the constructor order must stay __typename, result,
   * duration, failoverCommand.
   */
  data class CloseGate(
    val __typename: String = "InteractionResult",
    val result: String?,
    val duration: Int?,
    val failoverCommand: FailoverCommand?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller{ writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], result)
        writer.writeInt(RESPONSE_FIELDS[2], duration)
        writer.writeObject(RESPONSE_FIELDS[3], failoverCommand?.marshaller())
    }

    companion object {
      /**
       * The order here fixes the indices that marshaller and invoke use; __typename is the only
       * non-nullable entry.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false,
          null),
          ResponseField.forString("result", "result", null, true, null),
          ResponseField.forInt("duration", "duration", null, true, null),
          ResponseField.forObject("failoverCommand", "failoverCommand", null, true,
          null)
          )

      operator fun invoke(reader: ResponseReader): CloseGate {
        // The !! throws NullPointerException if the reader returns no __typename, because the
        // field is declared non-nullable.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val result = reader.readString(RESPONSE_FIELDS[1])
        val duration = reader.readInt(RESPONSE_FIELDS[2])
        // A null failoverCommand stays null and FailoverCommand is never built.
        val _failoverCommand = reader.readObject<FailoverCommand>(RESPONSE_FIELDS[3]) { reader
            ->
          FailoverCommand(reader)
        }
        return CloseGate(__typename, result, duration, _failoverCommand)
      }

      fun Mapper(): ResponseFieldMapper<CloseGate> = ResponseFieldMapper { invoke(it) }
    }
  }

  data class FailoverCommand(
    val __typename: String = "FailoverCommand",
    val command: String?,
    val iv: String?
  ) {
    /**
     * Writes __typename, command and iv at indices 0 to 2, the same order in which invoke reads
     * them.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller{ writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], command)
        writer.writeString(RESPONSE_FIELDS[2], iv)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false,
          null),
          ResponseField.forString("command", "command", null, true, null),
          ResponseField.forString("iv", "iv", null, true, null)
          )

      operator fun invoke(reader: ResponseReader): FailoverCommand {
        // As in CloseGate, a missing __typename fails here, while a missing command or iv becomes
        // null.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val command = reader.readString(RESPONSE_FIELDS[1])
        val iv = reader.readString(RESPONSE_FIELDS[2])
        return FailoverCommand(__typename, command, iv)
      }

      fun Mapper(): ResponseFieldMapper<FailoverCommand> = ResponseFieldMapper { invoke(it) }
    }
  }

  companion object {
    /**
     * operationId() returns this constant, which stands apart from the document text, so editing
     * QUERY_DOCUMENT does not change it.
     */
    const val OPERATION_ID: String =
        "7d1e2d08bfa422d21a3dc70c8014dc76270984bedf919c1183052e158770c0fa"

    /**
     * In the raw string, ${'$'} yields a literal dollar sign for GraphQL variables; trimMargin
     * strips the leading pipes before the text is minified.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |mutation CloseGate(${'$'}nodeId: Int!, ${'$'}siteId: Int!, ${'$'}accessCode: String, ${'$'}locationBased: Boolean) {
          |  closeGate(nodeId: ${'$'}nodeId, siteId: ${'$'}siteId, accessCode: ${'$'}accessCode, locationBased: ${'$'}locationBased) {
          |    __typename
          |    result
          |    duration
          |    failoverCommand {
          |      __typename
          |      command
          |      iv
          |    }
          |  }
          |}
          """.trimMargin()
        )

    /**
     * Returns "CloseGate", the same name the mutation has in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "CloseGate"
    }
  }
}
