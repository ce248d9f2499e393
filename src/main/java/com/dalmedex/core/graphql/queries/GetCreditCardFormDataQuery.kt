/*
 * Describes one GraphQL query for the Apollo client, which takes an optional country code and an
 * optional list of payment providers and returns a nullable object with a type name and two
 * optional strings. The variables object writes each input only when it is defined. The
 * composeRequestBody overloads build the request from this operation. The parse overloads all end
 * in SimpleOperationResponseParser, which uses Data.Mapper, and that in turn reads the nested
 * object through GetCreditCardFormData.Mapper. The marshallers write fields back in the same
 * RESPONSE_FIELDS order that the readers use.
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
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import com.dalmedex.core.graphql.type.PaymentProvider
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

@Suppress(names = ["NAME_SHADOWING", "PackageDirectoryMismatch", "ClassName"])
data class GetCreditCardFormDataQuery(
  val countryCode: Input<String> = Input.absent(),
  val paymentProviders: Input<List<PaymentProvider>> = Input.absent()
) : Query<GetCreditCardFormDataQuery.Data, GetCreditCardFormDataQuery.Data, Operation.Variables> {

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = Data.Mapper()

  override fun variables(): Operation.Variables = variables

  override fun wrapData(data: Data?): Data? = data

  /**
   * Every other parse overload lands here: a ByteString is copied into an okio Buffer first, and
   * the single-argument forms pass ScalarTypeAdapters.DEFAULT.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = SimpleOperationResponseParser.parse(source, this,
      scalarTypeAdapters)

  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source,
      ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
      ScalarTypeAdapters.DEFAULT)

  /**
   * Both the two-argument and the no-argument forms send the full query text and turn automatic
   * persisted queries off; only the three-argument overload lets the caller choose either setting.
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

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun marshaller(): InputFieldMarshaller {
      // An absent input writes no key at all. A defined input holding null is still written, as an
      // explicit null, because the `?.let` passes null to writeList.
      return InputFieldMarshaller { writer ->
        if (this@GetCreditCardFormDataQuery.countryCode.defined) {
          writer.writeString("countryCode", this@GetCreditCardFormDataQuery.countryCode.value)
        }
        if (this@GetCreditCardFormDataQuery.paymentProviders.defined) {
          // Each provider is sent as its rawValue string, so a list of two providers becomes a
          // JSON array of two strings.
          writer.writeList("paymentProviders", this@GetCreditCardFormDataQuery.paymentProviders.value?.let { _v ->
            InputFieldWriter.ListWriter { listItemWriter ->
              _v.forEach { _item ->
                listItemWriter.writeString(_item?.rawValue)
              }
            }
          })
        }
      }
    }

    // This mirrors the marshaller's defined checks, but it stores the PaymentProvider list as-is
    // rather than as raw strings.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      if (countryCode.defined) {
        put("countryCode", countryCode.value)
      }
      if (paymentProviders.defined) {
        put("paymentProviders", paymentProviders.value)
      }
    }
  }

  data class Data(
    val getCreditCardFormData: GetCreditCardFormData?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeObject(RESPONSE_FIELDS[0], getCreditCardFormData?.marshaller())
      }
    }

    companion object {
      /**
       * The arguments refer to query variables by name, so the server fills them from the
       * variables map. optional = true allows the whole object to come back null.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject(
          responseName = "getCreditCardFormData",
          fieldName = "getCreditCardFormData",
          arguments = mapOf(
            "countryCode" to mapOf(
              "kind" to "Variable",
              "variableName" to "countryCode"
            ),
            "paymentProviders" to mapOf(
              "kind" to "Variable",
              "variableName" to "paymentProviders"
            )
          ),
          optional = true,
          conditions = null
        )
      )

      operator fun invoke(reader: ResponseReader): Data {
        // The mapper lambda builds the nested object. The result here is nullable, matching the
        // optional field above.
        val getCreditCardFormData = reader.readObject<GetCreditCardFormData>(RESPONSE_FIELDS[0]) {
          GetCreditCardFormData.Mapper().map(it)
        }
        return Data(
          getCreditCardFormData = getCreditCardFormData
        )
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { invoke(it) }
    }
  }

  /**
   * __typename defaults to the object type named in the query, so callers building one by hand can
   * leave it out.
   */
  data class GetCreditCardFormData(
    val __typename: String = "CreditCardFormData",
    val pXFusionSessionID: String?,
    val advamWebbankToken: String?
  ) {
    /**
     * The write order must stay index-aligned with RESPONSE_FIELDS and with the reads in invoke.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], pXFusionSessionID)
      writer.writeString(RESPONSE_FIELDS[2], advamWebbankToken)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString(
          responseName = "__typename",
          fieldName = "__typename",
          arguments = null,
          optional = false,
          conditions = null
        ),
        ResponseField.forString(
          responseName = "PXFusionSessionID",
          fieldName = "PXFusionSessionID",
          arguments = null,
          optional = true,
          conditions = null
        ),
        ResponseField.forString(
          responseName = "AdvamWebbankToken",
          fieldName = "AdvamWebbankToken",
          arguments = null,
          optional = true,
          conditions = null
        )
      )

      operator fun invoke(reader: ResponseReader): GetCreditCardFormData {
        // __typename is declared non-optional, so a null value here throws a NullPointerException
        // instead of producing an object.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The response keys begin with capitals while the properties do not; RESPONSE_FIELDS maps
        // one to the other. A missing value becomes null.
        val pXFusionSessionID = reader.readString(RESPONSE_FIELDS[1])
        val advamWebbankToken = reader.readString(RESPONSE_FIELDS[2])
        return GetCreditCardFormData(
          __typename = __typename,
          pXFusionSessionID = pXFusionSessionID,
          advamWebbankToken = advamWebbankToken
        )
      }

      fun Mapper(): ResponseFieldMapper<GetCreditCardFormData> = ResponseFieldMapper { invoke(it) }
    }
  }

  companion object {
    /**
     * This fixed identifier is returned by operationId() for the operation.
     */
    const val OPERATION_ID: String =
        "5afa3eadac546ae4922423501bbc445bb282c557e899a6d37128b5f6b06be5c1"

    /**
     * ${'$'} puts a literal dollar sign into the raw string, so $countryCode is not treated as a
     * Kotlin template. trimMargin strips the "|" margins, and minify compacts the whitespace. The
     * selected fields must match the RESPONSE_FIELDS entries.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
        |query GetCreditCardFormData(${'$'}countryCode: String, ${'$'}paymentProviders: [PaymentProvider]) {
        |  getCreditCardFormData(countryCode: ${'$'}countryCode, paymentProviders: ${'$'}paymentProviders) {
        |    __typename
        |    PXFusionSessionID
        |    AdvamWebbankToken
        |  }
        |}
      """.trimMargin()
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      // This name matches the name declared in QUERY_DOCUMENT.
      override fun name(): String = "GetCreditCardFormData"
    }
  }
}
