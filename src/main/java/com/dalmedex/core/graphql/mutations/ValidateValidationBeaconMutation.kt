/*
 * Wraps the ValidateValidationBeacon GraphQL mutation for the Apollo client. It holds the two
 * arguments and exposes them as variables, both as a map and through a field writer. Request
 * bodies are composed from the minified query text and those variables. Responses are parsed by
 * SimpleOperationResponseParser through Data.Mapper, which reads one nullable
 * validateValidationBeacon object and, inside it, the required __typename and BeaconID fields. The
 * marshallers on Data and ValidateValidationBeacon write the same fields back, indexed through the
 * same RESPONSE_FIELDS arrays the readers use.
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
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

data class ValidateValidationBeaconMutation(
  val beaconDeviceId: String,
  val validationType: Input<String> = Input.absent()
) : Mutation<ValidateValidationBeaconMutation.Data, ValidateValidationBeaconMutation.Data,
    Operation.Variables> {
  @Transient
  private val variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["beaconDeviceId"] = beaconDeviceId
      // An absent validationType leaves the key out of the map entirely, while a defined Input
      // whose value is null still adds the key with a null value.
      if (validationType.defined) {
        result["validationType"] = validationType.value
      }
      return result
    }

    override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
      override fun marshal(writer: InputFieldWriter) {
        writer.writeString("beaconDeviceId", beaconDeviceId)
        // The writer applies the same defined check as valueMap, so the serialized variables and
        // the map list the same keys.
        if (validationType.defined) {
          writer.writeString("validationType", validationType.value)
        }
      }
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into an okio Buffer so the parse goes through the BufferedSource overload
   * above.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source,
    ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
    ScalarTypeAdapters.DEFAULT)

  /**
   * This overload and the next one fix autoPersistQueries to false and withQueryDocument to true,
   * so the body carries the full query text.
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
   * Only this overload lets the caller choose whether to send the query text and whether to use
   * persisted queries.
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

  override fun variables(): Operation.Variables = variables

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = Data.Mapper()

  /**
   * Data is both the raw and the wrapped type, so the parsed value passes through unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  data class Data(
    val validateValidationBeacon: ValidateValidationBeacon?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeObject(RESPONSE_FIELDS[0], validateValidationBeacon?.marshaller())
    }

    companion object {
      /**
       * Each argument is mapped to a variable reference by name, so its value is resolved from
       * variables() when the request is built; the true flag marks the field as nullable.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("validateValidationBeacon", "validateValidationBeacon",
            mapOf<String, Any>("beaconDeviceId" to mapOf<String, Any>("kind" to "Variable",
            "variableName" to "beaconDeviceId"), "validationType" to mapOf<String, Any>("kind" to
            "Variable", "variableName" to "validationType")), true, null)
      )

      /**
       * The field is declared nullable, so a null object in the response leaves
       * validateValidationBeacon null in Data.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
        validateValidationBeacon = reader.readObject<ValidateValidationBeacon>(RESPONSE_FIELDS[0]) {
          ValidateValidationBeacon(it)
        }
      )

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader ->
        Data(reader)
      }
    }
  }

  data class ValidateValidationBeacon(
    val __typename: String = "Beacon",
    val beaconID: Int
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeInt(RESPONSE_FIELDS[1], beaconID)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("BeaconID", "BeaconID", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): ValidateValidationBeacon {
        // Both fields are declared non-null, so a missing __typename or BeaconID throws a
        // NullPointerException here instead of producing a partial object.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val beaconID = reader.readInt(RESPONSE_FIELDS[1])!!
        return ValidateValidationBeacon(
          __typename = __typename,
          beaconID = beaconID
        )
      }

      fun Mapper(): ResponseFieldMapper<ValidateValidationBeacon> = ResponseFieldMapper { reader ->
        ValidateValidationBeacon(reader)
      }
    }
  }

  companion object {
    const val OPERATION_ID: String =
        "391631e8d55feb7548d0c329a9da592af72b4c6504bf31e1d7e994441694ed3e"

    /**
     * The query text is minified once, when the companion object is initialized, and the same
     * string is returned on every queryDocument() call.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
        |mutation ValidateValidationBeacon(${'$'}beaconDeviceId: String!, ${'$'}validationType: String) {
        |  validateValidationBeacon(beaconDeviceId: ${'$'}beaconDeviceId, validationType: ${'$'}validationType) {
        |    __typename
        |    BeaconID
        |  }
        |}
        """.trimMargin()
    )

    /**
     * The name returned here matches the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "ValidateValidationBeacon"
    }
  }
}
