/*
 * Defines the DeleteNumberplate GraphQL mutation, which takes one optional Int variable and
 * expects a nullable Boolean back. The constructor's numberplateId input drives a variables object
 * built once per instance. That object's valueMap and marshaller both include the value only when
 * the input is defined. Request bodies are composed from this operation by the library composer.
 * Every parse overload ends in the library parser, which builds Data through responseFieldMapper.
 * RESPONSE_FIELDS ties the result field's argument to the same variable that QUERY_DOCUMENT
 * declares.
 */
package com.dalmedex.core.graphql.mutations

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Defaults to absent, in which case the variable is left out of the request entirely; equality of
 * this data class depends on this input alone.
 */
data class DeleteNumberplateMutation(
   val numberplateId: Input<Int> = Input.absent()
) : Mutation<DeleteNumberplateMutation.Data, DeleteNumberplateMutation.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Sends the full document with persisted-query mode off; only the three-argument overload lets a
   * caller change either flag.
   */
  override fun composeRequestBody(scalarTypeAdapters: com.apollographql.apollo.api.ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(
     operation = this,
     autoPersistQueries = false,
     withQueryDocument = true,
     scalarTypeAdapters = scalarTypeAdapters
  )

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
   * Both valueMap and marshaller skip an undefined input and pass along a defined input's value,
   * even null, so the map and the serialized JSON agree.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // For example, with numberplateId defined as 7 the map is {numberplateId=7}; with the default
    // absent input the map is empty, and $numberplateId in the document gets no value.
    override fun valueMap() = mutableMapOf<String, Any?>().apply {

      if (numberplateId.defined) {
        put("numberplateId", numberplateId.value)
      }
    }

    // This key must stay equal to the $numberplateId name in QUERY_DOCUMENT and to the key used in
    // valueMap.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
      if (numberplateId.defined) {
        writer.writeInt("numberplateId", numberplateId.value)
      }
    }
    }

  /**
   * Returns the same instance on every call, since the input it reads is a val.
   */
  override fun variables(): Operation.Variables = variables

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader ->
    Data(responseReader)
  }

  /**
   * Data is already the type callers get back, so wrapping returns it unchanged, null included.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * deleteNumberplate is null when the server sends null for the field.
   */
  data class Data(
    val deleteNumberplate: Boolean?
  ) : Operation.Data {
    /**
     * Writes the value under the same descriptor that invoke reads from, so both must keep using
     * index 0.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeBoolean(RESPONSE_FIELDS[0], this@Data.deleteNumberplate)
    }

    companion object {
      /**
       * The argument map marks numberplateId as bound to the operation variable of that name
       * rather than a literal, and the true argument makes the Boolean optional.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> =
          arrayOf(ResponseField.forBoolean(
            "deleteNumberplate",
            "deleteNumberplate",
            mapOf("numberplateId" to mapOf("kind" to "Variable"
            ,"variableName" to "numberplateId")),
            true,
            null)
    )

      /**
       * Used by both responseFieldMapper and Mapper; it reads the one field and keeps a null value
       * as null.
       */
      operator fun invoke(reader: ResponseReader): Data {
        val NumberplateData = reader.readBoolean(RESPONSE_FIELDS[0])
        return Data(deleteNumberplate = NumberplateData)

      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader -> invoke(reader) }

    }
  }

  companion object {
    const val OPERATION_ID: String =
     	"78c3bc9eac8e5f9a5e4f6edc3e1bbfeac6682919cf32b957e25b00ef0205f546"

    /**
     * ${'$'} puts a literal dollar sign into the raw string, so the document declares
     * $numberplateId instead of Kotlin interpolating a variable.
     */
    val QUERY_DOCUMENT: String = com.apollographql.apollo.api.internal.QueryDocumentMinifier.minify(
      """
      |mutation DeleteNumberplate(${'$'}numberplateId: Int) {
      |  deleteNumberplate(numberplateId: ${'$'}numberplateId)
      |}
      """.trimMargin())

    /**
     * Matches the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "DeleteNumberplate"
    }

  }
}
