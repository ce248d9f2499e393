/*
 * Defines a GraphQL query that takes no variables and fetches one optional object with a type name
 * and two nullable string fields. It plugs into the Apollo runtime. Request bodies are built by
 * OperationRequestBodyComposer from this operation's document, name and id. Responses go through
 * SimpleOperationResponseParser, which calls responseFieldMapper; that builds Data, and Data
 * builds GetFlexiParkForm, each reading its RESPONSE_FIELDS array by index. The marshaller methods
 * write the same fields back in the same order, so each array must match both its readers and
 * writers and the query document's selections.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

class GetFlexiParkFormQuery : Query<GetFlexiParkFormQuery.Data, GetFlexiParkFormQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  /**
   * Delegates to Data.invoke, so the parser and Data.Mapper build results the same way.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> =
      ResponseFieldMapper.invoke { responseReader -> Data(responseReader) }

  /**
   * The raw data and the wrapped data are the same type, so the value is passed through unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in a fresh okio Buffer so byte input reaches the same BufferedSource parser.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Both single-argument parse overloads fall back to ScalarTypeAdapters.DEFAULT.
   */
  override fun parse(source: BufferedSource): Response<Data> =
      parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> =
      parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * This overload and the no-argument one both send the full query text and disable automatic
   * persisted queries; only the three-argument overload lets the caller choose.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = scalarTypeAdapters
  )

  override fun composeRequestBody(): ByteString =
      OperationRequestBodyComposer.compose(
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
    val getFlexiParkForm: GetFlexiParkForm?
  ) : Operation.Data {
    // A null getFlexiParkForm writes null, which the field allows because it is declared nullable.
    override fun marshaller(): ResponseFieldMarshaller =
        ResponseFieldMarshaller.invoke { writer ->
          writer.writeObject(RESPONSE_FIELDS[0], getFlexiParkForm?.marshaller())
        }

    companion object {
      /**
       * The fourth argument, true, marks getFlexiParkForm as nullable in the response.
       */
      private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forObject("getFlexiParkForm", "getFlexiParkForm", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = with(reader) {
        // The nested reader is handed to GetFlexiParkForm.invoke to build the inner object.
        val getFlexiParkForm = readObject<GetFlexiParkForm>(RESPONSE_FIELDS[0]) { reader ->
          GetFlexiParkForm(reader)
        }
        Data(
          getFlexiParkForm = getFlexiParkForm
        )
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { responseReader ->
        Data(responseReader)
      }
    }
  }

  data class GetFlexiParkForm(
    val __typename: String = "SecureMultiDayLinks",
    val flexiVoucherForm: String?,
    val monthlySubscriptionForm: String?
  ) {
    /**
     * Writes the fields in RESPONSE_FIELDS index order 0 to 2, the same order invoke reads them.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
              writer.writeString(RESPONSE_FIELDS[1], flexiVoucherForm)
              writer.writeString(RESPONSE_FIELDS[2], monthlySubscriptionForm)
            }

    companion object {
      /**
       * The response names are capitalised (FlexiVoucherForm) while the Kotlin properties are
       * lower camel case, so the mapping depends on array position rather than on property names.
       */
      private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("FlexiVoucherForm", "FlexiVoucherForm", null, true, null),
          ResponseField.forString("MonthlySubscriptionForm", "MonthlySubscriptionForm", null, true,
          null)
      )

      operator fun invoke(reader: ResponseReader): GetFlexiParkForm = with(reader) {
        // __typename is declared non-nullable, so a response without it makes !! throw
        // NullPointerException.
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val flexiVoucherForm = readString(RESPONSE_FIELDS[1])
        val monthlySubscriptionForm = readString(RESPONSE_FIELDS[2])
        GetFlexiParkForm(
          __typename = __typename,
          flexiVoucherForm = flexiVoucherForm,
          monthlySubscriptionForm = monthlySubscriptionForm
        )
      }

      fun Mapper(): ResponseFieldMapper<GetFlexiParkForm> =
          ResponseFieldMapper.invoke { responseReader -> GetFlexiParkForm(responseReader) }
    }
  }

  companion object {
    /**
     * Fixed identifier that operationId() returns for this operation.
     */
    const val OPERATION_ID: String =
        "48d18d4412457b5908f5bd39f9056d1e471683b156500c527a666b274b3586cc"

    /**
     * trimMargin first strips the leading | margins, then minify compacts the text that is sent as
     * the query document.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |query GetFlexiParkForm {
          |  getFlexiParkForm {
          |    __typename
          |    FlexiVoucherForm
          |    MonthlySubscriptionForm
          |  }
          |}
          """.trimMargin()
      )

    /**
     * name() gives "GetFlexiParkForm", matching the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetFlexiParkForm"
    }
  }
}
