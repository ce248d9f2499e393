/*
 * Defines a GraphQL mutation for the Apollo Android runtime that sends up to four optional string
 * arguments and reads back one nullable integer. Each constructor argument is an Input that is
 * either absent or defined, and a defined Input may hold null. The variables object checks those
 * flags, so absent arguments are left out of both the variable map and the serialized request. The
 * client builds the request with composeRequestBody from QUERY_DOCUMENT plus the variables. Every
 * parse overload funnels into SimpleOperationResponseParser, which builds Data through
 * responseFieldMapper. Data's marshaller and its reader factory share RESPONSE_FIELDS, so writing
 * and reading use the same field definition.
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
import com.apollographql.apollo.api.internal.InputFieldWriter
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
 * All four arguments default to Input.absent(), so a bare constructor call sends no variables.
 * Because this is a data class, two instances are equal when their four Input values are equal.
 */
data class CreatePaymentOptionV2Mutation(val stripeToken: Input<String> = Input.absent(), val windcaveTransactionId: Input<String> = Input.absent(), val advamResponse: Input<String> = Input.absent(), val countryCode: Input<String> = Input.absent()) : Mutation<CreatePaymentOptionV2Mutation.Data, CreatePaymentOptionV2Mutation.Data, Operation.Variables> {
    // Only inputs that are defined are sent as variables.
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // A fresh map is built on each call. A defined Input whose value is null still adds a key:
        // a defined null countryCode yields {"countryCode": null}, while an absent countryCode
        // adds no key at all.
        override fun valueMap(): Map<String, Any?> {
            val result = mutableMapOf<String, Any?>()
            if (stripeToken.defined) {
                result["stripeToken"] = stripeToken.value
            }
            if (windcaveTransactionId.defined) {
                result["windcaveTransactionId"] = windcaveTransactionId.value
            }
            if (advamResponse.defined) {
                result["advamResponse"] = advamResponse.value
            }
            if (countryCode.defined) {
                result["countryCode"] = countryCode.value
            }
            return result
        }

        // Writes the same keys as valueMap, in the same order and under the same defined checks,
        // so the JSON variables and the map agree. Any new argument has to be added in both
        // places.
        override fun marshaller(): InputFieldMarshaller {
            return object : InputFieldMarshaller {
                override fun marshal(writer: InputFieldWriter) {
                    if (stripeToken.defined) {
                        writer.writeString("stripeToken", stripeToken.value)
                    }
                    if (windcaveTransactionId.defined) {
                        writer.writeString("windcaveTransactionId", windcaveTransactionId.value)
                    }
                    if (advamResponse.defined) {
                        writer.writeString("advamResponse", advamResponse.value)
                    }
                    if (countryCode.defined) {
                        writer.writeString("countryCode", countryCode.value)
                    }
                }
            }
        }
    }

    override fun name(): OperationName = OPERATION_NAME

    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * Gives the same mapping as Data.Mapper(), since both delegate to Data's reader-based invoke
     * operator.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
        override fun map(responseReader: ResponseReader): Data = Data(responseReader)
    }

    override fun variables(): Operation.Variables = variables

    /**
     * Returns data unchanged because this mutation uses Data as both its raw and its wrapped type.
     */
    override fun wrapData(data: Data?): CreatePaymentOptionV2Mutation.Data? = data

    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<CreatePaymentOptionV2Mutation.Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Copies the bytes into an okio Buffer and reuses the BufferedSource path. The overloads below
     * that take no adapters pass ScalarTypeAdapters.DEFAULT.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = false,
        withQueryDocument = true,
        scalarTypeAdapters = scalarTypeAdapters
    )

    /**
     * Matches the adapter-taking overload called with ScalarTypeAdapters.DEFAULT: it sends the
     * full query text and turns off auto-persisted queries.
     */
    override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = false,
        withQueryDocument = true,
        scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
    )

    /**
     * Only this overload lets the caller leave out the query text or turn on auto-persisted
     * queries. In that mode, operationId() is what identifies the request.
     */
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = autoPersistQueries,
        withQueryDocument = withQueryDocument,
        scalarTypeAdapters = scalarTypeAdapters
    )

    override fun operationId(): String = OPERATION_ID

    /**
     * The field is declared optional in RESPONSE_FIELDS, so a missing or null result is read and
     * written as a null createPaymentOptionV2.
     */
    data class Data(val createPaymentOptionV2: Int?) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeInt(RESPONSE_FIELDS[0], createPaymentOptionV2)
        }

        companion object {
            /**
             * Reads the value from the single field in RESPONSE_FIELDS, so this factory and
             * marshaller stay tied to the same field definition.
             */
            operator fun invoke(reader: ResponseReader): Data = Data(createPaymentOptionV2 = reader.readInt(RESPONSE_FIELDS[0]))

            /**
             * The one field maps each argument name to a Variable reference of the same name,
             * matching the variables declared in QUERY_DOCUMENT.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forInt(
                    responseName = "createPaymentOptionV2",
                    fieldName = "createPaymentOptionV2",
                    arguments = mapOf("stripeToken" to mapOf("kind" to "Variable", "variableName" to "stripeToken"),"windcaveTransactionId" to mapOf("kind" to "Variable", "variableName" to "windcaveTransactionId"),"advamResponse" to mapOf("kind" to "Variable", "variableName" to "advamResponse"),"countryCode" to mapOf("kind" to "Variable", "variableName" to "countryCode")),
                    optional = true,
                    conditions = null
                )
            )

            fun Mapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
                override fun map(responseReader: ResponseReader): Data = Data(responseReader)
            }
        }
    }

    companion object {
        const val OPERATION_ID: String = "1ce783aabf4249c4bfd0b8611f5f2fe51063d731602198eb85fec3772f054dc4"

        /**
         * Minified once when the companion is initialized. Each dollar sign is written as ${'$'}
         * because Kotlin would otherwise read $name in the raw string as template interpolation.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
            mutation CreatePaymentOptionV2(${'$'}stripeToken: String, ${'$'}windcaveTransactionId: String, ${'$'}advamResponse: String, ${'$'}countryCode: String) {
              createPaymentOptionV2(stripeToken: ${'$'}stripeToken, windcaveTransactionId: ${'$'}windcaveTransactionId, advamResponse: ${'$'}advamResponse, countryCode: ${'$'}countryCode)
            }
            """.trimIndent())

        /**
         * Returns the same name as the mutation declared in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "CreatePaymentOptionV2"
        }
    }
}
