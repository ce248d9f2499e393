/*
 * Sends one GraphQL query that searches sites using optional location, category, status, service,
 * date and token filters plus a required maximum distance, and turns the reply into a list of
 * integer site ids. The constructor arguments feed the variables object. That object supplies both
 * a name-to-value map and a marshaller that writes the request variables. The request composer
 * combines those variables with the query document and operation id into a request body. On the
 * way back, the parse overloads hand the bytes to the response parser, which uses
 * responseFieldMapper to build Data and then the nested result. The marshallers on Data and on the
 * nested result write a parsed response back out through the same field definitions.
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
 * Each filter is wrapped in Input, so Input.absent() leaves that variable out of the request
 * entirely, while a defined Input sends its value even when that value is null. maxDistance is a
 * plain Int, is always sent, and matches the required Int! in the query document.
 */
data class GetSecureCarParkBySearchParametersQuery(
    val latitude: Input<Double> = Input.absent(),
    val longitude: Input<Double> = Input.absent(),
    val maxDistance: Int,
    val categories: Input<List<String>> = Input.absent(),
    val onlineStatuses: Input<List<String>> = Input.absent(),
    val availableServices: Input<List<String>> = Input.absent(),
    val entryDateTime: Input<String> = Input.absent(),
    val exitDateTime: Input<String> = Input.absent(),
    val isMultiDay: Input<Boolean> = Input.absent(),
    val searchTokens: Input<String> = Input.absent()
) : Query<GetSecureCarParkBySearchParametersQuery.Data, GetSecureCarParkBySearchParametersQuery.Data, Operation.Variables> {
    @Transient
    private val variables = object : Operation.Variables() {
        // Adds a key only for inputs that are defined, apart from maxDistance, which is always
        // added. For example, a query built with only maxDistance = 5000 yields the map
        // {maxDistance=5000}.
        override fun valueMap(): Map<String, Any?> {
            val map = mutableMapOf<String, Any?>()
            if (latitude.defined) {
                map["latitude"] = latitude.value
            }
            if (longitude.defined) {
                map["longitude"] = longitude.value
            }
            map["maxDistance"] = maxDistance
            if (categories.defined) {
                map["categories"] = categories.value
            }
            if (onlineStatuses.defined) {
                map["onlineStatuses"] = onlineStatuses.value
            }
            if (availableServices.defined) {
                map["availableServices"] = availableServices.value
            }
            if (entryDateTime.defined) {
                map["entryDateTime"] = entryDateTime.value
            }
            if (exitDateTime.defined) {
                map["exitDateTime"] = exitDateTime.value
            }
            if (isMultiDay.defined) {
                map["isMultiDay"] = isMultiDay.value
            }
            if (searchTokens.defined) {
                map["searchTokens"] = searchTokens.value
            }
            return map
        }

            // Writes the same set of variables as valueMap, in the same order and under the same
            // names, but with typed writer calls for each variable.
            override fun marshaller(): InputFieldMarshaller {
                return InputFieldMarshaller.invoke { writer ->
                    if (latitude.defined) {
                        writer.writeDouble("latitude", latitude.value)
                    }
                    if (longitude.defined) {
                        writer.writeDouble("longitude", longitude.value)
                    }
                    writer.writeInt("maxDistance", maxDistance)
                    if (categories.defined) {
                        // For a defined list, each string is written in its original order. A
                        // defined but null list reaches writeList as a null list writer rather
                        // than as an empty list.
                        writer.writeList("categories", categories.value?.let { value ->
                            InputFieldWriter.ListWriter { listItemWriter ->
                                value.forEach { listItem ->
                                    listItemWriter.writeString(listItem)
                                }
                            }
                        })
                    }
                    if (onlineStatuses.defined) {
                        writer.writeList("onlineStatuses", onlineStatuses.value?.let { value ->
                            InputFieldWriter.ListWriter { listItemWriter ->
                                value.forEach { listItem ->
                                    listItemWriter.writeString(listItem)
                                }
                            }
                        })
                    }
                    if (availableServices.defined) {
                        writer.writeList("availableServices", availableServices.value?.let { value ->
                            InputFieldWriter.ListWriter { listItemWriter ->
                                value.forEach { listItem ->
                                    listItemWriter.writeString(listItem)
                                }
                            }
                        })
                    }
                    if (entryDateTime.defined) {
                        writer.writeString("entryDateTime", entryDateTime.value)
                    }
                    if (exitDateTime.defined) {
                        writer.writeString("exitDateTime", exitDateTime.value)
                    }
                    if (isMultiDay.defined) {
                        writer.writeBoolean("isMultiDay", isMultiDay.value)
                    }
                    if (searchTokens.defined) {
                        writer.writeString("searchTokens", searchTokens.value)
                    }
                }
            }
        }

    /**
     * Returns the fixed identifier from the companion object.
     */
    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    override fun variables(): Operation.Variables = variables

    /**
     * Used by the response parser to turn the response data object into Data, starting at the root
     * field.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return ResponseFieldMapper.invoke { responseReader ->
            Data.invoke(responseReader)
        }
    }

    /**
     * Returns the data unchanged, because this query uses Data both as the parsed type and as the
     * type callers receive.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * All parse overloads end up here, passing this operation so the parser can reach
     * responseFieldMapper.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
        return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
    }

    /**
     * Copies the bytes into a fresh Buffer so the BufferedSource overload can read them.
     */
    @Throws(IOException::class)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
        return parse(Buffer().write(byteString), scalarTypeAdapters)
    }

    /**
     * Uses the default scalar adapters, since the query declares only built-in scalar types.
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
     * Passes false for persisted queries and true for including the document, so the full query
     * text goes into the body.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)
    }

    override fun composeRequestBody(): ByteString {
        return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)
    }

    /**
     * Lets the caller choose both flags instead of using the fixed false/true pair above.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString {
        return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
    }

    /**
     * Holds the nested search result. siteIds can be null as a whole, and each entry in it can
     * also be null.
     */
    data class GetSecureCarParkBySearchParameters(
        val __typename: String = "SecureSearchSites",
        val siteIds: List<Int?>?
    ) {
        /**
         * Writes the fields in the same order as RESPONSE_FIELDS. When siteIds is null, the
         * ?.forEach writes no items.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeList(RESPONSE_FIELDS[1], siteIds) { value, listItemWriter ->
                    value?.forEach {
                        listItemWriter.writeInt(it)
                    }
                }
            }
        }

        companion object {
            /**
             * The indexes are tied to the reads and writes in invoke and marshaller. Index 0 is
             * required and index 1 is optional. The response name SiteIds must match the
             * capitalisation used in the query document.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forList("SiteIds", "SiteIds", null, true, null)
            )

            /**
             * The !! throws a NullPointerException if the response has no __typename value. Each
             * list element is read as an Int.
             */
            fun invoke(reader: ResponseReader): GetSecureCarParkBySearchParameters {
                return GetSecureCarParkBySearchParameters(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    siteIds = reader.readList(RESPONSE_FIELDS[1]) { it.readInt() }
                )
            }

            /**
             * Wraps invoke so the nested result can be passed around as a mapper.
             */
            fun Mapper(): ResponseFieldMapper<GetSecureCarParkBySearchParameters> {
                return ResponseFieldMapper.invoke { responseReader ->
                    GetSecureCarParkBySearchParameters.invoke(responseReader)
                }
            }
        }
    }

    /**
     * The root of the response. The field is nullable, so a null search result parses to
     * Data(null) rather than failing.
     */
    data class Data(
        val getSecureCarParkBySearchParameters: GetSecureCarParkBySearchParameters?
    ) : Operation.Data {
        /**
         * A null result passes a null marshaller to writeObject, so no nested fields are written.
         */
        override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeObject(RESPONSE_FIELDS[0], getSecureCarParkBySearchParameters?.marshaller())
            }
        }

        companion object {
            /**
             * Describes the root field's arguments as references to variables by name. Each
             * variableName must therefore match a key written by valueMap and a variable declared
             * in the query document.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject(
                    "getSecureCarParkBySearchParameters",
                    "getSecureCarParkBySearchParameters",
                    mapOf(
                        "latitude" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "latitude"
                        ),
                        "longitude" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "longitude"
                        ),
                        "maxDistance" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "maxDistance"
                        ),
                        "categories" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "categories"
                        ),
                        "onlineStatuses" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "onlineStatuses"
                        ),
                        "availableServices" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "availableServices"
                        ),
                        "entryDateTime" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "entryDateTime"
                        ),
                        "exitDateTime" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "exitDateTime"
                        ),
                        "isMultiDay" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "isMultiDay"
                        ),
                        "searchTokens" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "searchTokens"
                        )
                    ),
                    true,
                    null
                )
            )

            /**
             * readObject calls the lambda only for a present object and gives it a reader scoped
             * to that nested object.
             */
            fun invoke(reader: ResponseReader): Data {
                return Data(
                    getSecureCarParkBySearchParameters = reader.readObject(RESPONSE_FIELDS[0]) { reader ->
                        GetSecureCarParkBySearchParameters.invoke(reader)
                    }
                )
            }

            /**
             * Same mapping as responseFieldMapper, exposed on Data itself.
             */
            fun Mapper(): ResponseFieldMapper<Data> {
                return ResponseFieldMapper.invoke { responseReader ->
                    Data.invoke(responseReader)
                }
            }
        }
    }

    companion object {
        /**
         * Fixed identifier for this operation, returned by operationId.
         */
        const val OPERATION_ID: String =
            "e1a44721d03e48c5b2a7d8e719a3d60a3ee85407bc826ec0eef032a7a4cb3f2c"

        /**
         * Built once when the class loads. Each ${'$'} produces a literal dollar sign in front of
         * a GraphQL variable name instead of starting a Kotlin template. trimMargin strips the
         * indentation up to each '|'. The declared types match the constructor: only maxDistance
         * is non-null.
         */
        val QUERY_DOCUMENT: String = kotlin.run {
            val query: String =
                """
          |query GetSecureCarParkBySearchParameters(${'$'}latitude: Float, ${'$'}longitude: Float, ${'$'}maxDistance: Int!, ${'$'}categories: [String], ${'$'}onlineStatuses: [String], ${'$'}availableServices: [String], ${'$'}entryDateTime: String, ${'$'}exitDateTime: String, ${'$'}isMultiDay: Boolean, ${'$'}searchTokens: String) {
          |  getSecureCarParkBySearchParameters(latitude: ${'$'}latitude, longitude: ${'$'}longitude, maxDistance: ${'$'}maxDistance, categories: ${'$'}categories, onlineStatuses: ${'$'}onlineStatuses, availableServices: ${'$'}availableServices, entryDateTime: ${'$'}entryDateTime, exitDateTime: ${'$'}exitDateTime, isMultiDay: ${'$'}isMultiDay, searchTokens: ${'$'}searchTokens) {
          |    __typename
          |    SiteIds
          |  }
          |}
          """.trimMargin()
            // Minifies the query text; queryDocument returns the minified string.
            QueryDocumentMinifier.minify(query)
        }

        /**
         * The name returned by name(). It matches the operation name written in the query
         * document.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "GetSecureCarParkBySearchParameters"
        }
    }
}
