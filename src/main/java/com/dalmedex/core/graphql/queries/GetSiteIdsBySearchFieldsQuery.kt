/*
 * Defines a GraphQL query that sends a required search token and optional latitude and longitude,
 * and receives a nullable list of integer site ids. Constructor values become request variables
 * through the variables object, and composeRequestBody pairs them with the minified query
 * document. Responses come back through the parse overloads, which hand Data.invoke a
 * ResponseReader to build Data from the single list field. The companion objects hold the fixed
 * field descriptors, query text, operation id and name that these paths share.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Input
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
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * As a data class, equality and hashing depend only on the token and the two Input wrappers, so
 * two queries with the same arguments compare equal.
 */
data class GetSiteIdsBySearchFieldsQuery(
  val searchToken: String,
  val latitude: Input<Double> = Input.absent(),
  val longitude: Input<Double> = Input.absent(),
) : Query<GetSiteIdsBySearchFieldsQuery.Data, GetSiteIdsBySearchFieldsQuery.Data, Operation.Variables> {
  /**
   * The backing field is marked transient for JVM serialization, and it is outside data-class
   * equality because it is not a constructor parameter.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      // The token is always written because the query declares it as String!.
      result["searchToken"] = searchToken
      // Optional arguments are only sent when they were explicitly set
      if (latitude.defined) {
        result["latitude"] = latitude.value
      }
      if (longitude.defined) {
        result["longitude"] = longitude.value
      }
      return result
    }

    // Mirrors valueMap and must keep the same keys and defined checks. For example, latitude set
    // and longitude absent writes searchToken and latitude only.
    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller.invoke { writer ->
        writer.writeString("searchToken", searchToken)
        if (latitude.defined) {
          writer.writeDouble("latitude", latitude.value)
        }
        if (longitude.defined) {
          writer.writeDouble("longitude", longitude.value)
        }
      }
    }
  }

  override fun responseFieldMapper(): ResponseFieldMapper<Data> {
    return ResponseFieldMapper.invoke { Data(it) }
  }

  /**
   * The ByteString overloads wrap their bytes in an okio Buffer, and overloads without adapters
   * pass ScalarTypeAdapters.DEFAULT, so every parse ends in this call.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters) =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * This overload and the next always embed the full query text and never request automatic
   * persisted queries; only the three-argument overload lets callers change that.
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
    scalarTypeAdapters: ScalarTypeAdapters,
  ): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = autoPersistQueries,
    withQueryDocument = withQueryDocument,
    scalarTypeAdapters = scalarTypeAdapters
  )

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data is both the raw and the wrapped type, so the data is returned unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  data class Data(
    public val getSiteIdsBySearchFields: List<Int>?,
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller =
        ResponseFieldMarshaller.invoke { writer ->
      writer.writeList(RESPONSE_FIELDS[0], getSiteIdsBySearchFields) { value, listItemWriter ->
        value?.forEach {
          listItemWriter.writeInt(it)
        }
      }
    }

    companion object {
      /**
       * The argument map refers to the variables by name, so the names must match those in
       * QUERY_DOCUMENT and valueMap. The true flag marks the field as optional.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forList("getSiteIdsBySearchFields", "getSiteIdsBySearchFields", mapOf<String, Any>(
            "searchToken" to mapOf("kind" to "Variable", "variableName" to "searchToken"),
            "latitude" to mapOf("kind" to "Variable", "variableName" to "latitude"),
            "longitude" to mapOf("kind" to "Variable", "variableName" to "longitude")),
          true, null),
      )

      operator fun invoke(reader: ResponseReader): Data {
        // readList yields null only when the field itself is null; otherwise each element is
        // forced non-null with !!.
        val getSiteIdsBySearchFields = reader.readList<Int>(RESPONSE_FIELDS[0]) { listItemReader ->
          listItemReader.readInt()
        }?.map { it!! }
        return Data(getSiteIdsBySearchFields)
      }

      /**
       * Builds the same mapper as responseFieldMapper, for callers outside a query instance.
       */
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }
    }
  }

  companion object {
    const val OPERATION_ID: String =
        "39fa67428b0873f2d5495cf9079afa788a658826a4cbd8629105e12f39546ac3"

    /**
     * Minified once when the class loads. Latitude and longitude are declared as nullable Float,
     * which matches their Input<Double> wrappers.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """query GetSiteIdsBySearchFields(${'$'}searchToken: String!, ${'$'}latitude: Float, ${'$'}longitude: Float) {
            |  getSiteIdsBySearchFields(searchToken: ${'$'}searchToken, latitude: ${'$'}latitude, longitude: ${'$'}longitude)
            |}
          """.trimMargin()
        )

    /**
     * Returned by name() and matches the operation name in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetSiteIdsBySearchFields"
    }
  }
}
