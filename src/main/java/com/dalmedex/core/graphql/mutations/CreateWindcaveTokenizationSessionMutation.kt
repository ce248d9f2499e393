/*
 * Defines a GraphQL mutation that sends one tokenization-session input and reads back a session ID
 * and an Hpp string. The query document, the operation name and the variables are supplied to
 * Apollo's request composer, which builds the request body. When a response arrives, Apollo's
 * response parser drives the nested `Data` and `CreateWindcaveTokenizationSession` readers to
 * rebuild typed objects. Each reader and marshaller indexes its own `RESPONSE_FIELDS` array by
 * position, so the order of those entries must stay in step with the read and write calls.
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
import com.dalmedex.core.graphql.type.CreateWindcaveTokenizationSessionInput
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

data class CreateWindcaveTokenizationSessionMutation(
  val input: CreateWindcaveTokenizationSessionInput
) : Mutation<CreateWindcaveTokenizationSessionMutation.Data, CreateWindcaveTokenizationSessionMutation.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  /**
   * `Data` serves as both the raw and the wrapped type, so no conversion is needed and null passes
   * through.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * The bytes are copied into a fresh okio `Buffer` so that the `BufferedSource` overload does the
   * actual parsing.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> =
      parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> =
      parse(byteString, ScalarTypeAdapters.DEFAULT)

  override fun variables(): Operation.Variables = variables

  /**
   * The request always carries the full query text and never asks for automatic persisted queries;
   * only the scalar adapters vary.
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
   * This is the only overload that lets the caller choose persisted-query mode or drop the query
   * document.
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

  data class CreateWindcaveTokenizationSession(
    val __typename: String = "WindcaveTokenizationSession",
    val sessionID: String,
    val hpp: String
  ) {
    // The fields are written in `RESPONSE_FIELDS` order: index 0 is the typename, 1 is the session
    // ID and 2 is Hpp.
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeString(RESPONSE_FIELDS[1], sessionID)
      it.writeString(RESPONSE_FIELDS[2], hpp)
    }

    companion object {
      /**
       * The wire names `SessionID` and `Hpp` are capitalised to match the query document, while
       * the Kotlin properties use other casing; renaming one side without the other breaks
       * reading.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("SessionID", "SessionID", null, false, null),
        ResponseField.forString("Hpp", "Hpp", null, false, null)
      )

      /**
       * Every field is declared non-null, so `!!` throws `NullPointerException` if the server
       * omits a field or returns null for it.
       */
      operator fun invoke(reader: ResponseReader): CreateWindcaveTokenizationSession {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val sessionID = reader.readString(RESPONSE_FIELDS[1])!!
        val hpp = reader.readString(RESPONSE_FIELDS[2])!!
        return CreateWindcaveTokenizationSession(
                  __typename = __typename,
                  sessionID = sessionID,
                  hpp = hpp
              )
          }

      fun Mapper(): ResponseFieldMapper<CreateWindcaveTokenizationSession> =
          ResponseFieldMapper.invoke { CreateWindcaveTokenizationSession.invoke(it) }
    }
  }

  data class Data(
    val createWindcaveTokenizationSession: CreateWindcaveTokenizationSession
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke {
      it.writeObject(RESPONSE_FIELDS[0],
          createWindcaveTokenizationSession.marshaller())
    }

    companion object {
      /**
       * The argument map tells Apollo to fill the `input` argument from the operation variable
       * named `input`, which is the key that `valueMap` puts.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forObject(
          "createWindcaveTokenizationSession", "createWindcaveTokenizationSession",
            mapOf("input" to mapOf("kind" to "Variable", "variableName" to "input")), false, null
        )
      )

      operator fun invoke(reader: ResponseReader): Data {
        // A missing or null `createWindcaveTokenizationSession` object makes `!!` throw, so a
        // response without data cannot produce a `Data`.
        val createWindcaveTokenizationSession = reader.readObject<CreateWindcaveTokenizationSession>(RESPONSE_FIELDS[0])
      { CreateWindcaveTokenizationSession.invoke(it) }!!

        return Data(
                  createWindcaveTokenizationSession = createWindcaveTokenizationSession
              )
          }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data.invoke(it) }
    }
  }

  companion object {
    const val OPERATION_ID: String =
        "20551a8fa76f35c38fa625a174cd8bafa5854652fe274732e628b19148f74007"

    /**
     * The document is minified once, when the companion object is initialised. `${'$'}` emits a
     * literal dollar sign for the GraphQL variable `$input`, and `trimMargin` strips the leading
     * `|` margins.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
      |mutation CreateWindcaveTokenizationSession(${'$'}input: CreateWindcaveTokenizationSessionInput!) {
      |  createWindcaveTokenizationSession(input: ${'$'}input) {
      |    __typename
      |    SessionID
      |    Hpp
      |  }
      |}
      """.trimMargin()
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "CreateWindcaveTokenizationSession"
    }
  }

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().apply {
      put("input", input)
    }

    // The input is written through its own marshaller under the name `input`, which must match
    // `$input` in the query document.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeObject("input", input.marshaller())
    }
  }
}
