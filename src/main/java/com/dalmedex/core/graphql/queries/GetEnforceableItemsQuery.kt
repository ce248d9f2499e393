/*
 * Builds the request for one paged GraphQL query and decodes its response into Kotlin objects
 * through Apollo's runtime. The query asks for the enforceable items of a site and may be filtered
 * by plate. The four constructor inputs become request variables, and only the inputs that are
 * defined are written. OperationRequestBodyComposer builds request bodies from the operation id,
 * the minified document and those variables. Responses go through SimpleOperationResponseParser,
 * which calls responseFieldMapper to build Data, which then reads GetEnforceableItems and its list
 * of EnforceableItem. Each nested type reads and writes its fields by index into its own
 * RESPONSE_FIELDS array, so the array order, the reader argument order and the marshaller order
 * must all stay in line.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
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

// Apollo data class for the GetEnforceableItems GraphQL operation.
data class GetEnforceableItemsQuery(
    val siteId: Input<Int> = Input.absent(),
    val pageSize: Input<Int> = Input.absent(),
    val after: Input<String> = Input.absent(),
    val plate: Input<String> = Input.absent()
) : Query<GetEnforceableItemsQuery.Data, GetEnforceableItemsQuery.Data, Operation.Variables> {
    override fun operationId(): String = OPERATION_ID
    override fun queryDocument(): String = QUERY_DOCUMENT
    override fun name(): OperationName = OPERATION_NAME

    /**
     * Default body: no auto-persisted query, the full query document included, and Apollo's
     * default scalar adapters.
     */
    override fun composeRequestBody(): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)

    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString =
        OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    /**
     * The raw and wrapped data types are both Data, so no conversion is needed.
     */
    override fun wrapData(data: Data?): Data? = data

    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)
    /**
     * Copies the bytes into a fresh okio Buffer so that ByteString input goes through the same
     * BufferedSource parsing path.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    @Transient private val variables: Operation.Variables = object : Operation.Variables() {
        // Keys must match the $ names in QUERY_DOCUMENT and the variableName entries in Data's
        // argument map. For example, siteId = Input.optional(5) with the other inputs absent gives
        // {"siteId": 5}. An Input that was made defined with a null value is still put, with null.
        override fun valueMap(): Map<String, Any?> = buildMap {
            if (siteId.defined) put("siteId", siteId.value)
            if (pageSize.defined) put("pageSize", pageSize.value)
            if (after.defined) put("after", after.value)
            if (plate.defined) put("plate", plate.value)
        }

        // Writes the same set of variables under the same conditions as valueMap. Keep the two in
        // step when adding or renaming an input.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
            if (siteId.defined) writer.writeInt("siteId", siteId.value)
            if (pageSize.defined) writer.writeInt("pageSize", pageSize.value)
            if (after.defined) writer.writeString("after", after.value)
            if (plate.defined) writer.writeString("plate", plate.value)
        }
    }

    override fun variables(): Operation.Variables = variables

    /**
     * The parser starts here, handing the root reader to Data's invoke.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader -> Data(reader) }

    /**
     * Every field except __typename is nullable, matching the optional flag set on its
     * RESPONSE_FIELDS entry.
     */
    data class EnforceableItem(
        val __typename: String = "EnforceableItem",
        val iD: Int?,
        val cursor: String?,
        val siteID: Int?,
        val siteName: String?,
        val siteType: String?,
        val timestamp: Int?,
        val expiryTimestamp: Int?,
        val isExpired: Boolean?,
        val numberplate: String?,
        val type: String?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeInt(RESPONSE_FIELDS[1], iD)
            writer.writeString(RESPONSE_FIELDS[2], cursor)
            writer.writeInt(RESPONSE_FIELDS[3], siteID)
            writer.writeString(RESPONSE_FIELDS[4], siteName)
            writer.writeString(RESPONSE_FIELDS[5], siteType)
            writer.writeInt(RESPONSE_FIELDS[6], timestamp)
            writer.writeInt(RESPONSE_FIELDS[7], expiryTimestamp)
            writer.writeBoolean(RESPONSE_FIELDS[8], isExpired)
            writer.writeString(RESPONSE_FIELDS[9], numberplate)
            writer.writeString(RESPONSE_FIELDS[10], type)
        }

        companion object {
            /**
             * Each entry gives the response name, the field name, no arguments, the optional flag
             * and no conditions. The properties use different casing from the response keys (ID
             * maps to iD), so the mapping rests only on array position.
             */
            private val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
                com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
                com.apollographql.apollo.api.ResponseField.forInt("ID", "ID", null, true, null),
                com.apollographql.apollo.api.ResponseField.forString("Cursor", "Cursor", null, true, null),
                com.apollographql.apollo.api.ResponseField.forInt("SiteID", "SiteID", null, true, null),
                com.apollographql.apollo.api.ResponseField.forString("SiteName", "SiteName", null, true, null),
                com.apollographql.apollo.api.ResponseField.forString("SiteType", "SiteType", null, true, null),
                com.apollographql.apollo.api.ResponseField.forInt("Timestamp", "Timestamp", null, true, null),
                com.apollographql.apollo.api.ResponseField.forInt("ExpiryTimestamp", "ExpiryTimestamp", null, true, null),
                com.apollographql.apollo.api.ResponseField.forBoolean("IsExpired", "IsExpired", null, true, null),
                com.apollographql.apollo.api.ResponseField.forString("Numberplate", "Numberplate", null, true, null),
                com.apollographql.apollo.api.ResponseField.forString("Type", "Type", null, true, null)
            )
            /**
             * The arguments are positional, so their order must match the property order of the
             * constructor. The __typename field is non-optional, and the !! throws
             * NullPointerException if the response lacks it.
             */
            operator fun invoke(reader: ResponseReader): EnforceableItem = EnforceableItem(
                reader.readString(RESPONSE_FIELDS[0])!!,
                reader.readInt(RESPONSE_FIELDS[1]),
                reader.readString(RESPONSE_FIELDS[2]),
                reader.readInt(RESPONSE_FIELDS[3]),
                reader.readString(RESPONSE_FIELDS[4]),
                reader.readString(RESPONSE_FIELDS[5]),
                reader.readInt(RESPONSE_FIELDS[6]),
                reader.readInt(RESPONSE_FIELDS[7]),
                reader.readBoolean(RESPONSE_FIELDS[8]),
                reader.readString(RESPONSE_FIELDS[9]),
                reader.readString(RESPONSE_FIELDS[10])
            )
            /**
             * Wraps invoke as a mapper for callers that need a ResponseFieldMapper instead of a
             * direct call.
             */
            fun Mapper(): ResponseFieldMapper<EnforceableItem> = ResponseFieldMapper { reader -> invoke(reader) }
        }
    }

    /**
     * One page of results. The list itself is required, but any of its elements may be null.
     */
    data class GetEnforceableItems(
        val __typename: String = "EnforcebaleItemConnection",
        val cursor: String?,
        val hasMore: Boolean,
        val enforceableItems: List<EnforceableItem?>
    ) {
        /**
         * Writes the page back using the same descriptors. Nested items are written through each
         * item's own marshaller.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeString(RESPONSE_FIELDS[1], cursor)
            writer.writeBoolean(RESPONSE_FIELDS[2], hasMore)
            // A null element is written as an object with a null marshaller, so the position of
            // each list entry is kept.
            writer.writeList(RESPONSE_FIELDS[3], enforceableItems) { list, listItemWriter ->
                list?.forEach { value -> listItemWriter.writeObject(value?.marshaller()) }
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
                com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
                com.apollographql.apollo.api.ResponseField.forString("Cursor", "Cursor", null, true, null),
                com.apollographql.apollo.api.ResponseField.forBoolean("HasMore", "HasMore", null, false, null),
                com.apollographql.apollo.api.ResponseField.forList("EnforceableItems", "EnforceableItems", null, false, null)
            )
            /**
             * HasMore and EnforceableItems are declared non-optional, so the !! on each throws if
             * the server omits them or sends null. Each list element is read as an object and
             * decoded by EnforceableItem.invoke.
             */
            operator fun invoke(reader: ResponseReader): GetEnforceableItems = GetEnforceableItems(
                reader.readString(RESPONSE_FIELDS[0])!!,
                reader.readString(RESPONSE_FIELDS[1]),
                reader.readBoolean(RESPONSE_FIELDS[2])!!,
                reader.readList(RESPONSE_FIELDS[3]) { it.readObject { r -> EnforceableItem(r) } }!!
            )
            fun Mapper(): ResponseFieldMapper<GetEnforceableItems> = ResponseFieldMapper { reader -> invoke(reader) }
        }
    }

    /**
     * Root of the response. getEnforceableItems is null when the server returns null for that
     * optional field.
     */
    data class Data(
        val getEnforceableItems: GetEnforceableItems?
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], getEnforceableItems?.marshaller())
        }

        companion object {
            /**
             * The argument map ties each field argument to an operation variable by name. When
             * Apollo resolves the arguments, each variableName is looked up in the variables
             * valueMap.
             */
            private val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
                com.apollographql.apollo.api.ResponseField.forObject(
                    "getEnforceableItems", "getEnforceableItems",
                    mapOf(
                        "siteId" to mapOf("kind" to "Variable", "variableName" to "siteId"),
                        "pageSize" to mapOf("kind" to "Variable", "variableName" to "pageSize"),
                        "after" to mapOf("kind" to "Variable", "variableName" to "after"),
                        "plate" to mapOf("kind" to "Variable", "variableName" to "plate")
                    ),
                    true, null
                )
            )
            operator fun invoke(reader: ResponseReader): Data = Data(
                reader.readObject(RESPONSE_FIELDS[0]) { r -> GetEnforceableItems(r) }
            )
            /**
             * Mapper form of invoke, matching the nested types.
             */
            fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader -> invoke(reader) }
        }
    }

    companion object {
        /**
         * Returned by operationId() and used by the composer as the persisted-query identifier
         * when autoPersistQueries is true.
         */
        const val OPERATION_ID: String = "c4387565de6838fc67943138035fcbf4dec98021359c7e3f4e1d925b7a90a246"
        /**
         * The backslash before each $ stops Kotlin from treating $siteId and the others as string
         * templates. Minifying removes the layout whitespace before the document is sent.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            "query GetEnforceableItems(\$siteId: Int, \$pageSize: Int, \$after: String, \$plate: String) {\n  getEnforceableItems(siteId: \$siteId, pageSize: \$pageSize, after: \$after, plate: \$plate) {\n    __typename\n    Cursor\n    HasMore\n    EnforceableItems {\n      __typename\n      ID\n      Cursor\n      SiteID\n      SiteName\n      SiteType\n      Timestamp\n      ExpiryTimestamp\n      IsExpired\n      Numberplate\n      Type\n    }\n  }\n}"
        )
        /**
         * Must equal the operation name declared in QUERY_DOCUMENT, here GetEnforceableItems.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "GetEnforceableItems"
        }
    }
}
