/*
 * Defines the argument-less DeleteAppUser GraphQL mutation for the Apollo client. It supplies the
 * query document, a fixed operation id and a name, and builds request bodies through the library
 * composer. Every parse overload ends in the BufferedSource variant, which hands the source and
 * this operation to the library parser. The result becomes a Data holding the single nullable
 * deleteAppUser Boolean. Data can be written back through its marshaller, using the same field
 * descriptor it is read with.
 */
package com.dalmedex.core.graphql.mutations

import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

class DeleteAppUserMutation : Mutation<DeleteAppUserMutation.Data, DeleteAppUserMutation.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Sends the full document and turns persisted-query mode off; only the three-argument overload
   * lets a caller change either flag.
   */
  override fun composeRequestBody(scalarTypeAdapters: com.apollographql.apollo.api.ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(
     operation = this,
     autoPersistQueries = false,
     withQueryDocument = true,
     scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Same as the overload above but with the default scalar adapters; the only result field is a
   * plain Boolean, not a custom scalar.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
     operation = this,
     autoPersistQueries = false,
     withQueryDocument = true,
     scalarTypeAdapters = com.apollographql.apollo.api.ScalarTypeAdapters.DEFAULT
  )

  override fun composeRequestBody(
     autoPersistQueries: Boolean,
     withQueryDocument: Boolean,
     scalarTypeAdapters: com.apollographql.apollo.api.ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(
     operation = this,
     autoPersistQueries = autoPersistQueries,
     withQueryDocument = withQueryDocument,
     scalarTypeAdapters = scalarTypeAdapters
  )

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: com.apollographql.apollo.api.ScalarTypeAdapters):
     Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in a fresh okio Buffer so that byte input and stream input share one parsing
   * path.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString,
      scalarTypeAdapters: com.apollographql.apollo.api.ScalarTypeAdapters): Response<Data> =
     parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> =
     parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> =
     parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * The mutation declares no variables, so the shared empty set is returned and the request
   * carries no variable values.
   */
  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader ->
    Data(responseReader)
  }

  /**
   * Data is already the type callers get back, so wrapping returns it unchanged, null included.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * deleteAppUser is null when the server sends null for the field.
   */
  data class Data(
    val deleteAppUser: Boolean?
  ) : Operation.Data {
    /**
     * Writes the value under the same descriptor that invoke reads from, so both must keep using
     * index 0.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeBoolean(RESPONSE_FIELDS[0], this@Data.deleteAppUser)
    }

    companion object {
      /**
       * One Boolean field with no arguments and no conditions; the true argument marks it
       * optional, which matches the nullable Boolean in Data.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> =
          arrayOf(ResponseField.forBoolean(
            "deleteAppUser",
            "deleteAppUser",
            null,
            true,
            null)
    )

      /**
       * Used by both responseFieldMapper and Mapper; it reads the one field and keeps a null value
       * as null.
       */
      operator fun invoke(reader: ResponseReader): Data {
        val AppUserData = reader.readBoolean(RESPONSE_FIELDS[0])
        return Data(deleteAppUser = AppUserData)

      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader -> invoke(reader) }

    }
  }

  companion object {
    const val OPERATION_ID: String =
     	"dd781966a42dfa9e39c3cf8e589b652f064d39c24f0f03b522444c90ffc0b0de"

    /**
     * trimMargin strips the leading | markers and the minifier collapses the whitespace, so the
     * document is sent as one compact line.
     */
    val QUERY_DOCUMENT: String = com.apollographql.apollo.api.internal.QueryDocumentMinifier.minify(
      """
      |mutation DeleteAppUser {
      |  deleteAppUser
      |}
      """.trimMargin())

    /**
     * Matches the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "DeleteAppUser"
    }

  }
}
