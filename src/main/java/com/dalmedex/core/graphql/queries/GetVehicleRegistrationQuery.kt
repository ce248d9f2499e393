/*
 * Defines a GraphQL query that looks up a vehicle registration by numberplate, builds the request
 * body, and parses the response into typed Kotlin objects. On the way out, the constructor's
 * numberplate goes into a Variables object. OperationRequestBodyComposer then joins those
 * variables with QUERY_DOCUMENT. On the way back, SimpleOperationResponseParser uses
 * responseFieldMapper to reach Data.invoke, which hands the nested object to
 * GetVehicleRegistration.invoke. Each level reads and writes its fields through its own
 * RESPONSE_FIELDS array by index, so readers, marshallers and arrays must keep the same order.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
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
 * Only numberplate is in the primary constructor, so equals, hashCode and copy depend on it alone.
 */
data class GetVehicleRegistrationQuery(
  val numberplate: String,
) : Query<GetVehicleRegistrationQuery.Data, GetVehicleRegistrationQuery.Data,
    Operation.Variables> {
  /**
   * Built from numberplate and marked transient so Java serialization skips it; since it sits
   * outside the constructor, it plays no part in equality.
   */
  @Transient
  private val variables: Operation.Variables = Variables(numberplate)

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * The query uses Data for both its raw and wrapped types, so the data is passed through
   * unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = Data.Mapper()

  /**
   * This is the one overload that does the parsing; the other three turn ByteString into a Buffer
   * or fill in ScalarTypeAdapters.DEFAULT, then end up here.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source,
      ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
      ScalarTypeAdapters.DEFAULT)

  /**
   * Sends the full query text and never asks for automatic persisted queries.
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
   * Lets the caller choose whether to request persisted-query handling and whether QUERY_DOCUMENT
   * is included in the body.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters,
  ): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = autoPersistQueries,
      withQueryDocument = withQueryDocument,
      scalarTypeAdapters = scalarTypeAdapters
      )

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  data class GetVehicleRegistration(
    val `__typename`: String = "VehicleRegistration",
    val colour: String?,
    val makeModel: String?,
    val co2Emissions: Double?,
    val engineCapacity: Double?,
    val fuelType: String?,
  ) {
    /**
     * Writes the fields at the same indices the reader uses, so a marshalled object reads back
     * into an equal one.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], `__typename`)
      writer.writeString(RESPONSE_FIELDS[1], colour)
      writer.writeString(RESPONSE_FIELDS[2], makeModel)
      writer.writeDouble(RESPONSE_FIELDS[3], co2Emissions)
      writer.writeDouble(RESPONSE_FIELDS[4], engineCapacity)
      writer.writeString(RESPONSE_FIELDS[5], fuelType)
    }

    companion object {
      /**
       * Response keys use the schema's capitalised names (Colour, MakeModel) while the properties
       * are camelCase; only __typename is marked non-nullable.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename",
          "__typename", null, false, null), ResponseField.forString("Colour", "Colour", null, true,
          null), ResponseField.forString("MakeModel", "MakeModel", null, true, null),
          ResponseField.forDouble("Co2Emissions", "Co2Emissions", null, true, null),
          ResponseField.forDouble("EngineCapacity", "EngineCapacity", null, true, null),
          ResponseField.forString("FuelType", "FuelType", null, true, null))

      /**
       * The !! throws NullPointerException if __typename is missing, while the other five fields
       * simply become null.
       */
      operator fun invoke(reader: ResponseReader): GetVehicleRegistration =
          GetVehicleRegistration(
          `__typename` = reader.readString(RESPONSE_FIELDS[0])!!,
          colour = reader.readString(RESPONSE_FIELDS[1]),
          makeModel = reader.readString(RESPONSE_FIELDS[2]),
          co2Emissions = reader.readDouble(RESPONSE_FIELDS[3]),
          engineCapacity = reader.readDouble(RESPONSE_FIELDS[4]),
          fuelType = reader.readString(RESPONSE_FIELDS[5])
          )

      /**
       * Wraps invoke so the parser can build this type from a ResponseReader.
       */
      fun Mapper(): ResponseFieldMapper<GetVehicleRegistration> = ResponseFieldMapper {
          invoke(it) }
    }
  }

  /**
   * getVehicleRegistration is null when the server returns null for that field.
   */
  data class Data(
    val getVehicleRegistration: GetVehicleRegistration?,
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], getVehicleRegistration?.marshaller())
    }

    companion object {
      /**
       * The numberplate argument is a reference to the operation variable of that name rather than
       * a literal, so its value comes from Variables at run time.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forObject(
          "getVehicleRegistration", "getVehicleRegistration", mapOf<String, Any>("numberplate" to
          mapOf<String, Any>("kind" to "Variable", "variableName" to "numberplate"),), true, null))

      /**
       * readObject runs the lambda only when the field holds an object, so a null field yields a
       * null getVehicleRegistration.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
          getVehicleRegistration = reader.readObject<GetVehicleRegistration>(RESPONSE_FIELDS[0]) {
          GetVehicleRegistration.invoke(it)
          }
          )

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { invoke(it) }
    }
  }

  /**
   * Both valueMap and marshaller use the key "numberplate", which must match the $numberplate
   * variable declared in QUERY_DOCUMENT.
   */
  private data class Variables(
    val numberplate: String,
  ) : Operation.Variables() {
    override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().apply {
      put("numberplate", numberplate)
    }

    override fun marshaller(): InputFieldMarshaller =
        InputFieldMarshaller.invoke { writer ->
        writer.writeString("numberplate", numberplate) }
  }

  companion object {
    /**
     * Fixed identifier returned by operationId() and passed to request composition unchanged.
     */
    const val OPERATION_ID: String =
        "991eabd7c23163b3a90d6c6ce45160a138a6cee230777ec50b084bf19877dc1f"

    /**
     * ${'$'} puts a literal dollar sign into the text so Kotlin does not treat $numberplate as
     * string interpolation, trimMargin strips everything up to each '|', and the minifier removes
     * the extra whitespace.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        |query GetVehicleRegistration(${'$'}numberplate: String!) {
        |  getVehicleRegistration(numberplate: ${'$'}numberplate) {
        |    __typename
        |    Colour
        |    MakeModel
        |    Co2Emissions
        |    EngineCapacity
        |    FuelType
        |  }
        |}
        """.trimMargin()
        )

    /**
     * Same name as the query in QUERY_DOCUMENT, and returned by name().
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetVehicleRegistration"
    }
  }
}
