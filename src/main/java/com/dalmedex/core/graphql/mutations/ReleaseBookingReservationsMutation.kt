/*
 * Defines a GraphQL mutation for Apollo that sends two string references and reads back one
 * nullable boolean. The outer class gives Apollo its variables, document, id and name, and
 * Apollo's request body composer uses them to build the request. Each parse overload passes the
 * response to SimpleOperationResponseParser, which builds Data through responseFieldMapper. The
 * variable names appear in valueMap, the marshaller, the document and RESPONSE_FIELDS, so a rename
 * must change all four.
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
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

public data class ReleaseBookingReservationsMutation(
  public val bookingHeaderReference: String,
  public val bookingDetailReference: String,
) : Mutation<ReleaseBookingReservationsMutation.Data, ReleaseBookingReservationsMutation.Data, Operation.Variables> {
  /**
   * The field is marked transient for Java serialization. The object reads the two constructor
   * properties on each call through this@, so it holds no copies of them.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // These keys must match the $ names in QUERY_DOCUMENT and the variable names in the argument
    // map of Data's RESPONSE_FIELDS.
    public override fun valueMap(): Map<String, Any?> = mapOf("bookingHeaderReference" to this@ReleaseBookingReservationsMutation.bookingHeaderReference, 
    "bookingDetailReference" to this@ReleaseBookingReservationsMutation.bookingDetailReference, 
    )

    // Both values are non-null Kotlin Strings, which fits the String! types the document declares,
    // and they are written in the same order as valueMap.
    public override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
      writer.writeString("bookingHeaderReference", this@ReleaseBookingReservationsMutation.bookingHeaderReference)
      writer.writeString("bookingDetailReference", this@ReleaseBookingReservationsMutation.bookingDetailReference)
    }
  }

  public override fun operationId(): String = OPERATION_ID

  public override fun queryDocument(): String = QUERY_DOCUMENT

  public override fun name(): OperationName = OPERATION_NAME

  public override fun variables(): Operation.Variables = variables

  /**
   * Data(reader) resolves to the companion's invoke operator, so this mapper and Data.Mapper()
   * produce the same result.
   */
  public override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader ->
    Data(reader)
  }

  /**
   * The mutation's data and its wrapped form share the type Data, so the value passes through
   * unchanged, null included.
   */
  public override fun wrapData(`data`: Data?): Data? = data

  @Throws(IOException::class)
  public override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  @Throws(IOException::class)
  public override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  public override fun parse(source: BufferedSource): Response<Data> =
      parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  public override fun parse(byteString: ByteString): Response<Data> =
      parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Both no-flag overloads pass autoPersistQueries false and withQueryDocument true. The
   * three-argument overload lets the caller set both flags.
   */
  public override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  public override fun composeRequestBody(): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)

  public override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters,
  ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * releaseBookingReservations is null whenever the server returns null, because the field is
   * declared optional.
   */
  public data class Data(
    public val releaseBookingReservations: Boolean?,
  ) : Operation.Data {
    public override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeBoolean(RESPONSE_FIELDS[0], releaseBookingReservations)
    }

    public companion object {
      /**
       * The entry gives the response name, the field name, arguments bound to the two variables by
       * kind Variable, the optional flag true, and no conditions.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forBoolean("releaseBookingReservations", "releaseBookingReservations", mapOf<String, Any>(
          "bookingHeaderReference" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "bookingHeaderReference"),
          "bookingDetailReference" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "bookingDetailReference")), true, null)
      )

      /**
       * Index 0 is the only entry in RESPONSE_FIELDS, so a single read covers the whole payload.
       */
      public operator fun invoke(reader: ResponseReader): Data {
        val releaseBookingReservations = reader.readBoolean(RESPONSE_FIELDS[0])
        return Data(
          releaseBookingReservations = releaseBookingReservations,
        )
      }

      /**
       * The capitalised function name breaks Kotlin naming rules, and the suppression silences
       * that lint warning.
       */
      @Suppress("FunctionName")
      public fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader ->
        invoke(reader)
      }
    }
  }

  public companion object {
    /**
     * Returned unchanged by operationId() and passed to the body composer along with the rest of
     * the operation.
     */
    public const val OPERATION_ID: String =
        "1f21b62c8a722cc5806ecd2a81ff3ebe461b2ac617cc9452e06586dbcce1d493"

    /**
     * The minimized GraphQL document being sent to the server to save a few bytes.
     * The un-minimized version is:
     *
     * mutation ReleaseBookingReservations($bookingHeaderReference: String!, $bookingDetailReference: String!) {
     *   releaseBookingReservations(bookingHeaderReference: $bookingHeaderReference, bookingDetailReference: $bookingDetailReference)
     * }
     */
    public val QUERY_DOCUMENT: String =
        QueryDocumentMinifier.minify("mutation ReleaseBookingReservations(${'$'}bookingHeaderReference: String!, ${'$'}bookingDetailReference: String!) {\n  releaseBookingReservations(bookingHeaderReference: ${'$'}bookingHeaderReference, bookingDetailReference: ${'$'}bookingDetailReference)\n}")

    /**
     * The name returned here matches the operation name declared in QUERY_DOCUMENT.
     */
    public val OPERATION_NAME: OperationName = object : OperationName {
      public override fun name(): String = "ReleaseBookingReservations"
    }
  }
}
