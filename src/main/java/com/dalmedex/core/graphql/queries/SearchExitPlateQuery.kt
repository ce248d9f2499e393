/*
 * Represents one GraphQL query that looks up exit-plate records by plate, site and entry time,
 * with an optional match mode, and handles both encoding its request and decoding its response.
 * The four constructor values feed the variables object, which builds the variable map and writes
 * the request's variables. OperationRequestBodyComposer combines those variables with the minified
 * document or the operation ID. On the way back, SimpleOperationResponseParser calls
 * responseFieldMapper to build Data, which reads a list of SearchExitPlate objects. Each
 * marshaller writes the same fields back, in the same RESPONSE_FIELDS order its reader uses.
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
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import com.dalmedex.core.graphql.type.MatchType
import okio.Buffer
import okio.BufferedSource
import okio.ByteString
import java.io.IOException

/**
 * Equality, hashing and copy cover only these four constructor values; the variables property
 * declared in the body takes no part in them.
 */
data class SearchExitPlateQuery(
    val plate: String,
    val siteId: Int,
    val entryTimestamp: Int,
    val match: Input<MatchType> = Input.absent()
) : Query<SearchExitPlateQuery.Data, SearchExitPlateQuery.Data, Operation.Variables> {

    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun wrapData(data: Data?): Data? = data

    /**
     * Returns the same object on every call, but its valueMap builds a new map each time from the
     * current constructor values.
     */
    override fun variables(): Operation.Variables = variables

    override fun name(): OperationName = OPERATION_NAME

    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data(it) }

    /**
     * The other three parse overloads all end here: byte strings are wrapped in a Buffer, and a
     * missing adapter set falls back to ScalarTypeAdapters.DEFAULT.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    @Throws(IOException::class)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString) as BufferedSource, scalarTypeAdapters)

    @Throws(IOException::class)
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    @Throws(IOException::class)
    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Both short overloads pass autoPersistQueries false and withQueryDocument true, so the body
     * carries the full query text.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)

    /**
     * Lets the caller choose whether to send the query document, the operation ID from
     * operationId(), or both.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString =
        OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any?> {
            val result = mutableMapOf<String, Any?>()
            result["plate"] = plate
            result["siteId"] = siteId
            result["entryTimestamp"] = entryTimestamp
            // When match is absent, the key is left out entirely. When match is defined, it is
            // added even if its value is null, which sends an explicit null.
            if (match.defined) {
                result["match"] = match.value
            }
            return result
        }

        override fun marshaller(): InputFieldMarshaller {
            return InputFieldMarshaller { writer ->
                writer.writeString("plate", plate)
                writer.writeInt("siteId", siteId)
                writer.writeInt("entryTimestamp", entryTimestamp)
                if (match.defined) {
                    // Sends the enum's rawValue string, or null when match is defined without a
                    // value.
                    writer.writeString("match", match.value?.rawValue)
                }
            }
        }
    }

    /**
     * __typename defaults to the concrete type name, so rows built in code without it still
     * marshal a type.
     */
    data class SearchExitPlate(
        val __typename: String = "PlateResult",
        val iD: String,
        val plate: String,
        val exitTimestamp: Int?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeString(RESPONSE_FIELDS[1], iD)
            writer.writeString(RESPONSE_FIELDS[2], plate)
            writer.writeInt(RESPONSE_FIELDS[3], exitTimestamp)
        }

        companion object {
            /**
             * The array indices must stay in step with marshaller and invoke. The fourth argument
             * marks a field as optional, so only ExitTimestamp may be null.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("ID", "ID", null, false, null),
                ResponseField.forString("Plate", "Plate", null, false, null),
                ResponseField.forInt("ExitTimestamp", "ExitTimestamp", null, true, null)
            )

            /**
             * The !! on the first three reads throws NullPointerException if the response lacks
             * __typename, ID or Plate.
             */
            operator fun invoke(reader: ResponseReader): SearchExitPlate = reader.run {
                SearchExitPlate(
                    __typename = readString(RESPONSE_FIELDS[0])!!,
                    iD = readString(RESPONSE_FIELDS[1])!!,
                    plate = readString(RESPONSE_FIELDS[2])!!,
                    exitTimestamp = readInt(RESPONSE_FIELDS[3])
                )
            }

            fun Mapper(): ResponseFieldMapper<SearchExitPlate> = ResponseFieldMapper { invoke(it) }
        }
    }

    data class Data(
        val searchExitPlate: List<SearchExitPlate>?
    ) : Operation.Data {
        /**
         * A null list is written as null; each non-null row is written through its own marshaller.
         */
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeList(RESPONSE_FIELDS[0], searchExitPlate) { value, listItemWriter ->
                value?.forEach { listItemWriter.writeObject(it.marshaller()) }
            }
        }

        companion object {
            /**
             * Each argument points to the query variable of the same name, so it is resolved
             * against valueMap when the response is read. The list field itself is optional.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forList(
                    "searchExitPlate", "searchExitPlate", mapOf(
                        "plate" to mapOf(
                            "kind" to "Variable", "variableName" to "plate"
                        ),
                        "siteId" to mapOf(
                            "kind" to "Variable", "variableName" to "siteId"
                        ),
                        "entryTimestamp" to mapOf(
                            "kind" to "Variable", "variableName" to "entryTimestamp"
                        ),
                        "match" to mapOf(
                            "kind" to "Variable", "variableName" to "match"
                        )
                    ), true, null
                )
            )

            /**
             * A null list stays null, but map { it!! } throws if any element of a present list is
             * null.
             */
            operator fun invoke(reader: ResponseReader): Data = reader.run {
                Data(
                    searchExitPlate = readList(RESPONSE_FIELDS[0]) { reader ->
                        reader.readObject { SearchExitPlate(it) }
                    }?.map { it!! })
            }

            fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { invoke(it) }
        }
    }

    companion object {
        const val OPERATION_ID: String =
            "8168560b27643529a01ef706861b23b8ba58befec171c3a4be40e92a5f6ec6f7"

        /**
         * Minified once when the companion initializes and then reused by every instance.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
              query SearchExitPlate(${'$'}plate: String!, ${'$'}siteId: Int!, ${'$'}entryTimestamp: Int!, ${'$'}match: MatchType) {
                searchExitPlate(plate: ${'$'}plate, siteId: ${'$'}siteId, entryTimestamp: ${'$'}entryTimestamp, match: ${'$'}match) {
                  __typename
                  ID
                  Plate
                  ExitTimestamp
                }
              }
            """
        )

        /**
         * Supplies the operation name returned by name(); it must match the name declared in
         * QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "SearchExitPlate"
        }
    }
}
