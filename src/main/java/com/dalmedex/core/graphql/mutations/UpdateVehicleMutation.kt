/*
 * Defines the GraphQL mutation that sends a vehicle ID and a `VehicleInput` to the server's
 * `updateVehicle` field and reads back a nullable Boolean result. The variables object supplies
 * the arguments twice: as a plain map through `valueMap`, and as a writer callback through
 * `marshaller`, which the request body composer serializes. Responses are parsed by
 * `SimpleOperationResponseParser`, which calls `responseFieldMapper` to build `Data` from the
 * `RESPONSE_FIELDS` descriptor. That same descriptor is used in `Data.marshaller` to write results
 * back.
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
import com.dalmedex.core.graphql.type.VehicleInput
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

data class UpdateVehicleMutation(
  val vehicleId: String,
  val vehicle: VehicleInput
) : Mutation<UpdateVehicleMutation.Data, UpdateVehicleMutation.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      // These keys must match the `$vehicleId` and `$vehicle` variable names declared in
      // `QUERY_DOCUMENT`.
      result["vehicleId"] = vehicleId
      result["vehicle"] = vehicle
      return result
    }

    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller { writer ->
        writer.writeString("vehicleId", vehicleId)
        // The nested input is serialized by `VehicleInput`'s own marshaller rather than field by
        // field here.
        writer.writeObject("vehicle", vehicle.marshaller())
      }
    }
  }

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader ->
    Data(responseReader)
  }

  /**
   * The other three `parse` overloads funnel into this one, either defaulting the scalar adapters
   * or wrapping a `ByteString` in a `Buffer`.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse<Data, Data>(source, this, scalarTypeAdapters)

  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Both shorter overloads always embed the full query document and disable automatic persisted
   * queries.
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
  ): ByteString =
      OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = autoPersistQueries,
        withQueryDocument = withQueryDocument,
        scalarTypeAdapters = scalarTypeAdapters
      )

  /**
   * Raw and wrapped data share the `Data` type, so the value passes through unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  data class Data(
    val updateVehicle: Boolean?
  ) : Operation.Data {
    /**
     * Writes under the same `RESPONSE_FIELDS[0]` descriptor used for reading, so a marshalled
     * `Data` reads back identically.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeBoolean(RESPONSE_FIELDS[0], updateVehicle)
    }

    companion object {
      /**
       * The arguments refer to operation variables by name instead of literal values, and the
       * `true` flag marks the field optional, which matches the nullable `updateVehicle`.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forBoolean("updateVehicle", "updateVehicle", mapOf<String, Any>(
          "vehicleId" to mapOf<String, Any>(
          "kind" to "Variable",
          "variableName" to "vehicleId"
        ),
          "vehicle" to mapOf<String, Any>(
          "kind" to "Variable",
          "variableName" to "vehicle"
        )
        ), true, null)
      )

      /**
       * As an `operator fun invoke` on the companion, this lets `Data(responseReader)` in
       * `responseFieldMapper` read the single Boolean field.
       */
      operator fun invoke(reader: ResponseReader): Data {
        val updateVehicle = reader.readBoolean(RESPONSE_FIELDS[0])
        return Data(
          updateVehicle = updateVehicle
        )
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader ->
        invoke(responseReader)
      }
    }
  }

  companion object {
    const val OPERATION_ID: String = "fd63ed1754917ccc19e3dadfe51c22d2199a05b07d1f01a75410858465e68861"

    /**
     * `${'$'}` produces a literal dollar sign so Kotlin does not interpolate the GraphQL
     * variables, and the text is minified once at class initialization.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
      |mutation UpdateVehicle(${'$'}vehicleId: String!, ${'$'}vehicle: VehicleInput!) {
      |  updateVehicle(vehicleId: ${'$'}vehicleId, vehicle: ${'$'}vehicle)
      |}
      """.trimMargin()
    )

    /**
     * This name must match the `UpdateVehicle` operation declared in `QUERY_DOCUMENT`.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "UpdateVehicle"
    }
  }
}
