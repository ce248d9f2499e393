/*
 * Builds and reads one GraphQL mutation that cancels reservations on the given gift cards for a
 * booking reference. The two constructor values are exposed as operation variables, and the
 * request body composer serializes them next to the minified document or the operation id. Every
 * parse overload ends in SimpleOperationResponseParser, which obtains Data.Mapper through
 * responseFieldMapper to read the single nullable boolean result.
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

data class CancelGiftCardReservationsMutation(
  val giftCardIds: List<String?>,
  val bookingHeaderReference: String
) : Mutation<CancelGiftCardReservationsMutation.Data, CancelGiftCardReservationsMutation.Data,
    Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  @Throws(IOException::class)
  override fun parse(
    source: BufferedSource,
    scalarTypeAdapters: ScalarTypeAdapters
  ): Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a fresh okio Buffer so this overload shares the BufferedSource path.
   */
  @Throws(IOException::class)
  override fun parse(
    byteString: ByteString,
    scalarTypeAdapters: ScalarTypeAdapters
  ): Response<Data> = parse(Buffer().write(byteString) as BufferedSource, scalarTypeAdapters)

  /**
   * Both single-argument parse overloads fall back to ScalarTypeAdapters.DEFAULT, so no custom
   * scalars are involved.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source,
      ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
      ScalarTypeAdapters.DEFAULT)

  /**
   * Passes autoPersistQueries false and withQueryDocument true, so the full query document is
   * always sent; only the three-argument overload lets callers change this.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(this,
      false, true, ScalarTypeAdapters.DEFAULT)

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries,
      withQueryDocument, scalarTypeAdapters)

  override fun variables(): Operation.Variables = variables

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Rebuilds a new map on each call and keeps null entries of giftCardIds as they are.
    override fun valueMap(): Map<String, Any> {
      val result = mutableMapOf<String, Any>()
      result["giftCardIds"] = giftCardIds
      result["bookingHeaderReference"] = bookingHeaderReference
      return result
    }

    // The keys written here must match the $giftCardIds and $bookingHeaderReference names in
    // QUERY_DOCUMENT. List items are written in order, one writeString each, so a null id becomes
    // a null list element.
    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller { writer ->
        writer.writeList("giftCardIds") { listItemWriter ->
          this@CancelGiftCardReservationsMutation.giftCardIds.forEach {
              item -> listItemWriter.writeString(item)
          }
        }
        writer.writeString("bookingHeaderReference", this@CancelGiftCardReservationsMutation.bookingHeaderReference)
      }
    }
  }

  /**
   * Returns its input unchanged, because the wrapped type and the data type of this mutation are
   * both Data.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = Data.Mapper()

  /**
   * cancelGiftCardReservations is null when the response has null for that field.
   */
  data class Data(
    val cancelGiftCardReservations: Boolean?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeBoolean(RESPONSE_FIELDS[0], cancelGiftCardReservations)
    }

    companion object {
      /**
       * The argument map binds each field argument to the operation variable of the same name;
       * true marks the field optional and null means no conditions.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forBoolean("cancelGiftCardReservations", "cancelGiftCardReservations", mapOf<String, Any>("giftCardIds" to mapOf<String, Any>("kind" to "Variable",
            "variableName" to "giftCardIds"), "bookingHeaderReference" to mapOf<String, Any>("kind" to "Variable",
            "variableName" to "bookingHeaderReference")), true, null)
      )

      /**
       * Reads the boolean at index 0 of RESPONSE_FIELDS, the same entry the marshaller writes.
       */
      operator fun invoke(reader: ResponseReader): Data {
        return Data(
          cancelGiftCardReservations = reader.readBoolean(RESPONSE_FIELDS[0])
        )
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader ->
        Data.invoke(reader)
      }
    }
  }

  companion object {
    const val OPERATION_ID: String =
        "6f13646522568c8cff1f9b0d99d629304b8f793cf691486d39fe98cbf6518629"

    /**
     * The ${'$'} escapes put literal dollar signs into the raw string; trimMargin drops the |
     * prefixes before minifying.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """mutation CancelGiftCardReservations(${'$'}giftCardIds: [String]!, ${'$'}bookingHeaderReference: String!) {
      |  cancelGiftCardReservations(giftCardIds: ${'$'}giftCardIds, bookingHeaderReference: ${'$'}bookingHeaderReference)
      |}""".trimMargin())

    /**
     * Matches the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "CancelGiftCardReservations"
    }
  }
}
