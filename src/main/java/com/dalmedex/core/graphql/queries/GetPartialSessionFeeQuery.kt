/*
 * Defines a GraphQL query that sends a parking session id and an end timestamp and gets back a
 * single non-null Double, getPartialSessionFee. The two constructor values become the operation
 * variables: the timestamp is written through the Timestamp custom scalar and the id as an Int.
 * The request body carries the minified query text. The parse overloads all funnel into
 * SimpleOperationResponseParser, which reads the one field through the companion invoke of Data.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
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
import java.io.IOException

/**
 * endTimestamp is typed Any because its wire form is left to whatever adapter handles
 * CustomType.TIMESTAMP.
 */
data class GetPartialSessionFeeQuery(
  val endTimestamp: Any,
  val parkingSessionId: Int
) : Query<GetPartialSessionFeeQuery.Data, GetPartialSessionFeeQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Data serves as both the raw and the wrapped result type, so it is returned unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Data(it) resolves to the companion invoke operator, since the Data constructor takes a Double,
   * not a reader.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  override fun variables(): Operation.Variables = variables

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Builds a new map on each call, holding exactly the two variable names declared in
    // QUERY_DOCUMENT.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["endTimestamp"] = endTimestamp
      result["parkingSessionId"] = parkingSessionId
      return result
    }

    // endTimestamp goes through the TIMESTAMP adapter of the ScalarTypeAdapters in use;
    // parkingSessionId is written as a plain Int.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("endTimestamp", CustomType.TIMESTAMP, endTimestamp)
      writer.writeInt("parkingSessionId", parkingSessionId)
    }
  }

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in an okio Buffer and delegates to the BufferedSource overload.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * The overloads without adapters use ScalarTypeAdapters.DEFAULT, so parse(byteString) reaches
   * SimpleOperationResponseParser after two delegations.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> =
      parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> =
      parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Here false means no automatic persisted query, and true means the full query text is included
   * in the body.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument,
      scalarTypeAdapters)

  data class Data(
    val getPartialSessionFee: Double
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke {
      it.writeDouble(RESPONSE_FIELDS[0], getPartialSessionFee)
    }

    companion object {
      /**
       * Each argument names an operation variable, so the field's arguments come from variables()
       * rather than fixed values.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forDouble(
          responseName = "getPartialSessionFee",
          fieldName = "getPartialSessionFee",
          arguments = mapOf<String, Any>(
            "endTimestamp" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "endTimestamp"
            ),
            "parkingSessionId" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "parkingSessionId"
            )
          ),
          optional = false,
          conditions = null
        )
      )

      /**
       * readDouble returns a nullable value, and the !! throws NullPointerException when the field
       * is absent or null, in line with optional = false.
       */
      operator fun invoke(reader: ResponseReader): Data {
        val getPartialSessionFee = reader.readDouble(RESPONSE_FIELDS[0])

        return Data(
            getPartialSessionFee = getPartialSessionFee!!
        )
      }

      /**
       * Performs the same mapping as responseFieldMapper() without needing a query instance.
       */
      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
        Data(reader = it)
      }
    }
  }

  companion object {
    /**
     * A fixed identifier returned by operationId() for every instance, whatever the variable
     * values.
     */
    const val OPERATION_ID: String = "0383e05914f39a72efd84a1c9e4c7d22a3217b4531354e6155a7dfcf2e3fa68a"

    /**
     * ${'$'} yields a literal dollar sign inside the raw string, and trimMargin removes the |
     * margins. The text is minified once, when the companion is initialized.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        |query GetPartialSessionFee(${'$'}endTimestamp: Timestamp!, ${'$'}parkingSessionId: Int!) {
        |  getPartialSessionFee(endTimestamp: ${'$'}endTimestamp, parkingSessionId: ${'$'}parkingSessionId)
        |}
        """.trimMargin("|"))

    /**
     * Returned by name(); it matches the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetPartialSessionFee"
    }
  }
}
