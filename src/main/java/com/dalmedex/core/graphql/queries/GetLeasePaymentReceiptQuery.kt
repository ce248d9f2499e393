/*
 * Builds and decodes an Apollo GraphQL query that fetches a lease payment receipt (file name, MIME
 * type and content) for an optional payment id. The outer class holds the paymentId input and
 * exposes it through a variables object that sends it only when defined. Request bodies are built
 * by OperationRequestBodyComposer from this operation and its minified query document. Responses
 * are parsed by SimpleOperationResponseParser, which uses responseFieldMapper to build Data, and
 * Data in turn reads the nested GetLeasePaymentReceipt. Each type's marshaller writes fields back
 * in the same RESPONSE_FIELDS order its reader uses.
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
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * With the default Input.absent(), defined is false, so the paymentId variable is left out of the
 * request entirely rather than sent as null.
 */
data class GetLeasePaymentReceiptQuery(
    val paymentId: Input<String> = Input.absent()
) : Query<GetLeasePaymentReceiptQuery.Data, GetLeasePaymentReceiptQuery.Data, Operation.Variables> {

    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    override fun wrapData(data: Data?): Data? = data

    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader -> Data(responseReader) }

    override fun variables(): Operation.Variables = variables

    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any?> {
            val result = mutableMapOf<String, Any?>()
            // An absent input gives an empty map. A defined input whose value is null still adds
            // the "paymentId" key, with a null value.
            if (paymentId.defined) {
                result["paymentId"] = paymentId.value
            }
            return result
        }

        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
            if (paymentId.defined) {
                // Applies the same defined check as valueMap, so the written JSON variables and
                // the map always agree.
                writer.writeString("paymentId", paymentId.value as String?)
            }
        }
    }

    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * The ByteString overloads wrap the bytes in an okio Buffer and delegate to the BufferedSource
     * form. The overloads without adapters pass ScalarTypeAdapters.DEFAULT, so every path ends in
     * SimpleOperationResponseParser.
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
     * Both short overloads send the full query text and disable automatic persisted queries. Only
     * the three-argument form lets the caller change these flags.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(
            operation = this,
            autoPersistQueries = false,
            withQueryDocument = true,
            scalarTypeAdapters = scalarTypeAdapters
        )

    override fun composeRequestBody(): ByteString =
        OperationRequestBodyComposer.compose(
            operation = this,
            autoPersistQueries = false,
            withQueryDocument = true,
            scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
        )

    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString =
        OperationRequestBodyComposer.compose(
            operation = this,
            autoPersistQueries = autoPersistQueries,
            withQueryDocument = withQueryDocument,
            scalarTypeAdapters = scalarTypeAdapters
        )

    data class Data(
        val getLeasePaymentReceipt: GetLeasePaymentReceipt?
    ) : Operation.Data {

        // When getLeasePaymentReceipt is null, a null marshaller is passed, so the field is
        // written as null.
        override fun marshaller(): ResponseFieldMarshaller =
            ResponseFieldMarshaller { writer ->
                writer.writeObject(RESPONSE_FIELDS[0], getLeasePaymentReceipt?.marshaller())
            }

        companion object {
            /**
             * The argument map binds the server field's paymentId argument to the operation
             * variable named "paymentId". That name must match both QUERY_DOCUMENT and the key
             * used in valueMap. The true flag marks the field as nullable.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject(
                    "getLeasePaymentReceipt",
                    "getLeasePaymentReceipt",
                    mapOf("paymentId" to mapOf("kind" to "Variable", "variableName" to "paymentId")),
                    true,
                    null
                )
            )
            /**
             * Declared as an operator so that Data(responseReader) in responseFieldMapper resolves
             * to this reader-based factory.
             */
            operator fun invoke(reader: ResponseReader): Data =
                Data(
                    getLeasePaymentReceipt = reader.readObject(RESPONSE_FIELDS[0]) { objectReader ->
                        GetLeasePaymentReceipt(objectReader)
                    }
                )

            fun Mapper(): ResponseFieldMapper<Data> =
                ResponseFieldMapper { responseReader -> invoke(responseReader) }
        }
    }

    data class GetLeasePaymentReceipt(
        val __typename: String = "SecurePaymentReceipt",
        val fileName: String?,
        val mimeType: String?,
        val content: String?
    ) {

        fun marshaller(): ResponseFieldMarshaller =
            ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeString(RESPONSE_FIELDS[1], fileName)
                writer.writeString(RESPONSE_FIELDS[2], mimeType)
                writer.writeString(RESPONSE_FIELDS[3], content)
            }

        companion object {
            /**
             * invoke and marshaller both address fields by index, so reordering this array breaks
             * reading and writing together. The capitalised response names match the query
             * document, not the Kotlin property names.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("FileName", "FileName", null, true, null),
                ResponseField.forString("MimeType", "MimeType", null, true, null),
                ResponseField.forString("Content", "Content", null, true, null)
            )
            operator fun invoke(reader: ResponseReader): GetLeasePaymentReceipt =
                GetLeasePaymentReceipt(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    fileName = reader.readString(RESPONSE_FIELDS[1]),
                    mimeType = reader.readString(RESPONSE_FIELDS[2]),
                    content = reader.readString(RESPONSE_FIELDS[3])
                )

            fun Mapper(): ResponseFieldMapper<GetLeasePaymentReceipt> =
                ResponseFieldMapper { responseReader -> invoke(responseReader) }
        }
    }

    companion object {
        /**
         * Returned by operationId(); keep it paired with QUERY_DOCUMENT whenever the document
         * changes.
         */
        const val OPERATION_ID: String = "4f5b47b9710e87db638183c29ec02e8e4fad97784f3e0a6f736d8baac8d6f48f"

        /**
         * ${'$'} produces a literal dollar sign inside the raw string, which would otherwise start
         * a template. minify compacts whitespace before the text is sent.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
            query GetLeasePaymentReceipt(${'$'}paymentId: String) {
              getLeasePaymentReceipt(paymentId: ${'$'}paymentId) {
                __typename
                FileName
                MimeType
                Content
              }
            }
            """.trimIndent()
        )

        val OPERATION_NAME: OperationName =
            object : OperationName {
                // Matches the operation name declared in QUERY_DOCUMENT.
                override fun name(): String = "GetLeasePaymentReceipt"
            }
    }
}
