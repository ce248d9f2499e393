/*
 * Defines one GraphQL query, SearchLocations, for the Apollo Android client: it holds the search
 * text and the optional coordinates and result limit, and turns them into request variables and a
 * request body. The JSON reply is parsed through the Data and SearchLocation readers, which walk
 * their RESPONSE_FIELDS arrays in index order. The same arrays drive the marshallers that write
 * the objects back out. Variable names have to agree in four places: QUERY_DOCUMENT, valueMap,
 * marshal and the Data field arguments.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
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
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Only text is required; each other input defaults to Input.absent(), so it is left out of the
 * request rather than sent as null.
 */
data class SearchLocationsQuery(
    val text: String,
    val latitude: Input<Double> = Input.absent(),
    val longitude: Input<Double> = Input.absent(),
    val limit: Input<Int> = Input.absent()
) : Query<SearchLocationsQuery.Data, SearchLocationsQuery.Data, Operation.Variables> {
    override fun operationId(): String = OPERATION_ID
    override fun queryDocument(): String = QUERY_DOCUMENT
    override fun name(): OperationName = OPERATION_NAME

    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // An absent Input omits its key. A defined Input that holds null still writes the key with
        // a null value. Example: SearchLocationsQuery("Oslo", limit = Input.fromNullable(5)) gives
        // {text=Oslo, limit=5} with no latitude or longitude keys.
        override fun valueMap(): Map<String, Any?> {
            val result = mutableMapOf<String, Any?>()
            result["text"] = text
            if (latitude.defined) {
                result["latitude"] = latitude.value
            }
            if (longitude.defined) {
                result["longitude"] = longitude.value
            }
            if (limit.defined) {
                result["limit"] = limit.value
            }
            return result
        }

        // Writes the same keys under the same defined checks as valueMap. A variable added to one
        // method has to be added to the other, or the two views of the variables will disagree.
        override fun marshaller(): InputFieldMarshaller {
            return object : InputFieldMarshaller {
                override fun marshal(writer: InputFieldWriter) {
                    writer.writeString("text", text)
                    if (latitude.defined) {
                        writer.writeDouble("latitude", latitude.value)
                    }
                    if (longitude.defined) {
                        writer.writeDouble("longitude", longitude.value)
                    }
                    if (limit.defined) {
                        writer.writeInt("limit", limit.value)
                    }
                }
            }
        }
    }

    /**
     * Data serves as both the raw and the wrapped result type, so the wrapped result is the data
     * as it arrived.
     */
    override fun wrapData(data: Data?) = data

    override fun variables(): Operation.Variables = variables

    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return ResponseFieldMapper {
            Data(it)
        }
    }

    /**
     * Each of the other parse overloads ends up here, with the default adapters standing in when
     * none are given.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Copies the bytes into an okio Buffer so the BufferedSource path can read them.
     */
    @Throws(IOException::class)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    @Throws(IOException::class)
    override fun parse(source: BufferedSource): Response<Data> =
        parse(source, ScalarTypeAdapters.DEFAULT)

    @Throws(IOException::class)
    override fun parse(byteString: ByteString): Response<Data> =
        parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Both short forms always embed the full query text and never request automatic persisted
     * queries.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters) =
        OperationRequestBodyComposer.compose(
            operation = this,
            autoPersistQueries = false,
            withQueryDocument = true,
            scalarTypeAdapters = scalarTypeAdapters
        )

    override fun composeRequestBody() =
        OperationRequestBodyComposer.compose(
            operation = this,
            autoPersistQueries = false,
            withQueryDocument = true,
            scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
        )

    /**
     * Lets the caller choose whether to send the document and whether to use automatic persisted
     * queries.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ) = OperationRequestBodyComposer.compose(
            operation = this,
            autoPersistQueries = autoPersistQueries,
            withQueryDocument = withQueryDocument,
            scalarTypeAdapters = scalarTypeAdapters
        )

    data class Data(
        val searchLocations: List<SearchLocation?>
    ) : Operation.Data {
        // Null list entries are written as null objects. Non-null entries use their own
        // marshaller.
        override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                val `$fields` = RESPONSE_FIELDS
                writer.writeList(
                    field = `$fields`[0],
                    values = searchLocations
                ) { `value`, listItemWriter ->
                    `value`?.forEach { it ->
                        listItemWriter.writeObject(
                            if (it == null) null else
                            it.marshaller())
                    }
                }
            }
        }

        companion object {
            /**
             * Each argument is a Variable reference whose variableName ties it to a query
             * variable. optional = false marks the list itself as required.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forList(
                    responseName = "searchLocations",
                    fieldName = "searchLocations",
                    arguments = mapOf<String,Any?>(
                        "text" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "text"
                        ),
                        "latitude" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "latitude"
                        ),
                        "longitude" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "longitude"
                        ),
                        "limit" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "limit"
                        )
                    ),
                    optional = false,
                    conditions = null
                )
            )

            /**
             * The !! throws if the reader returns a null list. Null entries inside the list are
             * still kept, because the element type is SearchLocation?.
             */
            operator fun invoke(reader: ResponseReader) = Data(
                searchLocations = reader.readList(RESPONSE_FIELDS[0]) { listItemReader ->
                    listItemReader.readObject { reader ->
                        SearchLocation(reader)
                    }
                }!!
            )

            fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader ->
                Data(reader)
            }
        }
    }

    /**
     * __typename defaults to LocationSearchResult when built in code. When parsed, the value comes
     * from the response.
     */
    data class SearchLocation(
        val __typename: String = "LocationSearchResult",
        val locationID: String,
        val name: String,
        val regionCountry: String,
        val latitude: Double,
        val longitude: Double,
        val timezone: String?
    ) {
        /**
         * Each write uses the RESPONSE_FIELDS entry at the matching index, so reordering either
         * side pairs a value with the wrong field.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                val `$fields` = RESPONSE_FIELDS
                writer.writeString(`$fields`[0], __typename)
                writer.writeString(`$fields`[1], locationID)
                writer.writeString(`$fields`[2], name)
                writer.writeString(`$fields`[3], regionCountry)
                writer.writeDouble(`$fields`[4], latitude)
                writer.writeDouble(`$fields`[5], longitude)
                writer.writeString(`$fields`[6], timezone)
            }
        }

        companion object {
            /**
             * Response keys are capitalised (LocationID, Name and so on) to match the selection in
             * QUERY_DOCUMENT. Only Timezone is flagged optional.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("LocationID", "LocationID", null, false, null),
                ResponseField.forString("Name", "Name", null, false, null),
                ResponseField.forString("RegionCountry", "RegionCountry", null, false, null),
                ResponseField.forDouble("Latitude", "Latitude", null, false, null),
                ResponseField.forDouble("Longitude", "Longitude", null, false, null),
                ResponseField.forString("Timezone", "Timezone", null, true, null)
            )

            /**
             * Every field except timezone goes through !!, so a missing or null value throws while
             * the result is being parsed.
             */
            operator fun invoke(reader: ResponseReader) = SearchLocation(
                __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                locationID = reader.readString(RESPONSE_FIELDS[1])!!,
                name = reader.readString(RESPONSE_FIELDS[2])!!,
                regionCountry = reader.readString(RESPONSE_FIELDS[3])!!,
                latitude = reader.readDouble(RESPONSE_FIELDS[4])!!,
                longitude = reader.readDouble(RESPONSE_FIELDS[5])!!,
                timezone = reader.readString(RESPONSE_FIELDS[6])
            )

            fun Mapper(): ResponseFieldMapper<SearchLocation> = ResponseFieldMapper { reader ->
                SearchLocation(reader)
            }
        }
    }

    companion object {
        /**
         * Returned by operationId(). It is not part of the document text.
         */
        const val OPERATION_ID: String = "cd3aab42ca8df3d02edbafed252dba44f7bc1c228c1e9cec69a77831fda36d79"
        /**
         * ${"$"} puts a literal dollar sign into the raw string for GraphQL variables. The
         * minifier compacts the trimmed text before it is stored.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
                """
                query SearchLocations(${"$"}text: String!, ${"$"}latitude: Float, ${"$"}longitude: Float, ${"$"}limit: Int) {
                  searchLocations(text: ${"$"}text, latitude: ${"$"}latitude, longitude: ${"$"}longitude, limit: ${"$"}limit) {
                    __typename
                    LocationID
                    Name
                    RegionCountry
                    Latitude
                    Longitude
                    Timezone
                  }
                }
                """.trimIndent()
            )

        /**
         * Returns the same name that the query declares in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "SearchLocations"
        }
    }
}
