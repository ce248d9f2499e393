/*
 * Defines a GraphQL query that fetches one vehicle, with its number plate, by vehicle id, and maps
 * the JSON reply into typed Kotlin objects. Parsing runs from the parse overloads through
 * SimpleOperationResponseParser to responseFieldMapper, which builds Data, then GetVehicle, then
 * Numberplate, each reading its fields through a ResponseReader. Each level keeps a
 * RESPONSE_FIELDS array that its invoke reads from and its marshaller writes to by index. The only
 * input, vehicleId, reaches the request body through the private variables object.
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
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Equality and hashCode of this data class depend only on vehicleId, because the variables field
 * is declared outside the primary constructor.
 */
data class GetVehicleQuery(
        val vehicleId: String
) : Query<GetVehicleQuery.Data, GetVehicleQuery.Data, Operation.Variables> {
    override fun operationId(): String {
        // Same string as the OPERATION_ID constant in the companion.
        return "5ae35f8368cfcaafa85438084229b088d2d99ea15ec359a0b1bac09e6820683c"
        }

    override fun queryDocument(): String {
        return QUERY_DOCUMENT
        }

    /**
     * Data and the wrapped type are the same class, so the data passes through unchanged.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * Returns the private field declared at the end of the class.
     */
    override fun variables(): Operation.Variables = variables

    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return object : ResponseFieldMapper<Data> {
            override fun map(responseReader: ResponseReader): Data {
                return Data(responseReader)
            }
        }
    }

    /**
     * Every other parse overload ends up here; the parser reads the reply and builds Data through
     * responseFieldMapper.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
        return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
    }

    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
        // Copies the bytes into an okio Buffer so they can be read as a BufferedSource.
        return parse(Buffer().write(byteString), scalarTypeAdapters)
    }

    override fun parse(source: BufferedSource): Response<Data> {
        return parse(source, ScalarTypeAdapters.DEFAULT)
    }

    override fun parse(byteString: ByteString): Response<Data> {
        return parse(byteString, ScalarTypeAdapters.DEFAULT)
    }

    /**
     * Sends the full query text and turns off automatic persisted queries; the overload after next
     * lets the caller choose both flags.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OperationRequestBodyComposer.compose(operation = this, autoPersistQueries = false, withQueryDocument = true, scalarTypeAdapters = scalarTypeAdapters)
    }

    override fun composeRequestBody(): ByteString {
        return OperationRequestBodyComposer.compose(operation = this, autoPersistQueries = false, withQueryDocument = true, scalarTypeAdapters = ScalarTypeAdapters.DEFAULT)
    }

    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OperationRequestBodyComposer.compose(operation = this, autoPersistQueries = autoPersistQueries, withQueryDocument = withQueryDocument, scalarTypeAdapters = scalarTypeAdapters)
    }

    override fun name(): OperationName = OPERATION_NAME

    data class Data(
            val getVehicle: GetVehicle
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeObject(RESPONSE_FIELDS[0], getVehicle.marshaller())
            }
        }

        companion object {
            /**
             * The argument map ties the vehicleId argument of getVehicle to the query variable of
             * the same name rather than to a fixed value; false marks the field as not optional.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forObject("getVehicle", "getVehicle", mapOf<String, Any>("vehicleId" to
                    mapOf<String, Any>("kind" to "Variable", "variableName" to "vehicleId")), false, null))

            /**
             * The !! throws a NullPointerException when getVehicle is null or absent in the reply,
             * so a missing vehicle fails parsing instead of giving a null.
             */
            operator fun invoke(reader: ResponseReader): Data = Data(
                getVehicle = reader.readObject<GetVehicle>(RESPONSE_FIELDS[0]) { reader_1 ->
                    GetVehicle(reader_1)
                }!!
            )

            fun Mapper(): ResponseFieldMapper<Data> {
                return object : ResponseFieldMapper<Data> {
                    override fun map(responseReader: ResponseReader): Data {
                        return invoke(responseReader)
                    }
                }
            }
        }
    }

    /**
     * The default __typename applies only when a caller builds this class directly; invoke always
     * passes the value read from the reply.
     */
    data class GetVehicle(
            val __typename: String = "Vehicle",
            val vehicleID: String,
            val vehicleType: String?,
            val vehicleNickname: String?,
            val isPrimaryVehicle: Boolean,
            val numberplate: Numberplate
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            // Each write uses the RESPONSE_FIELDS entry with the same index that invoke reads
            // from, so the two lists must stay in the same order.
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeString(RESPONSE_FIELDS[1], vehicleID)
                writer.writeString(RESPONSE_FIELDS[2], vehicleType)
                writer.writeString(RESPONSE_FIELDS[3], vehicleNickname)
                writer.writeBoolean(RESPONSE_FIELDS[4], isPrimaryVehicle)
                writer.writeObject(RESPONSE_FIELDS[5], numberplate.marshaller())
            }
        }

        companion object {
            /**
             * Reply keys are capitalised, for example VehicleID, while the Kotlin properties use
             * camel case; the fourth argument, true only for VehicleType and VehicleNickname,
             * marks the fields that may be null.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("VehicleID", "VehicleID", null, false, null),
                    ResponseField.forString("VehicleType", "VehicleType", null, true, null),
                    ResponseField.forString("VehicleNickname", "VehicleNickname", null, true, null),
                    ResponseField.forBoolean("IsPrimaryVehicle", "IsPrimaryVehicle", null, false, null),
                    ResponseField.forObject("Numberplate", "Numberplate", null, false, null))

            /**
             * Required fields use !!, so a null VehicleID, IsPrimaryVehicle or Numberplate throws,
             * while the two optional strings stay null.
             */
            operator fun invoke(reader: ResponseReader): GetVehicle = GetVehicle(
                __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                vehicleID = reader.readString(RESPONSE_FIELDS[1])!!,
                vehicleType = reader.readString(RESPONSE_FIELDS[2]),
                vehicleNickname = reader.readString(RESPONSE_FIELDS[3]),
                isPrimaryVehicle = reader.readBoolean(RESPONSE_FIELDS[4])!!,
                numberplate = reader.readObject<Numberplate>(RESPONSE_FIELDS[5]) { reader_1 ->
                    Numberplate(reader_1)
                }!!
            )

            fun Mapper(): ResponseFieldMapper<GetVehicle> {
                return object : ResponseFieldMapper<GetVehicle> {
                    override fun map(responseReader: ResponseReader): GetVehicle {
                        return invoke(responseReader)
                    }
                }
            }
        }
    }

    data class Numberplate(
            val __typename: String = "Numberplate",
            val numberplateID: Int,
            val numberplate: String,
            val countryCode: String,
            val stateCode: String?,
            val aNPREnabled: Boolean?
    ) {
        /**
         * Writes fields in the same order and with the same nullability that invoke reads them.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeInt(RESPONSE_FIELDS[1], numberplateID)
                writer.writeString(RESPONSE_FIELDS[2], numberplate)
                writer.writeString(RESPONSE_FIELDS[3], countryCode)
                writer.writeString(RESPONSE_FIELDS[4], stateCode)
                writer.writeBoolean(RESPONSE_FIELDS[5], aNPREnabled)
            }
        }

        companion object {
            /**
             * NumberplateID is read as an Int; StateCode and ANPREnabled are the only entries
             * marked as able to be null.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forInt("NumberplateID", "NumberplateID", null, false, null),
                    ResponseField.forString("Numberplate", "Numberplate", null, false, null),
                    ResponseField.forString("CountryCode", "CountryCode", null, false, null),
                    ResponseField.forString("StateCode", "StateCode", null, true, null),
                    ResponseField.forBoolean("ANPREnabled", "ANPREnabled", null, true, null))

            /**
             * A null NumberplateID, Numberplate or CountryCode throws through !!; a null StateCode
             * or ANPREnabled is kept as null.
             */
            operator fun invoke(reader: ResponseReader): Numberplate = Numberplate(
                __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                numberplateID = reader.readInt(RESPONSE_FIELDS[1])!!,
                numberplate = reader.readString(RESPONSE_FIELDS[2])!!,
                countryCode = reader.readString(RESPONSE_FIELDS[3])!!,
                stateCode = reader.readString(RESPONSE_FIELDS[4]),
                aNPREnabled = reader.readBoolean(RESPONSE_FIELDS[5])
            )

            fun Mapper(): ResponseFieldMapper<Numberplate> {
                return object : ResponseFieldMapper<Numberplate> {
                    override fun map(responseReader: ResponseReader): Numberplate {
                        return invoke(responseReader)
                    }
                }
            }
        }
    }

    companion object {
        const val OPERATION_ID: String =
                "5ae35f8368cfcaafa85438084229b088d2d99ea15ec359a0b1bac09e6820683c"

        /**
         * The field names here must match the RESPONSE_FIELDS arrays, or the reader will not find
         * them in the reply; ${'$'} puts a literal dollar sign into the raw string, where a bare $
         * would start a Kotlin template, and minify strips the extra whitespace before sending.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
                """
      query GetVehicle(${'$'}vehicleId: String!) {
        getVehicle(vehicleId: ${'$'}vehicleId) {
          __typename
          VehicleID
          VehicleType
          VehicleNickname
          IsPrimaryVehicle
          Numberplate {
            __typename
            NumberplateID
            Numberplate
            CountryCode
            StateCode
            ANPREnabled
          }
        }
      }
      """
        )

        /**
         * Returns GetVehicle, the same name as the operation in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String {
                return "GetVehicle"
            }
        }
    }
    /**
     * Marked transient, so the JVM leaves this field out when the object is serialised; it reads
     * vehicleId from the enclosing instance each time it is called.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any> {
            // For GetVehicleQuery("abc") this gives a map with a single entry, vehicleId to "abc",
            // matching the $vehicleId variable declared as String! in the query.
            val result = mutableMapOf<String, Any>()
            result["vehicleId"] = vehicleId
            return result
        }

        override fun marshaller(): InputFieldMarshaller {
            // Writes the same single value as valueMap, under the same key, when the request body
            // is composed.
            return InputFieldMarshaller.Companion { writer ->
                writer.writeString("vehicleId", vehicleId)
            }
        }
    }
}
