/*
 * Describes one GraphQL mutation that cancels a voucher reservation from a voucher id and a
 * booking header reference. The two constructor values feed the variables object, which the
 * request composer serializes along with the minified query document and operation name from the
 * companion object. On the way back, the response bytes are read through Data's reader into a
 * single nullable boolean. Every parse overload funnels into the BufferedSource one with explicit
 * adapters.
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
import okio.Buffer
import okio.BufferedSource
import okio.ByteString
import java.io.IOException
import java.util.LinkedHashMap

data class CancelVoucherReservationMutation(
  val voucherId: String,
  val bookingHeaderReference: String
) : Mutation<CancelVoucherReservationMutation.Data, CancelVoucherReservationMutation.Data, Operation.Variables> {
  /**
   * Marked transient so Java serialization of the mutation skips this anonymous object, which
   * holds no state of its own and reads the outer fields on each call.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // LinkedHashMap keeps insertion order, so voucherId is always listed before
    // bookingHeaderReference, the same order the marshaller writes them.
    override fun valueMap(): Map<String, Any?> = LinkedHashMap<String, Any?>().apply {
      this["voucherId"] = this@CancelVoucherReservationMutation.voucherId
      this["bookingHeaderReference"] = this@CancelVoucherReservationMutation.bookingHeaderReference
    }

    // The keys written here must match the variable names declared in QUERY_DOCUMENT.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeString("voucherId", this@CancelVoucherReservationMutation.voucherId)
      writer.writeString("bookingHeaderReference", this@CancelVoucherReservationMutation.bookingHeaderReference)
    }
  }

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
    override fun map(responseReader: ResponseReader): Data = Data.invoke(responseReader)
  }

  /**
   * Apollo's parser builds Data through responseFieldMapper and wraps it in a Response.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into an okio Buffer so the BufferedSource overload does the parsing.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString) as BufferedSource, scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Equivalent to the three-argument overload with autoPersistQueries false and withQueryDocument
   * true, so the full query text is always included.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(this, false, true,
      ScalarTypeAdapters.DEFAULT)

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters:
      ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries,
      withQueryDocument, scalarTypeAdapters)

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  /**
   * Data is both the parsed and the wrapped type, so it is passed through unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  data class Data(
    val cancelVoucherReservation: Boolean?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeBoolean(RESPONSE_FIELDS[0], cancelVoucherReservation)
    }

    companion object {
      /**
       * One field at index 0: its arguments bind each server argument to the operation variable of
       * the same name, and the true flag marks it optional, matching the nullable property.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forBoolean("cancelVoucherReservation", "cancelVoucherReservation", mapOf("voucherId" to
              mapOf("kind" to "Variable", "variableName" to "voucherId"), "bookingHeaderReference" to
              mapOf("kind" to "Variable", "variableName" to "bookingHeaderReference")), true, null)
      )

      /**
       * An absent or null field gives a null property here.
       */
      operator fun invoke(reader: ResponseReader): Data {
        val cancelVoucherReservation = reader.readBoolean(RESPONSE_FIELDS[0])
        return Data(cancelVoucherReservation)
      }

      /**
       * Behaves the same as the outer responseFieldMapper but needs only the Data type.
       */
      fun Mapper(): ResponseFieldMapper<Data> {
        return object : ResponseFieldMapper<Data> {
          override fun map(responseReader: ResponseReader): Data = Data.invoke(responseReader)
        }
      }
    }
  }

  companion object {
    const val OPERATION_ID: String = "5d98dd3e0689dc664a4a59fbcebb1e7cdac864b95f44f2ca5b37e2d04f21c342"

    /**
     * The ${'$'} escape puts a literal dollar sign into the raw string, trimMargin strips each
     * line up to its leading bar, and minify then compacts the whitespace.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        |mutation CancelVoucherReservation(${'$'}voucherId: String!, ${'$'}bookingHeaderReference: String!) {
        |  cancelVoucherReservation(voucherId: ${'$'}voucherId, bookingHeaderReference: ${'$'}bookingHeaderReference)
        |}
        """.
            trimMargin())

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "CancelVoucherReservation"
    }
  }
}
