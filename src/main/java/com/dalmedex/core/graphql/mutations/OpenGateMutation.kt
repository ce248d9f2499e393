/*
 * Sends a GraphQL mutation asking the server to open a gate for a node and site, then turns the
 * reply into typed objects. An OpenGateMutation instance holds the arguments, and its variables
 * object exposes them both as a map and through a marshaller, leaving out optional arguments that
 * are absent. Request bodies are built by OperationRequestBodyComposer. Replies go through
 * SimpleOperationResponseParser, which uses responseFieldMapper to build Data, which builds
 * OpenGate and its nested FailoverCommand by reading fields in the order of each RESPONSE_FIELDS
 * array. Each marshaller writes the same fields back in that same order.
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
 * nodeId and siteId are always sent. The two Input arguments default to absent and are then
 * dropped from the variables; a defined Input whose value is null is still written, as an explicit
 * null.
 */
data class OpenGateMutation(
        val nodeId: Int,
        val siteId: Int,
        val accessCode: Input<String> = Input.absent(),
        val locationBased: Input<Boolean> = Input.absent()
) : Mutation<OpenGateMutation.Data, OpenGateMutation.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data is both the raw and the wrapped type, so it passes through unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader ->
    OpenGateMutation.Data(responseReader)
  }

  /**
   * The other three parse overloads all end up here, filling in ScalarTypeAdapters.DEFAULT or
   * wrapping bytes where needed.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the ByteString into an okio Buffer so it can be read as a BufferedSource.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Passes false for autoPersistQueries and true for withQueryDocument, so the full query text
   * goes with every request.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  override fun name(): OperationName = OPERATION_NAME

  @Transient
  private val variables: Operation.Variables = object:Operation.Variables()  {
    // For example, OpenGateMutation(5, 9) yields {nodeId=5, siteId=9}; adding accessCode =
    // Input.fromNullable("x") adds accessCode=x.
    override fun valueMap(): Map<String, Any?> {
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

    // Follows the same skip-if-absent rule as valueMap, so the two must change together or the map
    // and the request body will disagree.
    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller { writer ->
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
  }

  override fun variables(): Operation.Variables = variables

  data class Data(
    val openGate: OpenGate?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
          writer.writeObject(RESPONSE_FIELDS[0], openGate?.marshaller())
      }

    companion object {
      /**
       * Each argument names an operation variable. These names must match the ones in
       * QUERY_DOCUMENT and in valueMap.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
           ResponseField.forObject("openGate", "openGate", mapOf(
          "nodeId" to mapOf(
            "kind" to "Variable",
            "variableName" to "nodeId"),
          "siteId" to mapOf(
            "kind" to "Variable",
            "variableName" to "siteId"),
          "accessCode" to mapOf(
            "kind" to "Variable",
            "variableName" to "accessCode"),
          "locationBased" to mapOf(
            "kind" to "Variable",
            "variableName" to "locationBased")
        ), true, null)
          )

      /**
       * Reads the single openGate field and hands its nested reader to OpenGate.invoke.
       */
      operator fun invoke(reader: ResponseReader) : OpenGateMutation.Data = reader.run {
        val openGate = readObject<OpenGate>(RESPONSE_FIELDS[0]) { reader ->
          OpenGate(reader)
        }
          OpenGateMutation.Data(
            openGate = openGate
          )
      }

      fun Mapper(): ResponseFieldMapper<OpenGateMutation.Data> = ResponseFieldMapper { responseReader ->
          invoke(responseReader)
        }
    }
  }

  /**
   * __typename defaults to "InteractionResult". A parsed value replaces it with whatever the
   * server sent.
   */
  data class OpenGate(
    val __typename: String = "InteractionResult",
    val result: String?,
    val duration: Int?,
    val failoverCommand: FailoverCommand?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
          writer.writeString(RESPONSE_FIELDS[0], __typename)
          writer.writeString(RESPONSE_FIELDS[1], result)
          writer.writeInt(RESPONSE_FIELDS[2], duration)
          writer.writeObject(RESPONSE_FIELDS[3], failoverCommand?.marshaller())
      }

    companion object {
      /**
       * marshaller and invoke refer to these fields by index, so the order here must not change
       * without updating both.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
           ResponseField.forString("__typename", "__typename", null, false, null),
           ResponseField.forString("result", "result", null, true, null),
           ResponseField.forInt("duration", "duration", null, true, null),
           ResponseField.forObject("failoverCommand", "failoverCommand", null, true, null)
          )

      operator fun invoke(reader: ResponseReader) : OpenGateMutation.OpenGate = reader.run {
          // __typename is declared non-optional, so a null from the reader fails here with a
          // NullPointerException instead of yielding a partial object.
          val __typename = readString(RESPONSE_FIELDS[0])!!
          val result = readString(RESPONSE_FIELDS[1])
          val duration = readInt(RESPONSE_FIELDS[2])
          // failoverCommand is optional and is built through FailoverCommand.invoke when present.
          val failoverCommand = readObject<FailoverCommand>(RESPONSE_FIELDS[3]) { reader ->
            FailoverCommand(reader)
          }
          OpenGate(
          __typename = __typename,
            result = result,
            duration = duration,
            failoverCommand = failoverCommand
          )
        }

      fun Mapper(): ResponseFieldMapper<OpenGateMutation.OpenGate> = ResponseFieldMapper { responseReader ->
        invoke(responseReader)
      }
    }
  }

  /**
   * Nested result carrying the command and iv strings, both nullable.
   */
  data class FailoverCommand(
    val __typename: String = "FailoverCommand",
    val command: String?,
    val iv: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
          writer.writeString(RESPONSE_FIELDS[0], __typename)
          writer.writeString(RESPONSE_FIELDS[1], command)
          writer.writeString(RESPONSE_FIELDS[2], iv)
      }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
           ResponseField.forString("__typename", "__typename", null, false, null),
           ResponseField.forString("command", "command", null, true, null),
           ResponseField.forString("iv", "iv", null, true, null)
          )

      /**
       * Reads the three fields in RESPONSE_FIELDS order and applies the same non-null rule to
       * __typename.
       */
      operator fun invoke(reader: ResponseReader) : OpenGateMutation.FailoverCommand = reader.run {
          val __typename = readString(RESPONSE_FIELDS[0])!!
          val command = readString(RESPONSE_FIELDS[1])
          val iv = readString(RESPONSE_FIELDS[2])
          FailoverCommand(
          __typename = __typename,
            command = command,
            iv = iv
          )
        }

      fun Mapper(): ResponseFieldMapper<OpenGateMutation.FailoverCommand> = ResponseFieldMapper { responseReader ->
        invoke(responseReader)
      }
    }
  }

  companion object {
    /**
     * Fixed identifier returned by operationId(). It is kept as an opaque string.
     */
    const val OPERATION_ID: String =
        "37ef2273b5f9889d4a737ed00a519f57adeb28e598206a33d68ecd46068f0e50"

    /**
     * ${'$'} yields a literal dollar sign, since a bare $ would start a Kotlin string template.
     * trimMargin strips the | prefixes before the text is minified.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """mutation OpenGate(${'$'}nodeId: Int!, ${'$'}siteId: Int!, ${'$'}accessCode: String, ${'$'}locationBased: Boolean) {
            |  openGate(nodeId: ${'$'}nodeId, siteId: ${'$'}siteId, accessCode: ${'$'}accessCode, locationBased: ${'$'}locationBased) {
            |    __typename
            |    result
            |    duration
            |    failoverCommand {
            |      __typename
            |      command
            |      iv
            |    }
            |  }
            |}""".trimMargin()
    )

    /**
     * Must match the operation name "OpenGate" declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "OpenGate"
    }

  }
}
