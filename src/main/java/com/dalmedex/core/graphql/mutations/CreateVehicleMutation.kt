/*
 * Defines the GraphQL mutation that sends one VehicleInput as the variable "vehicle" and reads
 * back a nullable boolean result. A request body is built from the minified query document
 * together with the variables object, which writes the input through its own marshaller. Responses
 * go through SimpleOperationResponseParser, which uses responseFieldMapper to build Data from the
 * single createVehicle field. Data can also be written back out with the same ResponseField, so
 * reading and writing agree on the field name and arguments.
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

/**
 * As a data class, equality and hashCode depend only on vehicle, because the variables property is
 * declared in the body.
 */
data class CreateVehicleMutation(
  val vehicle: VehicleInput
) : Mutation<CreateVehicleMutation.Data, CreateVehicleMutation.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun variables(): Operation.Variables = variables

  /**
   * Each parse builds Data through its companion invoke, which reads the one createVehicle field.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun wrapData(data: Data?): CreateVehicleMutation.Data? = data

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a new okio Buffer, so the BufferedSource overload does the actual
   * parsing.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().apply { write(byteString) }, scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source,
      ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
      ScalarTypeAdapters.DEFAULT)

  /**
   * This overload and the no-argument one always embed the full query document and turn off
   * automatic persisted queries.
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

  data class Data(
    val createVehicle: Boolean?
  ) : Operation.Data {
    // Uses the same RESPONSE_FIELDS entry as reading, so a Data written here maps back to an equal
    // Data; a null createVehicle is written as null.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeBoolean(RESPONSE_FIELDS[0], createVehicle)
    }

    companion object {
      /**
       * The argument map binds the field's "vehicle" argument to the operation variable of the
       * same name, and true marks the field optional, matching Boolean? in Data.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forBoolean("createVehicle", "createVehicle", mapOf(
          "vehicle" to mapOf(
            "kind" to "Variable", 
            "variableName" to "vehicle"
          )
        ), true, null)
      )

      operator fun invoke(reader: ResponseReader): CreateVehicleMutation.Data =
         Data(
          createVehicle = reader.readBoolean(RESPONSE_FIELDS[0])
        )

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }
    }
  }

  companion object {
    const val OPERATION_ID: String =
        "3a8e9080bc85778583ec11257a64378feea78f59990d27c0caedf4af07588e48"

    /**
     * The ${'$'} escapes keep a literal $ before the variable name inside the Kotlin raw string,
     * and minify then compacts the whitespace.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        |mutation CreateVehicle(${'$'}vehicle: VehicleInput!) {
        |  createVehicle(vehicle: ${'$'}vehicle)
        |}
        """.trimMargin()
    )

    /**
     * The name "CreateVehicle" matches the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "CreateVehicle"
    }
  }

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
      // valueMap exposes the VehicleInput object unchanged, while the marshaller below writes it
      // field by field into the request.
      override fun valueMap(): Map<String, Any> = mutableMapOf(
        "vehicle" to vehicle
    )

      override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
          writer -> writer.writeObject("vehicle", vehicle.marshaller())
      }
  }
}
