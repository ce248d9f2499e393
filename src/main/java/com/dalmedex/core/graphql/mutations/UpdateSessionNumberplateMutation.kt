/*
 * Builds the request for a GraphQL mutation and parses its response with Apollo's runtime: it
 * carries two optional inputs and reads back a single nullable Boolean. The constructor inputs
 * feed one private Variables object, which both valueMap and the marshaller check, so an input
 * left absent is left out of the request rather than sent as null. Request bodies are produced by
 * OperationRequestBodyComposer from the minified query document. Responses go through
 * SimpleOperationResponseParser, which builds Data via responseFieldMapper. The companion
 * constants are shared by every instance.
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
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import com.dalmedex.core.graphql.type.CustomType
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Both inputs default to Input.absent(), so a caller sets only the fields to change; an Input that
 * is defined but holds null is still written, as an explicit null.
 */
data class UpdateSessionNumberplateMutation(
    val numberplate: Input<Any> = Input.absent(),
    val numberplateId: Input<Int> = Input.absent()
) : Mutation<UpdateSessionNumberplateMutation.Data, UpdateSessionNumberplateMutation.Data, Operation.Variables> {

    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    override fun variables(): Operation.Variables = variables

    override fun wrapData(data: Data?): Data? = data

    override fun responseFieldMapper(): ResponseFieldMapper<Data> =
            ResponseFieldMapper { reader -> Data(reader) }

    /**
     * The ByteString overloads wrap the bytes in an okio Buffer and delegate here, and the
     * overloads without adapters pass ScalarTypeAdapters.DEFAULT, so every parse ends in
     * SimpleOperationResponseParser.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
  Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
  Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
      ScalarTypeAdapters.DEFAULT)

    /**
     * These two overloads always embed the full query document and never use automatic persisted
     * queries; the overload below lets the caller choose both.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
  OperationRequestBodyComposer.compose(
          operation = this,
          autoPersistQueries = false,
          withQueryDocument = true,
          scalarTypeAdapters = scalarTypeAdapters
      )

    override fun composeRequestBody(): ByteString =
  OperationRequestBodyComposer.compose(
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

    /**
     * The Variables object is built once per instance and reads the inputs on each call; since
     * both are vals, repeated calls give the same map.
     */
    @Transient
    private val variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
          if (numberplate.defined) {
            put("numberplate", numberplate.value)
          }
          if (numberplateId.defined) {
            put("numberplateId", numberplateId.value)
          }
        }

        override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
            override fun marshal(writer: InputFieldWriter) {
              if (numberplate.defined) {
                // The Any value is encoded through the custom scalar NUMBERPLATEVALUE, so its form
                // on the wire depends on the adapter registered for that type in the
                // ScalarTypeAdapters in use.
                writer.writeCustom("numberplate", CustomType.NUMBERPLATEVALUE, numberplate.value)
              }
              if (numberplateId.defined) {
                writer.writeInt("numberplateId", numberplateId.value)
              }
            }
        }
    }

    data class Data(
        val updateSessionNumberplate: Boolean?
    ) : Operation.Data {
        /**
         * Writes through the same RESPONSE_FIELDS[0] that invoke reads, so a marshalled Data reads
         * back unchanged.
         */
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
          it.writeBoolean(RESPONSE_FIELDS[0], updateSessionNumberplate)
      }

        companion object {
            /**
             * The arguments name the operation variables, so they resolve against valueMap at
             * runtime; the true flag marks the field optional, which matches the nullable Boolean.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forBoolean("updateSessionNumberplate", "updateSessionNumberplate", mapOf(
                      "numberplate" to mapOf(
                        "kind" to "Variable",
                        "variableName" to "numberplate"
                      ),
                      "numberplateId" to mapOf(
                        "kind" to "Variable",
                        "variableName" to "numberplateId"
                      )
                    ),  true, null)
            )

            /**
             * A null or missing value in the response yields updateSessionNumberplate = null.
             */
            operator fun invoke(reader: ResponseReader): Data = Data(
                    updateSessionNumberplate = reader.readBoolean(RESPONSE_FIELDS[0])
                )

            fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader ->
              Data(reader)
          }
        }
    }

    companion object {
        const val OPERATION_ID: String =
                "4502337e52208d876bb42b195aa10e2461352365efceb01bfab7c929889be9a1"

        /**
         * ${'$'} puts a literal dollar sign into the raw string, and trimMargin strips the |
         * margins before minifying. Neither variable type ends in !, so both may be omitted, which
         * matches the absent defaults.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
              """
              |mutation UpdateSessionNumberplate(${'$'}numberplate: NumberplateValue, ${'$'}numberplateId: Int) {
              |  updateSessionNumberplate(numberplate: ${'$'}numberplate, numberplateId: ${'$'}numberplateId)
              |}
        """.trimMargin())

        /**
         * Returns the same name that the mutation declares in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "UpdateSessionNumberplate"
        }
    }
}
