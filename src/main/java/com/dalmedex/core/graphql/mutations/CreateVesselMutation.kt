/*
 * Builds and parses the GraphQL mutation that sends one VesselInput and gets back a nullable Int
 * named createVessel. The vessel passed to the constructor feeds the variables object, which both
 * composeRequestBody and the parse overloads reach through Apollo's composer and parser. Responses
 * come back through responseFieldMapper into Data, which reads the single field described in
 * RESPONSE_FIELDS. The query text, operation ID and name are fixed in the companion object.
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
import com.dalmedex.core.graphql.type.VesselInput
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

data class CreateVesselMutation(
  val vessel: VesselInput
) : Mutation<CreateVesselMutation.Data, CreateVesselMutation.Data, Operation.Variables> {
  /**
   * Built once per instance and excluded from Java serialization; valueMap and marshaller both
   * read the same vessel property, so they never disagree.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
        put("vessel", vessel)
      }

    // The key "vessel" must match the $vessel variable in QUERY_DOCUMENT and the variableName in
    // RESPONSE_FIELDS; renaming one means renaming all three.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller {
      it.writeObject("vessel", vessel.marshaller())
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Both short overloads pass autoPersistQueries false and withQueryDocument true, so by default
   * the full query text goes in the body.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      composeRequestBody(false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = composeRequestBody(false, true, ScalarTypeAdapters.DEFAULT)

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString =
      OperationRequestBodyComposer.compose(
          operation = this@CreateVesselMutation,
          autoPersistQueries = autoPersistQueries,
          withQueryDocument = withQueryDocument,
          scalarTypeAdapters = scalarTypeAdapters
      )

  /**
   * Every other parse overload ends here: a ByteString is wrapped in a Buffer first, and missing
   * adapters fall back to ScalarTypeAdapters.DEFAULT.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  override fun variables(): Operation.Variables = variables

  override fun wrapData(data: Data?): Data? = data

  /**
   * Delegates to Data.invoke, so response reading lives in one place.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { it -> Data(it)
      }

  /**
   * Data from the response after executing this GraphQL operation
   */
  data class Data(
    val createVessel: Int?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      // Writes through the same descriptor at index 0 that invoke reads, keeping serialization and
      // parsing symmetric.
      it.writeInt(RESPONSE_FIELDS[0], createVessel)
    }

    companion object {
      /**
       * One Int field marked optional, with no conditions, whose vessel argument is bound to the
       * operation variable of that name.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
	          ResponseField.forInt("createVessel", "createVessel", mapOf(
	            "vessel" to mapOf(
	              "kind" to "Variable", 
	              "variableName" to "vessel"
	              )
	            ), true, null)
	          )

      operator fun invoke(reader: ResponseReader): Data {
        // A null createVessel in the response becomes a null property, as the field is optional.
        val createVessel = reader.readInt(RESPONSE_FIELDS[0])
        return Data(
          createVessel = createVessel
        )
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { it -> invoke(it) }
    }
  }

  companion object {
    const val OPERATION_ID: String = "ea9079411b379c4b1a4104d59061c96437f4f588a9ca88f707d247e822d2e48d"

    /**
     * Minified once when the companion initializes, not on each request.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          mutation CreateVessel(${'$'}vessel: VesselInput!) {
            createVessel(vessel: ${'$'}vessel)
          }
          """.trimIndent()
        )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String {
        return "CreateVessel"
      }
    }
  }
}
