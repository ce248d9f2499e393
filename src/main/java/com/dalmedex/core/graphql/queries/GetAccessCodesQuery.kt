/*
 * Defines a GraphQL query that asks a server for a list of access codes, each carrying code,
 * signature, fallback signature and expiry strings, optionally limited by an Int quantity
 * argument. Requests are built by composeRequestBody from the minified QUERY_DOCUMENT, the
 * operation name and the variables. Replies go through the parse overloads, which all end in
 * SimpleOperationResponseParser, hand a ResponseReader to Data and then to GetAccessCode for each
 * list element. Each nested class keeps a RESPONSE_FIELDS array whose index order its reader and
 * marshaller depend on.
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
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * quantity defaults to Input.absent(), so a query built with no argument sends no quantity
 * variable at all rather than an explicit null.
 */
data class GetAccessCodesQuery(
    val quantity: Input<Int> = Input.absent()
) : Query<GetAccessCodesQuery.Data, GetAccessCodesQuery.Data, Operation.Variables> {
    /**
     * Built once per query instance and excluded from Java serialization; it is not a constructor
     * property, so it plays no part in the data class equals, hashCode or copy.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // Both valueMap and marshaller check quantity.defined, keeping the key out of the map and
        // out of the written variables when it is absent.
        override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
            if (quantity.defined) put("quantity", quantity.value)
        }

        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
            if (quantity.defined) writer.writeInt("quantity", quantity.value)
        }
    }

    /**
     * The parser calls this mapper with a reader positioned on the response data, so Data.invoke
     * is the entry point for reading.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data(it) }

    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
        Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Wraps the bytes in a fresh okio Buffer so they share the BufferedSource path below.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
        Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * The overloads without adapters use ScalarTypeAdapters.DEFAULT, which is enough here because
     * every field read is a plain String or list.
     */
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * This overload and the next fix autoPersistQueries to false and withQueryDocument to true, so
     * the full query text is always sent; only the third overload lets callers change either flag.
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

    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun variables(): Operation.Variables = variables

    /**
     * Data serves as both the raw and the wrapped result type, so no conversion is needed.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * Both the list and its elements are nullable, so a missing list and null entries are kept as
     * null rather than failing.
     */
    data class Data(
        val getAccessCodes: List<GetAccessCode?>?
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
                writer ->
                    writer.writeList(RESPONSE_FIELDS[0], getAccessCodes) { value,
                        listItemWriter -> value?.forEach {
                            // A null element is written as writeObject(null), preserving its
                            // position in the list.
                            listItemWriter.writeObject(it?.marshaller())
                        } }
                }

        companion object {
            operator fun invoke(reader: ResponseReader): Data {
                // Each list element is read as a nested object through the GetAccessCode reader.
                val getAccessCodes = reader.readList<GetAccessCode>(RESPONSE_FIELDS[0]) { reader ->
                                    reader.readObject { reader -> GetAccessCode(reader) } }
                return Data(
                    getAccessCodes = getAccessCodes
                )
                    }

            fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { invoke(it) }

            /**
             * The argument map binds the field's quantity argument to the operation variable of
             * the same name, and true marks the list field as optional.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forList(
                    "getAccessCodes", "getAccessCodes",
                        mapOf<String, Any>(
                            "quantity" to mapOf<String, Any>(
                                "kind" to "Variable",
                                "variableName" to "quantity"
                            )
                    ),
                    true, null
                        )
                )
        }
            }

    /**
     * __typename defaults to "AccessCode" only for instances built in code; parsed instances take
     * the value the server sends.
     */
    data class GetAccessCode(
        val __typename: String = "AccessCode",
        val code: String,
        val signature: String,
        val fallbackSignature: String,
        val expiry: String
    ) {
        /**
         * Write order follows RESPONSE_FIELDS indices 0 to 4, matching the reader below.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeString(RESPONSE_FIELDS[1], code)
                writer.writeString(RESPONSE_FIELDS[2], signature)
                writer.writeString(RESPONSE_FIELDS[3], fallbackSignature)
                writer.writeString(RESPONSE_FIELDS[4], expiry)
            }

        companion object {
            operator fun invoke(reader: ResponseReader): GetAccessCode {
                    // Every field is force-unwrapped, so a null for any of the five strings throws
                    // a NullPointerException and fails parsing of the whole response.
                    val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                    val code = reader.readString(RESPONSE_FIELDS[1])!!
                    val signature = reader.readString(RESPONSE_FIELDS[2])!!
                    val fallbackSignature = reader.readString(RESPONSE_FIELDS[3])!!
                    val expiry = reader.readString(RESPONSE_FIELDS[4])!!
                    return GetAccessCode(
                        __typename = __typename,
                        code = code,
                        signature = signature,
                        fallbackSignature = fallbackSignature,
                        expiry = expiry
                    )
                    }

            fun Mapper(): ResponseFieldMapper<GetAccessCode> = ResponseFieldMapper {
                invoke(it) }

            /**
             * The response names are capitalised ("Code", "Expiry" and so on) while the Kotlin
             * properties are not; these strings, not the property names, must match the keys in
             * the server's JSON.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString(
                    "__typename", "__typename", null,
                    false, null
                        ),
                ResponseField.forString(
                    "Code", "Code", null,
                    false, null
                        ),
                ResponseField.forString(
                    "Signature", "Signature", null,
                    false, null
                        ),
                ResponseField.forString(
                    "FallbackSignature", "FallbackSignature", null,
                    false, null
                        ),
                ResponseField.forString(
                    "Expiry", "Expiry", null,
                    false, null
                        )
                )
        }
            }

    companion object {
        /**
         * Fixed identifier returned by operationId(); it can be sent in place of the query text
         * when a caller passes autoPersistQueries as true.
         */
        const val OPERATION_ID: String =
                "53fa788738bf7aa862cb59bbd75c5343edd4885915013c0bad4ffbd73209598c"

        /**
         * ${'$'} produces a literal dollar sign, since a bare $quantity would be read as a Kotlin
         * string template; the minifier then trims the whitespace before the text is sent.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
                "query GetAccessCodes(${'$'}quantity: Int) {\n" +
                    "  getAccessCodes(quantity: ${'$'}quantity) {\n" +
                    "    __typename\n" +
                    "    Code\n" +
                    "    Signature\n" +
                    "    FallbackSignature\n" +
                    "    Expiry\n" +
                    "  }\n" +
                    "}"
            )

        /**
         * Returns "GetAccessCodes", the same name declared in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "GetAccessCodes"
        }
    }
}
