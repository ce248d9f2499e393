/*
 * Builds the SavePromotion GraphQL mutation for the Apollo client and turns its reply back into a
 * typed result. The caller's promotionCode becomes the only request variable, and
 * composeRequestBody serializes it alongside the minified query text. On the way back, parse hands
 * the raw bytes to SimpleOperationResponseParser, which uses Data.Mapper to read the single
 * nullable Boolean field savePromotion. The companion constants supply the name, id and document
 * that the request composer reads through name(), operationId() and queryDocument().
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

@Suppress("NAME_SHADOWING")
data class SavePromotionMutation(
  val promotionCode: String
) : Mutation<SavePromotionMutation.Data, SavePromotionMutation.Data, Operation.Variables> {
  /**
   * Kept out of Java serialization. It is not a constructor parameter and only reads
   * promotionCode, so equality and copies of this data class depend on promotionCode alone.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      // Keys here must match the variable name declared in QUERY_DOCUMENT, which is promotionCode.
      val result = mutableMapOf<String, Any?>()
      result["promotionCode"] = promotionCode

      return result
    }

    override fun marshaller(): InputFieldMarshaller {
      // Writes the same value as valueMap, typed as a String, when the request body is composed.
      return InputFieldMarshaller { writer ->
        writer.writeString("promotionCode", promotionCode)
      }
    }
  }

  override fun responseFieldMapper(): ResponseFieldMapper<Data> {
    return Data.Mapper()
  }

  /**
   * Both ByteString overloads wrap their bytes in an okio Buffer and end up here. The overloads
   * without adapters pass ScalarTypeAdapters.DEFAULT.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source,
      ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
      ScalarTypeAdapters.DEFAULT)

  /**
   * These default requests always include the full query text and never ask for automatic
   * persisted queries. Use the three-argument overload to change either setting.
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

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  /**
   * Data is returned unchanged, so the wrapped type is the same as the raw Data type.
   */
  override fun wrapData(data: Data?): Data? = data

  data class Data(
    val savePromotion: Boolean?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeBoolean(RESPONSE_FIELDS[0], savePromotion)
      }
    }

    companion object {
      /**
       * The argument map ties savePromotion's promotionCode argument to the operation variable of
       * the same name. The true flag marks the field as optional, so a null reply is accepted.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forBoolean("savePromotion", "savePromotion", mapOf<String, Any>(
              "promotionCode" to mapOf<String, Any>(
                "kind" to "Variable",
                  "variableName" to "promotionCode")
          ), true, null)
      )

      /**
       * Reads the field by its position in RESPONSE_FIELDS. With a single entry, that index is
       * always 0.
       */
      operator fun invoke(reader: ResponseReader) = Data(
          savePromotion = reader.readBoolean(RESPONSE_FIELDS[0])
      )

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader -> invoke(reader) }
    }
  }

  companion object {
    const val OPERATION_ID: String =
        "a7b974bbe2e7b4ee038f0d240025ec64ee4dbd3b83a6f2fdf35f51e788e854d0"

    /**
     * Inside the raw string, ${'$'} yields a literal dollar sign, and trimMargin drops everything
     * up to each |. minify then compacts the text that is sent to the server.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
      |mutation SavePromotion(${'$'}promotionCode: String!) {
      |  savePromotion(promotionCode: ${'$'}promotionCode)
      |}
      """.trimMargin()
    )

    /**
     * name() returns this object, so the operation is reported under the name SavePromotion.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "SavePromotion"
    }
  }
}
