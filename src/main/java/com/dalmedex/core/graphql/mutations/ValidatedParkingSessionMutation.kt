/*
 * Describes an Apollo Android GraphQL mutation that sends a beacon device ID with an optional
 * latitude and longitude, and reads back one nullable Boolean, validateParkingSession. The
 * constructor values feed the variables object, which exposes them both as a map and through an
 * InputFieldMarshaller. Latitude and longitude are sent only when their Input is defined. Every
 * compose overload goes through OperationRequestBodyComposer, and every parse overload reaches
 * SimpleOperationResponseParser, which builds Data through responseFieldMapper. Overloads without
 * adapters use ScalarTypeAdapters.DEFAULT.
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

data class ValidatedParkingSessionMutation(
    val beaconDeviceId: String, val latitude: Input<Double> = Input.absent(), val longitude: Input<Double> = Input.absent()
) : Mutation<ValidatedParkingSessionMutation.Data, ValidatedParkingSessionMutation.Data, Operation.Variables> {
    data class Data(val validateParkingSession: Boolean?) : Operation.Data {
        companion object {
            /**
             * The true flag marks the field nullable, and its arguments refer to operation
             * variables by name, so these names must match QUERY_DOCUMENT and valueMap.
             */
            private val RESPONSE_FIELDS = arrayOf(ResponseField.forBoolean("validateParkingSession", "validateParkingSession", mapOf("beaconDeviceId" to mapOf("kind" to "Variable", "variableName" to "beaconDeviceId"), "latitude" to mapOf("kind" to "Variable", "variableName" to "latitude"), "longitude" to mapOf("kind" to "Variable", "variableName" to "longitude")), true, null))

            /**
             * Reads the Boolean through the descriptor at index 0; a null in the response yields
             * Data(null).
             */
            operator fun invoke(reader: ResponseReader) = Data(validateParkingSession = reader.readBoolean(RESPONSE_FIELDS[0]))
            fun Mapper() = ResponseFieldMapper<Data> { invoke(it) }
        }

        /**
         * Writes under the same descriptor that invoke reads, so serialized Data maps back to the
         * same value.
         */
        override fun marshaller() = ResponseFieldMarshaller { it.writeBoolean(RESPONSE_FIELDS[0], validateParkingSession) }
    }

    override fun operationId(): String = OPERATION_ID
    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name() = OPERATION_NAME

    /**
     * Transient keeps this object out of Java serialization of the data class.
     */
    @Transient private val variables: Operation.Variables = object : Operation.Variables() {
        // A latitude or longitude left at its absent default adds no key at all, while
        // beaconDeviceId is always present, matching its String! declaration.
        override fun valueMap() = mutableMapOf<String, Any?>().apply { put("beaconDeviceId", beaconDeviceId); if (latitude.defined) put("latitude", latitude.value); if (longitude.defined) put("longitude", longitude.value) }

        override fun marshaller() = InputFieldMarshaller {
            it.writeString("beaconDeviceId", beaconDeviceId)
            // Uses the same defined checks as valueMap, so the written variables and the map
            // agree.
            if (latitude.defined) it.writeDouble("latitude", latitude.value)
            if (longitude.defined) it.writeDouble("longitude", longitude.value)
        }
    }

    override fun variables() = variables
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)
    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)
    /**
     * By default this turns off auto-persisting and includes the full query text.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters) = OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)
    override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters) = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
    /**
     * Data serves as both the raw and the wrapped type, so wrapping returns the data unchanged.
     */
    override fun wrapData(data: Data?) = data
    override fun responseFieldMapper() = ResponseFieldMapper { Data(it) }

    companion object {
        const val OPERATION_ID = "21678cfc44b750012035f82e957b7a18be81c198f89670cd06dd9947e27fd13a"
        /**
         * ${'$'} yields a literal dollar sign inside the raw string, and minifying runs once when
         * the companion initializes.
         */
        val QUERY_DOCUMENT = QueryDocumentMinifier.minify("""
            mutation ValidatedParkingSession(${'$'}beaconDeviceId: String!, ${'$'}latitude: Float, ${'$'}longitude: Float) {
              validateParkingSession(beaconDeviceId: ${'$'}beaconDeviceId, latitude: ${'$'}latitude, longitude: ${'$'}longitude)
            }
        """.trimIndent())

        /**
         * Matches the mutation name declared in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName { override fun name() = "ValidatedParkingSession" }
    }
}
