/*
 * Describes a GraphQL mutation that sends one required vehicleId string to the deleteVehicle field
 * and reads back a nullable Boolean. The variables object supplies vehicleId both as a value map
 * and through an input writer. The composeRequestBody overloads hand the whole operation to
 * OperationRequestBodyComposer to build the request bytes. Every parse overload ends in
 * SimpleOperationResponseParser, which builds Data through responseFieldMapper. Data's
 * RESPONSE_FIELDS entry is shared by its reader and marshaller, so both use the same field
 * definition.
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
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Delete vehicle
 */
data class DeleteVehicleMutation(
  val vehicleId: String
) : Mutation<DeleteVehicleMutation.Data, DeleteVehicleMutation.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // A fresh single-entry map is built on every call, keyed "vehicleId" to match $vehicleId in
    // QUERY_DOCUMENT.
    override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().also {
        it["vehicleId"] = this@DeleteVehicleMutation.vehicleId
      }

    // Writes under the same key as a string, matching the String! type declared in the document.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
        writer.writeString("vehicleId", this@DeleteVehicleMutation.vehicleId)
      }
  }

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Returns its argument unchanged, since both data type parameters are Data.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  /**
   * Delegates to the companion invoke, which reads the single deleteVehicle field.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
      Data(it)
    }

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * The bytes are written into a new okio Buffer, then passed to the BufferedSource overload.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters) =
   parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Falls back to ScalarTypeAdapters.DEFAULT; the ByteString overload below does the same.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource) = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString) = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Requests built here always carry the full query text and never use automatic persisted
   * queries.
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

  /**
   * The only overload that lets the caller choose persisted-query and query-text options.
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

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  /**
   * deleteVehicle is nullable because its field is declared optional (the true flag in
   * forBoolean), so a null value in the response is kept as null.
   */
  data class Data(
    val deleteVehicle: Boolean?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeBoolean(RESPONSE_FIELDS[0], this@Data.deleteVehicle)
      }

    companion object {
      /**
       * The argument map binds deleteVehicle's vehicleId argument to the operation variable of the
       * same name.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forBoolean(
          "deleteVehicle",
          "deleteVehicle",
          mapOf<String, Any>("vehicleId" to mapOf<String, Any>("kind" to "Variable",
            "variableName" to "vehicleId")),
          true,
          null
        )
        )

      operator fun invoke(reader: ResponseReader): Data {
        val deleteVehicle = reader.readBoolean(RESPONSE_FIELDS[0])
        return Data(
          deleteVehicle = deleteVehicle
        )
      }

      /**
       * Produces the same mapping as responseFieldMapper, but is reachable without an operation
       * instance.
       */
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
        invoke(it)
      }
    }
  }

  companion object {
    const val OPERATION_ID: String =
        "44438377f8513e22c55fa5344350751025d2e17e4e37edf0a817eafccbaa3bc3"

    /**
     * The text is minified once, when the class is initialised. ${'$'} inserts a literal dollar
     * sign inside the raw string.
     */
    val QUERY_DOCUMENT: String =
        QueryDocumentMinifier.minify("""
        |mutation DeleteVehicle(${'$'}vehicleId: String!) {
        |  deleteVehicle(vehicleId: ${'$'}vehicleId)
        |}""".trimMargin())

    /**
     * The name "DeleteVehicle" matches the mutation name in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "DeleteVehicle"
    }
  }
}
