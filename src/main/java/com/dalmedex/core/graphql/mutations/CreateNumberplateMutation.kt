/*
 * Defines a GraphQL mutation, CreateNumberplate, that sends up to four optional arguments and
 * reads back a single nullable Boolean result. The constructor's Input values feed the variables
 * object, which writes only the arguments marked as defined. The composeRequestBody overloads
 * combine this operation, its query document and those variables into a request body. The parse
 * overloads all end in SimpleOperationResponseParser, which uses responseFieldMapper to build Data
 * from the response.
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
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Each argument defaults to Input.absent(), which is not defined, so it is left out of the request
 * entirely; a defined Input holding null is still written, with a null value.
 */
data class CreateNumberplateMutation(
  val numberplate: Input<String?> = Input.absent(),
  val countryCode: Input<String?> = Input.absent(),
  val stateCode: Input<String?> = Input.absent(),
  val enableANPR: Input<Boolean?> = Input.absent()
) : Mutation<CreateNumberplateMutation.Data, CreateNumberplateMutation.Data, Operation.Variables> {
  override fun operationId(): String {
    return OPERATION_ID
  }

  override fun queryDocument(): String {
    return QUERY_DOCUMENT
  }

  override fun name(): OperationName {
    return OPERATION_NAME
  }

  /**
   * Both fixed overloads send the full query document and turn off automatic persisted queries;
   * this one also lets the caller supply custom scalar adapters.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString {
    return OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = scalarTypeAdapters
    )
  }

  override fun composeRequestBody(): ByteString {
    return OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
    )
  }

  /**
   * Here the caller chooses both flags, for example to send only the operation id with no query
   * document.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString {
    return OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = autoPersistQueries,
      withQueryDocument = withQueryDocument,
      scalarTypeAdapters = scalarTypeAdapters
    )
  }

  /**
   * ByteString input is copied into an okio Buffer and passed to the BufferedSource overload, so
   * every parse path ends in the same parser.
   */
  override fun parse(byteString: ByteString): Response<Data> {
    return parse(byteString, ScalarTypeAdapters.DEFAULT)
  }

  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      {
    return parse(Buffer().write(byteString), scalarTypeAdapters)
  }

  override fun parse(source: BufferedSource): Response<Data> {
    return parse(source, ScalarTypeAdapters.DEFAULT)
  }

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
  }

  /**
   * Data is both the raw and the wrapped result type, so it is returned unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = Data.Mapper()

  /**
   * Not a constructor property, so it is left out of the data class's equals and copy; it reads
   * the current argument properties each time it is called.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // With only numberplate defined, the map holds just the "numberplate" key, and the other three
    // arguments are left out.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      if (numberplate.defined) {
        result["numberplate"] = numberplate.value
      }
      if (countryCode.defined) {
        result["countryCode"] = countryCode.value
      }
      if (stateCode.defined) {
        result["stateCode"] = stateCode.value
      }
      if (enableANPR.defined) {
        result["enableANPR"] = enableANPR.value
      }
      return result
    }

    // Keys must match the variable names declared in QUERY_DOCUMENT.
    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller { writer ->
        if (numberplate.defined) {
          writer.writeString("numberplate", numberplate.value)
        }
        if (countryCode.defined) {
          writer.writeString("countryCode", countryCode.value)
        }
        if (stateCode.defined) {
          writer.writeString("stateCode", stateCode.value)
        }
        if (enableANPR.defined) {
          writer.writeBoolean("enableANPR", enableANPR.value)
        }
      }
    }
  }

  /**
   * createNumberplate is null when the server returns null, because the field is declared
   * optional.
   */
  data class Data(
    val createNumberplate: Boolean?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeBoolean(Data.RESPONSE_FIELDS[0], createNumberplate)
    }

    companion object {
      /**
       * The single entry sits at index 0, which both the marshaller and the reader use; each
       * argument is bound to the query variable of the same name.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forBoolean(
          responseName = "createNumberplate",
          fieldName = "createNumberplate",
          arguments = mapOf(
            "numberplate" to mapOf(
              "kind" to "Variable",
              "variableName" to "numberplate"
            ),
            "countryCode" to mapOf(
              "kind" to "Variable",
              "variableName" to "countryCode"
            ),
            "stateCode" to mapOf(
              "kind" to "Variable",
              "variableName" to "stateCode"
            ),
            "enableANPR" to mapOf(
              "kind" to "Variable",
              "variableName" to "enableANPR"
            )
          ),
          optional = true,
          conditions = null
        )
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          createNumberplate = readBoolean(Data.RESPONSE_FIELDS[0])
        )
      }

      /**
       * Gives responseFieldMapper a mapper that builds Data through invoke.
       */
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { reader ->
        Data.invoke(reader)
      }
    }
  }

  companion object {
    /**
     * Returned unchanged by operationId() to identify this operation.
     */
    const val OPERATION_ID: String =
        "7c681621fcae2cf8da83cf7b83ee20483e6b858a606504923761e6d066c95c74"

    /**
     * Minified once when the class loads; ${'$'} puts a literal dollar sign into the raw string so
     * the GraphQL variables are not treated as Kotlin templates, and trimMargin removes the
     * leading | markers.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
      |mutation CreateNumberplate(${'$'}numberplate: String, ${'$'}countryCode: String, ${'$'}stateCode: String, ${'$'}enableANPR: Boolean) {
      |  createNumberplate(numberplate: ${'$'}numberplate, countryCode: ${'$'}countryCode, stateCode: ${'$'}stateCode, enableANPR: ${'$'}enableANPR)
      |}
      """.trimMargin()
    )

    /**
     * Must match the operation name inside QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "CreateNumberplate"
    }
  }
}
