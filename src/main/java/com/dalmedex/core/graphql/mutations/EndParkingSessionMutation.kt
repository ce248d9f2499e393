/*
 * Builds the request for a GraphQL mutation that ends a parking session and parses its reply,
 * using the Apollo runtime API. Up to seven optional arguments are held as Input wrappers, and
 * only the defined ones become request variables. composeRequestBody hands the operation to
 * OperationRequestBodyComposer, which pairs the minified QUERY_DOCUMENT with those variables. The
 * parse overloads all reach SimpleOperationResponseParser, which builds Data through
 * responseFieldMapper. Data then reads EndParkingSession and its Failover, Site and OverstayCharge
 * children through companion invoke functions keyed by each type's RESPONSE_FIELDS array, and each
 * marshaller writes those fields back in the same index order.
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
import java.io.IOException

/**
 * Every argument defaults to Input.absent(), so its defined flag is false and it is left out of
 * the variables entirely. A defined Input whose value is null is still sent, as an explicit null.
 */
data class EndParkingSessionMutation(
    val accessCode: Input<String?> = Input.absent(),
    val latitude: Input<Double?> = Input.absent(),
    val longitude: Input<Double?> = Input.absent(),
    val nodeId: Input<Int?> = Input.absent(),
    val manualSessionId: Input<Int?> = Input.absent(),
    val manualEndTime: Input<Int?> = Input.absent(),
    val honestyMode: Input<Boolean?> = Input.absent()
) : Mutation<EndParkingSessionMutation.Data, EndParkingSessionMutation.Data, Operation.Variables> {
    override fun operationId(): String {
        return OPERATION_ID
    }

    override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    override fun name(): OperationName {
        return OPERATION_NAME
    }

    /**
     * The main parse path, which the other three overloads funnel into; the parser reads the JSON
     * reply and uses responseFieldMapper() to turn the data section into Data.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
        return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
    }

    /**
     * Copies the bytes into a fresh okio Buffer so they can be read as a BufferedSource by the
     * overload above.
     */
    @Throws(IOException::class)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
        return parse(Buffer().write(byteString), scalarTypeAdapters)
    }

    /**
     * Uses ScalarTypeAdapters.DEFAULT, so no custom scalar adapters apply on this path.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource): Response<Data> {
        return parse(source, ScalarTypeAdapters.DEFAULT)
    }

    @Throws(IOException::class)
    override fun parse(byteString: ByteString): Response<Data> {
        return parse(byteString, ScalarTypeAdapters.DEFAULT)
    }

    /**
     * Passes autoPersistQueries = false and withQueryDocument = true, so the full query text
     * always travels in the body; the three-argument overload below lets callers change both
     * flags.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)
    }

    override fun composeRequestBody(): ByteString {
        return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)
    }

    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
            scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
    }

    /**
     * Data is both the raw and the wrapped data type here, so the value passes through unchanged.
     */
    override fun wrapData(data: Data?): Data? {
        return data
    }

    override fun variables(): Operation.Variables {
        return variables
    }

    /**
     * A new mapper per call that builds Data from the root reader through Data's companion invoke.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return ResponseFieldMapper.invoke { responseReader -> Data(responseReader) }
    }

    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // Adds a key only when its Input is defined. For example, with only latitude and longitude
        // defined, the map holds exactly those two entries and the other five names are absent
        // rather than null. The keys must match the $-variable names in QUERY_DOCUMENT.
        override fun valueMap(): Map<String, Any?> {
            val result = mutableMapOf<String, Any?>()
            if (accessCode.defined) {
                result["accessCode"] = this@EndParkingSessionMutation.accessCode.value
            }
            if (latitude.defined) {
                result["latitude"] = this@EndParkingSessionMutation.latitude.value
            }
            if (longitude.defined) {
                result["longitude"] = this@EndParkingSessionMutation.longitude.value
            }
            if (nodeId.defined) {
                result["nodeId"] = this@EndParkingSessionMutation.nodeId.value
            }
            if (manualSessionId.defined) {
                result["manualSessionId"] = this@EndParkingSessionMutation.manualSessionId.value
            }
            if (manualEndTime.defined) {
                result["manualEndTime"] = this@EndParkingSessionMutation.manualEndTime.value
            }
            if (honestyMode.defined) {
                result["honestyMode"] = this@EndParkingSessionMutation.honestyMode.value
            }
            return result
        }

        // Writes the same defined arguments as valueMap, in the same order, each with a writer
        // typed to its GraphQL variable. latitude and longitude are declared Float in the document
        // and written with writeDouble. Keep this block and valueMap in step when adding or
        // renaming an argument.
        override fun marshaller(): InputFieldMarshaller {
            return InputFieldMarshaller.invoke { writer ->
                if (accessCode.defined) {
                    writer.writeString("accessCode", accessCode.value)
                }
                if (latitude.defined) {
                    writer.writeDouble("latitude", latitude.value)
                }
                if (longitude.defined) {
                    writer.writeDouble("longitude", longitude.value)
                }
                if (nodeId.defined) {
                    writer.writeInt("nodeId", nodeId.value)
                }
                if (manualSessionId.defined) {
                    writer.writeInt("manualSessionId", manualSessionId.value)
                }
                if (manualEndTime.defined) {
                    writer.writeInt("manualEndTime", manualEndTime.value)
                }
                if (honestyMode.defined) {
                    writer.writeBoolean("honestyMode", honestyMode.value)
                }
            }
        }
    }

    /**
     * Root of the reply. endParkingSession is nullable, so a reply with a null or missing field
     * still parses, to Data(null).
     */
    data class Data(
        val endParkingSession: EndParkingSession?
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller {
            // Writes the root field through the child's marshaller, or writes null when there is
            // no session object.
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeObject(RESPONSE_FIELDS[0], endParkingSession?.marshaller())
            }
        }

        companion object {
            /**
             * A single root field whose argument map binds each server argument to the request
             * variable of the same name through kind "Variable". The true flag marks the field as
             * optional.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject("endParkingSession", "endParkingSession", mapOf(
                    "accessCode" to mapOf(
                        "kind" to "Variable",
                        "variableName" to "accessCode"
                    ),
                    "latitude" to mapOf(
                        "kind" to "Variable",
                        "variableName" to "latitude"
                    ),
                    "longitude" to mapOf(
                        "kind" to "Variable",
                        "variableName" to "longitude"
                    ),
                    "nodeId" to mapOf(
                        "kind" to "Variable",
                        "variableName" to "nodeId"
                    ),
                    "manualSessionId" to mapOf(
                        "kind" to "Variable",
                        "variableName" to "manualSessionId"
                    ),
                    "manualEndTime" to mapOf(
                        "kind" to "Variable",
                        "variableName" to "manualEndTime"
                    ),
                    "honestyMode" to mapOf(
                        "kind" to "Variable",
                        "variableName" to "honestyMode"
                    )
                        ), true, null)
            )

            /**
             * readObject hands a nested reader to the lambda, which builds EndParkingSession from
             * that sub-object.
             */
            operator fun invoke(reader: ResponseReader): Data {
                return Data(endParkingSession = reader.readObject<EndParkingSession>(RESPONSE_FIELDS[0]) { reader -> EndParkingSession(reader) })
            }

            fun Mapper(): ResponseFieldMapper<Data> {
                return ResponseFieldMapper.invoke { reader -> invoke(reader) }
            }
        }
    }

    /**
     * Result of ending a session. Only __typename is required; the fees, duration, result text,
     * credit and three nested objects may all be null.
     */
    data class EndParkingSession(
        val __typename: String = "EndParkingSession",
        val finalFee: Double?,
        val finalDuration: Int?,
        val result: String?,
        val creditUsed: Double?,
        val failover: Failover?,
        val site: Site?,
        val overstayCharge: OverstayCharge?
    ) {
        /**
         * Index i here must name the same field as RESPONSE_FIELDS[i] in the companion. A null
         * nested object is written as null instead of calling its marshaller.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeDouble(RESPONSE_FIELDS[1], finalFee)
                writer.writeInt(RESPONSE_FIELDS[2], finalDuration)
                writer.writeString(RESPONSE_FIELDS[3], result)
                writer.writeDouble(RESPONSE_FIELDS[4], creditUsed)
                writer.writeObject(RESPONSE_FIELDS[5], failover?.marshaller())
                writer.writeObject(RESPONSE_FIELDS[6], site?.marshaller())
                writer.writeObject(RESPONSE_FIELDS[7], overstayCharge?.marshaller())
            }
        }

        companion object {
            /**
             * The response names are capitalised exactly as selected in QUERY_DOCUMENT (FinalFee,
             * Result and so on), so they must change together with it. The fourth argument, the
             * optional flag, is false only for __typename.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forDouble("FinalFee", "FinalFee", null, true, null),
                ResponseField.forInt("FinalDuration", "FinalDuration", null, true, null),
                ResponseField.forString("Result", "Result", null, true, null),
                ResponseField.forDouble("CreditUsed", "CreditUsed", null, true, null),
                ResponseField.forObject("Failover", "Failover", null, true, null),
                ResponseField.forObject("Site", "Site", null, true, null),
                ResponseField.forObject("OverstayCharge", "OverstayCharge", null, true, null)
            )

            /**
             * The !! on __typename throws a NullPointerException, and the whole parse fails, if
             * the server omits it. Every other field is read as nullable and stored as returned.
             */
            operator fun invoke(reader: ResponseReader): EndParkingSession {
                return EndParkingSession(__typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    finalFee = reader.readDouble(RESPONSE_FIELDS[1]),
                    finalDuration = reader.readInt(RESPONSE_FIELDS[2]),
                    result = reader.readString(RESPONSE_FIELDS[3]),
                    creditUsed = reader.readDouble(RESPONSE_FIELDS[4]),
                    failover = reader.readObject<Failover>(RESPONSE_FIELDS[5]) { reader -> Failover(reader) },
                    site = reader.readObject<Site>(RESPONSE_FIELDS[6]) { reader -> Site(reader) },
                    overstayCharge = reader.readObject<OverstayCharge>(RESPONSE_FIELDS[7]) { reader ->
                        OverstayCharge(reader)
                    })
            }

            fun Mapper(): ResponseFieldMapper<EndParkingSession> {
                return ResponseFieldMapper.invoke { reader -> invoke(reader) }
            }
        }
    }

    /**
     * A nested object of two nullable strings returned inside EndParkingSession; only __typename
     * is required.
     */
    data class Failover(
        val __typename: String = "FailoverCommand",
        val command: String?,
        val iv: String?
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeString(RESPONSE_FIELDS[1], command)
                writer.writeString(RESPONSE_FIELDS[2], iv)
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("command", "command", null, true, null),
                ResponseField.forString("iv", "iv", null, true, null)
            )

            /**
             * Same pattern as the parent: __typename is forced non-null, and command and iv may be
             * null.
             */
            operator fun invoke(reader: ResponseReader): Failover {
                return Failover(__typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    command = reader.readString(RESPONSE_FIELDS[1]),
                    iv = reader.readString(RESPONSE_FIELDS[2]))
            }

            fun Mapper(): ResponseFieldMapper<Failover> {
                return ResponseFieldMapper.invoke { reader -> invoke(reader) }
            }
        }
    }

    /**
     * Site details; unlike the parent, every field is declared non-null in both the schema flags
     * and the Kotlin types.
     */
    data class Site(
        val __typename: String = "Site",
        val siteID: Int,
        val name: String,
        val currency: String
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeInt(RESPONSE_FIELDS[1], siteID)
                writer.writeString(RESPONSE_FIELDS[2], name)
                writer.writeString(RESPONSE_FIELDS[3], currency)
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forInt("SiteID", "SiteID", null, false, null),
                ResponseField.forString("Name", "Name", null, false, null),
                ResponseField.forString("Currency", "Currency", null, false, null)
            )

            /**
             * Each read is forced with !!, so one missing SiteID, Name or Currency throws and
             * fails the parse of the whole reply, not just this object.
             */
            operator fun invoke(reader: ResponseReader): Site {
                return Site(__typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    siteID = reader.readInt(RESPONSE_FIELDS[1])!!,
                    name = reader.readString(RESPONSE_FIELDS[2])!!,
                    currency = reader.readString(RESPONSE_FIELDS[3])!!)
            }

            fun Mapper(): ResponseFieldMapper<Site> {
                return ResponseFieldMapper.invoke { reader -> invoke(reader) }
            }
        }
    }

    /**
     * Overstay details, all non-null, read and written with the same index layout as the other
     * nested types.
     */
    data class OverstayCharge(
        val __typename: String = "OverstayCharge",
        val referenceID: String,
        val overstayFee: Double,
        val overstayDuration: Int
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeString(RESPONSE_FIELDS[1], referenceID)
                writer.writeDouble(RESPONSE_FIELDS[2], overstayFee)
                writer.writeInt(RESPONSE_FIELDS[3], overstayDuration)
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("ReferenceID", "ReferenceID", null, false, null),
                ResponseField.forDouble("OverstayFee", "OverstayFee", null, false, null),
                ResponseField.forInt("OverstayDuration", "OverstayDuration", null, false, null)
            )

            /**
             * As with Site, a null in any of the four fields throws a NullPointerException, which
             * rejects the entire response.
             */
            operator fun invoke(reader: ResponseReader): OverstayCharge {
                return OverstayCharge(__typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    referenceID = reader.readString(RESPONSE_FIELDS[1])!!,
                    overstayFee = reader.readDouble(RESPONSE_FIELDS[2])!!,
                    overstayDuration = reader.readInt(RESPONSE_FIELDS[3])!!)
            }

            fun Mapper(): ResponseFieldMapper<OverstayCharge> {
                return ResponseFieldMapper.invoke { reader -> invoke(reader) }
            }
        }
    }

    companion object {
        /**
         * A fixed literal returned by operationId(). Editing QUERY_DOCUMENT does not change it, so
         * the two must be kept matched by hand.
         */
        const val OPERATION_ID: String = "ea92e6619d6baf3ff410ba93165abe30286f3e8e307a57952c0128d2e3ca68e1"

        /**
         * Inside the raw string, ${'$'} yields a literal $ because a bare $ would start a Kotlin
         * string template. minify collapses the whitespace before the text is stored and sent.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
    mutation EndParkingSession(${'$'}accessCode: String, ${'$'}latitude: Float, ${'$'}longitude: Float, ${'$'}nodeId: Int, ${'$'}manualSessionId: Int, ${'$'}manualEndTime: Int, ${'$'}honestyMode: Boolean) {
      endParkingSession(accessCode: ${'$'}accessCode, latitude: ${'$'}latitude, longitude: ${'$'}longitude, nodeId: ${'$'}nodeId, manualSessionId: ${'$'}manualSessionId, manualEndTime: ${'$'}manualEndTime, honestyMode: ${'$'}honestyMode) {
        __typename
        FinalFee
        FinalDuration
        Result
        CreditUsed
        Failover {
          __typename
          command
          iv
        }
        Site {
          __typename
          SiteID
          Name
          Currency
        }
        OverstayCharge {
          __typename
          ReferenceID
          OverstayFee
          OverstayDuration
        }
      }
    }
    """
        )

        /**
         * The same name as the mutation declared in QUERY_DOCUMENT; name() returns it for this
         * operation.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "EndParkingSession"
        }
    }
}
