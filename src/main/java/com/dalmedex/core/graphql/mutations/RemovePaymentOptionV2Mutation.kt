/*
 * Builds the GraphQL request that removes one payment option by its integer id, and reads the
 * server's reply as a single nullable Boolean. The constructor's paymentOptionId feeds the
 * variables object, which supplies it both as a value map and through an input marshaller when
 * OperationRequestBodyComposer serializes the request. Every parse overload ends in
 * SimpleOperationResponseParser. That parser reads the reply through Data.Mapper and the one
 * descriptor in RESPONSE_FIELDS.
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

/**
 * As a data class, equality and hashing cover only paymentOptionId; the variables property
 * declared in the body is left out of them.
 */
data class RemovePaymentOptionV2Mutation(val paymentOptionId: Int) : Mutation<RemovePaymentOptionV2Mutation.Data, RemovePaymentOptionV2Mutation.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Returns the one variables instance built when the mutation is constructed, not a fresh object
   * on each call.
   */
  override fun variables(): Operation.Variables = variables

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = Data.Mapper()

  override fun wrapData(data: Data?): Data? = data

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
  		SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in a new okio Buffer, so both ByteString overloads end in the BufferedSource
   * path above.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = parse(Buffer().write(byteString),
  		scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * This overload and the no-argument one always include the full query text and never request
   * persisted-query mode; only the three-argument overload lets the caller choose.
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
    // linkedMapOf keeps insertion order; here it holds a single entry.
    override fun valueMap(): Map<String, Any?> = linkedMapOf<String, Any?>(
    		"paymentOptionId" to paymentOptionId
    )

    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller { writer ->
        writer.writeInt("paymentOptionId", paymentOptionId)
      }
    }
  }

  data class Data(
    val removePaymentOptionV2: Boolean?
  ) : Operation.Data {
    /**
     * Writes through RESPONSE_FIELDS[0], the same descriptor that invoke reads with, so a Data
     * round-trips under the response key removePaymentOptionV2.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeBoolean(RESPONSE_FIELDS[0], removePaymentOptionV2)
    }

    companion object {
      /**
       * The true flag marks the field as optional. The argument map binds the field's
       * paymentOptionId argument to the operation variable of that name rather than to a literal
       * value.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forBoolean("removePaymentOptionV2", "removePaymentOptionV2", mapOf<String, Any>(
        "paymentOptionId" to mapOf(
        "kind" to "Variable", 
        "variableName" to "paymentOptionId")), true, null))

      /**
       * Reads only this one field, and stores a reply of true, false or null unchanged in
       * removePaymentOptionV2.
       */
      operator fun invoke(reader: ResponseReader): Data {
        val removePaymentOptionV2 = reader.readBoolean(RESPONSE_FIELDS[0])
        return Data(
        removePaymentOptionV2
        )
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader -> invoke(reader)
      }
    }
  }

  companion object {
    const val OPERATION_ID: String =
        "fd9b14e331fefa6672c1cec15b4adcb8f272b6f51538b5cfcb1d35a6161ef9d1"

    /**
     * The ${'$'} escapes produce a literal dollar sign inside the raw string. The Int! type
     * requires a non-null id, which matches the non-nullable constructor parameter.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
      mutation RemovePaymentOptionV2(${'$'}paymentOptionId: Int!) {
        removePaymentOptionV2(paymentOptionId: ${'$'}paymentOptionId)
      }
      """.trimIndent()
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "RemovePaymentOptionV2"
    }
  }
}
