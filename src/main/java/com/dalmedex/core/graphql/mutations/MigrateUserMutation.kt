/*
 * Describes one GraphQL mutation call that sends up to five optional arguments and reads back one
 * nullable boolean. The constructor holds the arguments as Input wrappers. The private variables
 * object turns only the defined ones into a value map and writer calls, while the companion's
 * minified query text and operation name identify the request. The composeRequestBody overloads
 * hand the whole operation to Apollo's request composer. The parse overloads funnel into one
 * parser that reads the reply through Data's mapper and RESPONSE_FIELDS.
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
import com.dalmedex.core.graphql.type.ExternalAuthService
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Each argument defaults to Input.absent(), so it is left out of the variables entirely, whereas a
 * defined null is still sent as a null value.
 */
data class MigrateUserMutation(
    val token: Input<String> = Input.absent(),
    val countryCode: Input<String> = Input.absent(),
    val state: Input<String> = Input.absent(),
    val phone: Input<String> = Input.absent(),
    val service: Input<ExternalAuthService> = Input.absent()
) : Mutation<MigrateUserMutation.Data, MigrateUserMutation.Data, Operation.Variables> {

    /**
     * migrateUser is null when the server returns null for the field, which RESPONSE_FIELDS allows
     * by marking the field optional.
     */
    data class Data(
        val migrateUser: Boolean?
    ) : Operation.Data {
        companion object {
            /**
             * The single entry maps each argument to its query variable and is shared by invoke
             * and marshaller, which both use index 0.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forBoolean(
                    "migrateUser",
                    "migrateUser",
                    mapOf(
                        "token" to mapOf("kind" to "Variable", "variableName" to "token"),
                        "countryCode" to mapOf("kind" to "Variable", "variableName" to "countryCode"),
                        "state" to mapOf("kind" to "Variable", "variableName" to "state"),
                        "phone" to mapOf("kind" to "Variable", "variableName" to "phone"),
                        "service" to mapOf("kind" to "Variable", "variableName" to "service")
                    ),
                    true,
                    null
                )
            )

            /**
             * Builds Data by reading the boolean at RESPONSE_FIELDS[0]; reached through the mapper
             * that responseFieldMapper returns.
             */
            operator fun invoke(reader: ResponseReader): Data {
                return Data(
                    migrateUser = reader.readBoolean(RESPONSE_FIELDS[0])
                )
            }

            fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { invoke(it) }
        }

        /**
         * Writes the value under the same field entry that invoke reads, the reverse of invoke.
         */
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeBoolean(RESPONSE_FIELDS[0], migrateUser)
        }
    }

    /**
     * Excluded from JVM serialization, and it is not a constructor property, so data class
     * equality ignores it; it reads the constructor values whenever it is called.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // LinkedHashMap keeps insertion order, so with only phone and service defined the map
        // holds phone, then service.
        override fun valueMap(): Map<String, Any?> {
            val map = LinkedHashMap<String, Any?>()
            if (token.defined) map["token"] = token.value
            if (countryCode.defined) map["countryCode"] = countryCode.value
            if (state.defined) map["state"] = state.value
            if (phone.defined) map["phone"] = phone.value
            if (service.defined) map["service"] = service.value
            return map
        }

        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
            if (token.defined) writer.writeString("token", token.value as String?)
            if (countryCode.defined) writer.writeString("countryCode", countryCode.value as String?)
            if (state.defined) writer.writeString("state", state.value as String?)
            if (phone.defined) writer.writeString("phone", phone.value as String?)
            // The enum is sent as its rawValue string; a defined null service writes null.
            if (service.defined) writer.writeString("service", (service.value as ExternalAuthService?)?.rawValue)
        }
    }

    override fun variables(): Operation.Variables = variables

    override fun name(): OperationName = OPERATION_NAME

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun wrapData(data: Data?): Data? = data

    /**
     * The other three parse overloads end here, using ScalarTypeAdapters.DEFAULT when no adapters
     * are given.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
        return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
    }

    /**
     * Wraps the bytes in an okio Buffer so they can be read as a BufferedSource.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
        return parse(Buffer().write(byteString), scalarTypeAdapters)
    }

    override fun parse(source: BufferedSource): Response<Data> {
        return parse(source, ScalarTypeAdapters.DEFAULT)
    }

    override fun parse(byteString: ByteString): Response<Data> {
        return parse(byteString, ScalarTypeAdapters.DEFAULT)
    }

    /**
     * This overload and the next send the full query text without automatic persisted queries; the
     * next differs only in using ScalarTypeAdapters.DEFAULT.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OperationRequestBodyComposer.compose(
            operation = this@MigrateUserMutation,
            autoPersistQueries = false,
            withQueryDocument = true,
            scalarTypeAdapters = scalarTypeAdapters
        )
    }

    override fun composeRequestBody(): ByteString {
        return OperationRequestBodyComposer.compose(
            operation = this@MigrateUserMutation,
            autoPersistQueries = false,
            withQueryDocument = true,
            scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
        )
    }

    /**
     * Lets the caller choose persisted queries and whether to include the query text.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString {
        return OperationRequestBodyComposer.compose(
            operation = this@MigrateUserMutation,
            autoPersistQueries = autoPersistQueries,
            withQueryDocument = withQueryDocument,
            scalarTypeAdapters = scalarTypeAdapters
        )
    }

    /**
     * Returns the fixed OPERATION_ID, which is the same for every instance whatever its arguments.
     */
    override fun operationId(): String = OPERATION_ID

    override fun responseFieldMapper(): ResponseFieldMapper<Data> = Data.Mapper()

    companion object {
        // Minified once, when the companion loads. Each ${'$'} yields a literal dollar sign, since
        // a bare $ would start a Kotlin string template.
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
            mutation MigrateUser(${'$'}token: String, ${'$'}countryCode: String, ${'$'}state: String, ${'$'}phone: String, ${'$'}service: ExternalAuthService) {
              migrateUser(token: ${'$'}token, countryCode: ${'$'}countryCode, state: ${'$'}state, phone: ${'$'}phone, service: ${'$'}service)
            }
            """.trimIndent()
        )

        val OPERATION_NAME: OperationName = object : OperationName {
            // Matches the operation name declared inside QUERY_DOCUMENT.
            override fun name(): String = "MigrateUser"
        }

        const val OPERATION_ID: String = "a45271196b56abde021f28ceb3a42ce6602a470e18a4e970cb6c0d420a15dc09"
    }
}
