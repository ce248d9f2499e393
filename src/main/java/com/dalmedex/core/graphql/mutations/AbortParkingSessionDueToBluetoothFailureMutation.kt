/*
 * Sends a GraphQL mutation through Apollo that aborts a parking session and reads back a nullable
 * Boolean. The optional hash input reaches the request in two ways: the variables object turns it
 * into a map and into writer calls. OperationRequestBodyComposer combines those variables with the
 * query document and operation id to build the body. Incoming responses go through the parse
 * overloads to SimpleOperationResponseParser, which builds Data through responseFieldMapper and
 * RESPONSE_FIELDS. Data can be written back out through its marshaller, using the same field
 * definition.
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
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * The input defaults to Input.absent(). An absent input is left out of the request entirely, while
 * a defined input holding null is still sent.
 */
data class AbortParkingSessionDueToBluetoothFailureMutation(
  public val abortParkingSessionHash: Input<String> = Input.absent()
) : Mutation<AbortParkingSessionDueToBluetoothFailureMutation.Data, AbortParkingSessionDueToBluetoothFailureMutation.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      // The map only gets an entry for a defined input. With the default absent input it stays
      // empty, so the request carries no variables.
      if (abortParkingSessionHash.defined) {
        result["abortParkingSessionHash"] = abortParkingSessionHash.value
      }
      return result
    }

    override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
      override fun marshal(writer: InputFieldWriter) {
        // This repeats the defined check from valueMap, so the variables map and the written JSON
        // always agree.
        if (abortParkingSessionHash.defined) {
          writer.writeString("abortParkingSessionHash", abortParkingSessionHash.value)
        }
      }
    }
  }

  public override fun operationId(): String = OPERATION_ID

  public override fun queryDocument(): String = QUERY_DOCUMENT

  public override fun variables(): Operation.Variables = variables

  public override fun name(): OperationName = OPERATION_NAME

  public override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  /**
   * The data type and the wrapped type are the same class, so no wrapping is needed.
   */
  public override fun wrapData(data: AbortParkingSessionDueToBluetoothFailureMutation.Data?):
      AbortParkingSessionDueToBluetoothFailureMutation.Data? = data

  public override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  public override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  public override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  public override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * These fixed flags send the full query text and do not use automatic persisted queries. The
   * overload at 85 lets callers choose both flags.
   */
  public override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
    operation = this@AbortParkingSessionDueToBluetoothFailureMutation,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = scalarTypeAdapters
  )

  public override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this@AbortParkingSessionDueToBluetoothFailureMutation,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  public override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(
    operation = this@AbortParkingSessionDueToBluetoothFailureMutation,
    autoPersistQueries = autoPersistQueries,
    withQueryDocument = withQueryDocument,
    scalarTypeAdapters = scalarTypeAdapters
  )


  public data class Data(
    public val abortParkingSessionDueToBluetoothFailure: Boolean?
  ) : Operation.Data {
    public override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke {
      // The value is written under the same field definition used for reading, so the key and
      // arguments match in both directions.
      it.writeBoolean(RESPONSE_FIELDS[0], abortParkingSessionDueToBluetoothFailure)
    }

    public companion object {
      /**
       * This holds one field. Because it is optional, a missing or null value reads as null
       * instead of failing. Its arguments bind the field argument to the request variable of the
       * same name.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forBoolean(
          responseName = "abortParkingSessionDueToBluetoothFailure",
          fieldName = "abortParkingSessionDueToBluetoothFailure",
          arguments = mapOf(
            "abortParkingSessionHash" to mapOf(
              "kind" to "Variable",
              "variableName" to "abortParkingSessionHash"
            )
          ),
          optional = true,
          conditions = null
        )
      )

      public operator fun invoke(reader: ResponseReader): Data {
        val abortParkingSessionDueToBluetoothFailure = reader.readBoolean(RESPONSE_FIELDS[0])
        return Data(
          abortParkingSessionDueToBluetoothFailure = abortParkingSessionDueToBluetoothFailure
        )
      }

      /**
       * This wraps invoke for callers that need a ResponseFieldMapper instead of calling
       * Data(reader) directly.
       */
      public fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
        invoke(it)
      }
    }
  }

  public companion object {
    /**
     * operationId() returns this fixed identifier, and the request body composer can send it along
     * with or instead of the query text.
     */
    public const val OPERATION_ID: String =
        "4b397cf619cd3d134fe436868d2e8ee15389e36ab81e801b805509e61ae7cf56"

    /**
     * The document is minified once, when the companion object initializes. trimMargin strips the
     * pipe margins, and ${'$'} inserts a literal dollar sign for GraphQL variable syntax.
     */
    public val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |mutation abortParkingSessionDueToBluetoothFailure(${'$'}abortParkingSessionHash: String) {
          |  abortParkingSessionDueToBluetoothFailure(abortParkingSessionHash: ${'$'}abortParkingSessionHash)
          |}
          """.trimMargin()
        )

    /**
     * name() returns this name, which matches the operation name declared in QUERY_DOCUMENT.
     */
    public val OPERATION_NAME: OperationName = object : OperationName {
      public override fun name(): String = "abortParkingSessionDueToBluetoothFailure"
    }
  }
}
