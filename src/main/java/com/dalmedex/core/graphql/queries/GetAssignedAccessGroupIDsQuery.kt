/*
 * Defines a GraphQL query with no variables that fetches one nullable list of nullable ints and
 * turns the response into Data. Every parse overload funnels into SimpleOperationResponseParser,
 * which reads the data object through responseFieldMapper, so Data.invoke does the field reading.
 * Data.marshaller writes the same field back out under the same RESPONSE_FIELDS entry. Request
 * bodies are built by OperationRequestBodyComposer from QUERY_DOCUMENT, OPERATION_ID and
 * OPERATION_NAME, which the companion computes once, document first, because the id is hashed from
 * it.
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
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8

/**
 * The ids of the organization access groups the current user belongs to, the same list
 * GetAppLoadDataQuery returns as getAssignedAccessGroupIDs.
 */
class GetAssignedAccessGroupIDsQuery : Query<GetAssignedAccessGroupIDsQuery.Data, GetAssignedAccessGroupIDsQuery.Data, Operation.Variables> {
  /**
   * The document declares no variables.
   */
  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  /**
   * Derived from QUERY_DOCUMENT, so any edit to the document text yields a different id.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Data is both the raw and the wrapped type, so it passes through unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = Data.Mapper()

  /**
   * Every other parse overload ends here, and the parser reads the data object through
   * responseFieldMapper.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Always embeds the full document and never asks for persisted-query handling.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = scalarTypeAdapters
  )

  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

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
    val getAssignedAccessGroupIDs: List<Int?>?
  ) : Operation.Data {
    // A list such as [3, null] is written item by item, and the null goes through writeInt as
    // well.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeList(RESPONSE_FIELDS[0], this@Data.getAssignedAccessGroupIDs) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeInt(it) }
      }
    }

    companion object {
      /**
       * Index 0 is the only entry; the field is optional and has no arguments or conditions, and
       * its response name equals its field name.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forList("getAssignedAccessGroupIDs", "getAssignedAccessGroupIDs", null, true, null)
      )

      /**
       * For a response of [5, 9] this yields Data(listOf(5, 9)), with each item read by readInt.
       */
      operator fun invoke(reader: ResponseReader): Data {
        // The field is optional, so a null from the server stays null.
        val getAssignedAccessGroupIDs = reader.readList<Int>(RESPONSE_FIELDS[0]) { reader ->
          reader.readInt()
        }
        return Data(getAssignedAccessGroupIDs = getAssignedAccessGroupIDs)
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { invoke(it) }
    }
  }

  companion object {
    /**
     * trimMargin strips the pipe prefixes before minifying, and this must stay above OPERATION_ID,
     * which hashes it during companion initialisation.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
      |query GetAssignedAccessGroupIDs {
      |  getAssignedAccessGroupIDs
      |}
      """.trimMargin()
    )

    // The operation id is the SHA-256 hash of the minified document.
    val OPERATION_ID: String = QUERY_DOCUMENT.encodeUtf8().sha256().hex()

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetAssignedAccessGroupIDs"
    }
  }
}
