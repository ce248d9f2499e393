/*
 * Builds and decodes the GraphQL mutation that asks the server to open a node for a site using an
 * access code, without a session. The constructor arguments become the three query variables and
 * are written into the request body, which carries the full query text. The server's JSON reply is
 * read back through the nested Data, TriggerSessionlessOpening and Failover readers. Each nested
 * class reads and writes its fields through one RESPONSE_FIELDS array. Because of that, the array
 * order and the marshaller order must stay in step.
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
 * Trigger a sessionless opening at the given node with the provided access
 * code.
 */
public data class TriggerSessionlessOpeningMutation(
  public val nodeId: Int,
  public val siteId: Int,
  public val accessCode: String
) : Mutation<TriggerSessionlessOpeningMutation.Data, TriggerSessionlessOpeningMutation.Data,
    Operation.Variables> {
  @Transient
  private val variables: Operation.Variables =
      object : Operation.Variables() {
        // Builds a fresh map on every call; the keys must match the variable names declared in
        // QUERY_DOCUMENT and referenced in Data's argument map.
        public override fun valueMap(): Map<String, Any?> {
          val result = mutableMapOf<String, Any?>()
          result["nodeId"] = nodeId
          result["siteId"] = siteId
          result["accessCode"] = accessCode
          return result
        }

        // Writes the variables into the request JSON; all three are non-null here, matching the
        // Int! and String! declarations in the query.
        public override fun marshaller(): InputFieldMarshaller {
          return object : InputFieldMarshaller {
            public override fun marshal(writer: InputFieldWriter) {
              writer.writeInt("nodeId", nodeId)
              writer.writeInt("siteId", siteId)
              writer.writeString("accessCode", accessCode)
            }
          }
        }
      }

  /**
   * Parsing enters here: the response parser hands the reader for the top-level "data" object to
   * this mapper, which builds Data.
   */
  public override fun responseFieldMapper(): ResponseFieldMapper<Data> =
      object : ResponseFieldMapper<Data> {
        public override fun map(reader: ResponseReader): Data = Data(reader)
      }

  /**
   * Every parse overload ends here; the ByteString and default-adapter variants only adapt their
   * input and forward.
   */
  @Throws(IOException::class)
  public override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in an okio Buffer so the BufferedSource overload can read them.
   */
  @Throws(IOException::class)
  public override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  public override fun parse(source: BufferedSource): Response<Data> =
      parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  public override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
      ScalarTypeAdapters.DEFAULT)

  /**
   * Sends the full query document and no persisted-query hash, using the caller's scalar adapters.
   */
  public override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Same body as the overload above, but with ScalarTypeAdapters.DEFAULT.
   */
  public override fun composeRequestBody(): ByteString =
      OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  /**
   * Passes both flags straight to the composer, so the caller decides whether the query text and
   * the persisted-query hash appear in the body.
   */
  public override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString =
      OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = autoPersistQueries,
    withQueryDocument = withQueryDocument,
    scalarTypeAdapters = scalarTypeAdapters
  )

  public override fun name(): OperationName = OPERATION_NAME

  public override fun operationId(): String = OPERATION_ID

  public override fun queryDocument(): String = QUERY_DOCUMENT

  public override fun variables(): Operation.Variables = variables

  /**
   * Returns its argument unchanged, since the raw and wrapped data types are the same Data class.
   */
  public override fun wrapData(data: Data?): Data? = data

  public data class Data(
    public val triggerSessionlessOpening: TriggerSessionlessOpening?
  ) : Operation.Data {
    /**
     * Writes null for the object when triggerSessionlessOpening is null; otherwise it delegates to
     * the nested marshaller.
     */
    public override fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller {
        writer ->
        writer.writeObject(RESPONSE_FIELDS[0], triggerSessionlessOpening?.marshaller())
      }
    }

    public companion object {
      /**
       * The argument map ties each server argument to the variable of the same name, so renaming a
       * variable means changing it here, in valueMap and in the query. The fourth argument, true,
       * makes the field nullable.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forObject("triggerSessionlessOpening", "triggerSessionlessOpening", mapOf<String, Any>("nodeId" to mapOf<String, Any>("kind" to "Variable", "variableName" to "nodeId"), "siteId" to mapOf<String, Any>("kind" to "Variable", "variableName" to "siteId"), "accessCode" to mapOf<String, Any>("kind" to "Variable", "variableName" to "accessCode")), true, null)
      )

      /**
       * readObject returns null when the server sends null for the field; otherwise it builds the
       * nested object from a sub-reader.
       */
      public operator fun invoke(reader: ResponseReader): Data = reader.run {
        val triggerSessionlessOpening = readObject<TriggerSessionlessOpening>(RESPONSE_FIELDS[0]) {
          reader ->
          TriggerSessionlessOpening(reader)
        }
        Data(triggerSessionlessOpening)
      }

      public fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
        reader ->
        Data(reader)
      }
    }
  }

  /**
   * The default __typename is used only when a caller constructs the class directly; the reader
   * always passes the value it received.
   */
  public data class Failover(
    public val __typename: String = "FailoverCommand",
    public val command: String?,
    public val iv: String?
  ) {
    public fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller {
        writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], command)
        writer.writeString(RESPONSE_FIELDS[2], iv)
      }
    }

    public companion object {
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("command", "command", null, true, null),
        ResponseField.forString("iv", "iv", null, true, null)
      )

      public operator fun invoke(reader: ResponseReader): Failover = reader.run {
        // The !! throws a NullPointerException if the response lacks __typename, because that
        // field is declared non-nullable.
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val command = readString(RESPONSE_FIELDS[1])
        val iv = readString(RESPONSE_FIELDS[2])
        Failover(__typename, command, iv)
      }

      public fun Mapper(): ResponseFieldMapper<Failover> = ResponseFieldMapper {
        reader ->
        Failover(reader)
      }
    }
  }

  /**
   * The Kotlin properties are lower-case, but the response keys read and written for them are the
   * capitalized Result, Duration and Failover from the query.
   */
  public data class TriggerSessionlessOpening(
    public val __typename: String = "SessionlessOpening",
    public val result: String?,
    public val duration: Int?,
    public val failover: Failover?
  ) {
    public fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller {
        writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], result)
        writer.writeInt(RESPONSE_FIELDS[2], duration)
        writer.writeObject(RESPONSE_FIELDS[3], failover?.marshaller())
      }
    }

    public companion object {
      /**
       * Indices 0 to 3 are used positionally by both the reader and the marshaller, so a reorder
       * here must be matched in both.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("Result", "Result", null, true, null),
        ResponseField.forInt("Duration", "Duration", null, true, null),
        ResponseField.forObject("Failover", "Failover", null, true, null)
      )

      public operator fun invoke(reader: ResponseReader): TriggerSessionlessOpening =
          reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val result = readString(RESPONSE_FIELDS[1])
        val duration = readInt(RESPONSE_FIELDS[2])
        // Failover stays null when the server omits it or sends null; otherwise its three string
        // fields are read through Failover's own reader.
        val failover = readObject<Failover>(RESPONSE_FIELDS[3]) { reader ->
          Failover(reader)
        }
        TriggerSessionlessOpening(__typename, result, duration, failover)
      }

      public fun Mapper(): ResponseFieldMapper<TriggerSessionlessOpening> =
          ResponseFieldMapper { reader ->
        TriggerSessionlessOpening(reader)
      }
    }
  }

  public companion object {
    /**
     * Returned by operationId() and used as the persisted-query identifier; its value is fixed and
     * is not derived here from QUERY_DOCUMENT.
     */
    public const val OPERATION_ID: String =
        "c4731f3d47bad825e23ca3c09f9e8cd720bf5cdddcca422aac5ab38e23e90e16"

    /**
     * Computed once when the class loads: ${'$'} puts a literal $ into the raw string, trimMargin
     * strips the | margins, and minify collapses the whitespace before the text is sent.
     */
    public val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
        |mutation TriggerSessionlessOpening(${'$'}nodeId: Int!, ${'$'}siteId: Int!, ${'$'}accessCode: String!) {
        |  triggerSessionlessOpening(nodeId: ${'$'}nodeId, siteId: ${'$'}siteId, accessCode: ${'$'}accessCode) {
        |    __typename
        |    Result
        |    Duration
        |    Failover {
        |      __typename
        |      command
        |      iv
        |    }
        |  }
        |}
        """.trimMargin()
        )

    /**
     * Returned by name(); it must equal the operation name written in QUERY_DOCUMENT.
     */
    public val OPERATION_NAME: OperationName =
        object : OperationName {
          public override fun name(): String = "TriggerSessionlessOpening"
        }
  }
}
