/*
 * Builds the request for the parameterless removePromotionSession GraphQL mutation and reads the
 * reply as one nullable Boolean. Because the mutation takes no input, variables() returns
 * Operation.EMPTY_VARIABLES. Every parse overload converges on SimpleOperationResponseParser,
 * which maps the reply through Data.Mapper and the single RESPONSE_FIELDS descriptor. All three
 * composeRequestBody overloads delegate to OperationRequestBodyComposer with this instance as the
 * operation.
 */
package com.dalmedex.core.graphql.mutations

import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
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
 * This is a plain class, not a data class, so two instances compare by identity even though
 * neither holds any state.
 */
class RemovePromotionSessionMutation : Mutation<RemovePromotionSessionMutation.Data, RemovePromotionSessionMutation.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Returns the shared empty variables object, since the query declares no variables.
   */
  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = Data.Mapper()

  override fun wrapData(data: Data?): Data? = data

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
  		SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a new okio Buffer, so ByteString input takes the same BufferedSource
   * path as stream input.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = parse(Buffer().write(byteString),
  		scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * This overload and the no-argument one fix persisted-query mode off and always include the
   * query text.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(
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
   * Lets the caller choose persisted-query mode and whether to include the query text; the other
   * two overloads fix these to false and true.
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

  data class Data(
    val removePromotionSession: Boolean?
  ) : Operation.Data {
    // Writes through RESPONSE_FIELDS[0], the descriptor invoke reads with, so both directions use
    // the same response key.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeBoolean(RESPONSE_FIELDS[0], removePromotionSession)
    }

    companion object {
      /**
       * The argument map is null because the field takes no arguments, and the true flag marks the
       * field as optional.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forBoolean("removePromotionSession", "removePromotionSession", null, true, null))

      /**
       * Reads the single field, and keeps a reply of true, false or null as is.
       */
      operator fun invoke(reader: ResponseReader): Data {
        val removePromotionSession = reader.readBoolean(RESPONSE_FIELDS[0])
        return Data(
        removePromotionSession
        )
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader -> invoke(reader)
      }
    }
  }

  companion object {
    /**
     * Returned by operationId(). As a const it is fixed at compile time rather than computed from
     * QUERY_DOCUMENT at runtime.
     */
    const val OPERATION_ID: String =
        "ab443656ba926f0f958bbbcdac7c6351d5ff98dc87e1a84e27b7a8c105e8ae86"

    /**
     * The indented raw string is passed through QueryDocumentMinifier.minify once, when the
     * companion object is initialized.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
      mutation RemovePromotionSession {
        removePromotionSession
      }
      """.trimIndent()
    )

    /**
     * Returns the name exactly as it follows the mutation keyword in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "RemovePromotionSession"
    }
  }
}
