/*
 * Describes a GraphQL query for the user's vehicles that takes no arguments, and converts between
 * its JSON response and typed Kotlin objects using Apollo's runtime. Every parse overload ends in
 * SimpleOperationResponseParser. That parser calls responseFieldMapper, whose Data.invoke reads
 * the list and passes each element to GetVehiclesForUser.invoke, which in turn calls
 * Numberplate.invoke for the nested object. The marshaller methods walk the same tree in the other
 * direction when writing. Each class keeps a private RESPONSE_FIELDS array whose indices are
 * shared by its reader and its writer, so the order of that array must stay aligned with both.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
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
 * The query's data type and wrapped type are both Data, so there is no separate wrapper type.
 * Variables are always empty because the query document declares no arguments.
 */
class GetVehiclesForUserQuery : Query<GetVehiclesForUserQuery.Data, GetVehiclesForUserQuery.Data,
        Operation.Variables> {
    /**
     * Returns the fixed constant from the companion rather than one computed from QUERY_DOCUMENT,
     * so editing the document does not change this value.
     */
    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * Returns its argument unchanged because the data type and the wrapped type are the same
     * class; a null argument comes back as null.
     */
    override fun wrapData(`data`: GetVehiclesForUserQuery.Data?): GetVehiclesForUserQuery.Data? =
            data

    override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

    /**
     * Builds the root Data through Data.invoke from the reader the parser supplies.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<GetVehiclesForUserQuery.Data> =
            ResponseFieldMapper { Data.invoke(it) }

    /**
     * All parse overloads end here. A ByteString is first written into a new okio Buffer, and
     * overloads without adapters pass ScalarTypeAdapters.DEFAULT.
     */
    override fun parse(
        source: BufferedSource,
        scalarTypeAdapters: ScalarTypeAdapters
    ): Response<GetVehiclesForUserQuery.Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
            Response<GetVehiclesForUserQuery.Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

    override fun parse(source: BufferedSource): Response<GetVehiclesForUserQuery.Data> =
            parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<GetVehiclesForUserQuery.Data> =
            parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Both fixed-argument overloads send the full query document with automatic persisted queries
     * turned off. Only the three-argument overload lets a caller change either flag.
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

    override fun name(): OperationName = OPERATION_NAME

    /**
     * getVehiclesForUser is nullable because its field is marked optional, and a null list stays
     * null through both reading and writing.
     */
    data class Data(
        val getVehiclesForUser: List<GetVehiclesForUser>?
    ) : Operation.Data {
        /**
         * Each element writes itself through its own marshaller. When the list is null, the lambda
         * writes no elements.
         */
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
                writer.writeList(RESPONSE_FIELDS[0], getVehiclesForUser) { value, listItemWriter ->
                value?.forEach { value ->
                    listItemWriter.writeObject(value.marshaller())
                }
            } }

        companion object {
            /**
             * The single entry, at index 0, is shared by invoke and marshaller.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forList("getVehiclesForUser", "getVehiclesForUser", null, true, null)
      )

            operator fun invoke(reader: ResponseReader): Data {
                // readList reads each element through readObject. The safe call skips the map when
                // the list itself is null. Otherwise `it!!` turns the list of nullable elements
                // into a list of non-null ones, and throws NullPointerException if any element
                // came back null.
                val getVehiclesForUser = reader.readList<GetVehiclesForUser>(RESPONSE_FIELDS[0]) { reader ->
                    reader.readObject<GetVehiclesForUser> { reader ->
                        GetVehiclesForUser.invoke(reader)
                    }
                }?.map { it!! }
                return Data(getVehiclesForUser)
            }

            /**
             * Returns the same mapping as responseFieldMapper, for callers that need a mapper for
             * Data on its own.
             */
            fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { invoke(it) }
        }
    }

    /**
     * The default __typename applies only when code constructs this class directly; invoke always
     * passes the value read from the response.
     */
    data class GetVehiclesForUser(
        val __typename: String = "Vehicle",
        val vehicleID: String,
        val vehicleType: String?,
        val vehicleNickname: String?,
        val isPrimaryVehicle: Boolean,
        val numberplate: Numberplate
    ) {
        /**
         * Writes the fields in RESPONSE_FIELDS index order. vehicleType and vehicleNickname are
         * written as null when they are absent.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeString(RESPONSE_FIELDS[1], vehicleID)
                writer.writeString(RESPONSE_FIELDS[2], vehicleType)
                writer.writeString(RESPONSE_FIELDS[3], vehicleNickname)
                writer.writeBoolean(RESPONSE_FIELDS[4], isPrimaryVehicle)
                writer.writeObject(RESPONSE_FIELDS[5], numberplate.marshaller())
            }

        companion object {
            /**
             * The fourth argument marks a field optional. Only VehicleType and VehicleNickname are
             * optional, which matches the only nullable properties; every other field is read with
             * !!.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("VehicleID", "VehicleID", null, false, null),
        ResponseField.forString("VehicleType", "VehicleType", null, true, null),
        ResponseField.forString("VehicleNickname", "VehicleNickname", null, true, null),
        ResponseField.forBoolean("IsPrimaryVehicle", "IsPrimaryVehicle", null, false, null),
        ResponseField.forObject("Numberplate", "Numberplate", null, false, null)
      )

            operator fun invoke(reader: ResponseReader): GetVehiclesForUser {
                // The !! assertions make a missing required field throw NullPointerException
                // instead of producing a partial object. For example, one vehicle without
                // IsPrimaryVehicle fails the whole Data.invoke call.
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val vehicleID = reader.readString(RESPONSE_FIELDS[1])!!
                val vehicleType = reader.readString(RESPONSE_FIELDS[2])
                val vehicleNickname = reader.readString(RESPONSE_FIELDS[3])
                val isPrimaryVehicle = reader.readBoolean(RESPONSE_FIELDS[4])!!
                // The nested object is built by Numberplate.invoke and asserted non-null, matching
                // the non-optional Numberplate field.
                val numberplate = reader.readObject<Numberplate>(RESPONSE_FIELDS[5]) { reader ->
                    Numberplate.invoke(reader)
                }!!
                return GetVehiclesForUser(
                    __typename = __typename,
                    vehicleID = vehicleID,
                    vehicleType = vehicleType,
                    vehicleNickname = vehicleNickname,
                    isPrimaryVehicle = isPrimaryVehicle,
                    numberplate = numberplate
                )
            }

            fun Mapper(): ResponseFieldMapper<GetVehiclesForUser> = ResponseFieldMapper { invoke(it) }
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
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                // Written as an Int, which mirrors the readInt call in invoke.
                writer.writeInt(RESPONSE_FIELDS[1], numberplateID)
                writer.writeString(RESPONSE_FIELDS[2], numberplate)
                writer.writeString(RESPONSE_FIELDS[3], countryCode)
                writer.writeString(RESPONSE_FIELDS[4], stateCode)
                writer.writeBoolean(RESPONSE_FIELDS[5], aNPREnabled)
            }

        companion object {
            /**
             * StateCode and ANPREnabled are the only optional fields, which is why stateCode and
             * aNPREnabled are the only nullable properties.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("NumberplateID", "NumberplateID", null, false, null),
        ResponseField.forString("Numberplate", "Numberplate", null, false, null),
        ResponseField.forString("CountryCode", "CountryCode", null, false, null),
        ResponseField.forString("StateCode", "StateCode", null, true, null),
        ResponseField.forBoolean("ANPREnabled", "ANPREnabled", null, true, null)
      )

            operator fun invoke(reader: ResponseReader): Numberplate {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                // readInt returns a nullable Int; !! turns it into the non-null property and
                // throws if the field is absent.
                val numberplateID = reader.readInt(RESPONSE_FIELDS[1])!!
                val numberplate = reader.readString(RESPONSE_FIELDS[2])!!
                val countryCode = reader.readString(RESPONSE_FIELDS[3])!!
                val stateCode = reader.readString(RESPONSE_FIELDS[4])
                // Kept as a nullable Boolean, so an absent value stays distinct from false.
                val aNPREnabled = reader.readBoolean(RESPONSE_FIELDS[5])
                return Numberplate(
                    __typename = __typename,
                    numberplateID = numberplateID,
                    numberplate = numberplate,
                    countryCode = countryCode,
                    stateCode = stateCode,
                    aNPREnabled = aNPREnabled
                )
            }

            fun Mapper(): ResponseFieldMapper<Numberplate> = ResponseFieldMapper { invoke(it) }
        }
    }

    companion object {
        const val OPERATION_ID: String =
                "5f1e88ff78e6b8c71830b170df14dd38cb423786fe1817750ac89549a9cd767a"

        /**
         * trimMargin strips each line up to and including its leading '|', and minify then
         * compacts the text. The field names must match the RESPONSE_FIELDS names exactly,
         * including capitalisation; otherwise the readers get null and the !! assertions throw.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
        |query GetVehiclesForUser {
        |  getVehiclesForUser {
        |    __typename
        |    VehicleID
        |    VehicleType
        |    VehicleNickname
        |    IsPrimaryVehicle
        |    Numberplate {
        |      __typename
        |      NumberplateID
        |      Numberplate
        |      CountryCode
        |      StateCode
        |      ANPREnabled
        |    }
        |  }
        |}
        """.trimMargin())

        /**
         * Returns the same name that follows `query` in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "GetVehiclesForUser"
        }
    }
}
