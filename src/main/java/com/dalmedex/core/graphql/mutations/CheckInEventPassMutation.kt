/*
 * Sends a check-in for an event pass to a GraphQL server as a single mutation, and reads back one
 * nullable Boolean result. The operation instance carries the variables, the fixed query text and
 * its identifier, and the request body is built from these. Its variables object turns the
 * constructor properties into a value map and into a marshaller writer, leaving out optional
 * inputs that were never set. Responses are parsed by the shared Apollo parser, which maps the
 * `checkInEventPass` field into `Data` through the companion `invoke`.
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

import java.io.IOException

import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * The three non-null Int properties match the `Int!` variables in QUERY_DOCUMENT and are always
 * sent. The `Input` properties default to `absent()`, so by default they are left out of the
 * request rather than sent as null.
 */
data class CheckInEventPassMutation(
    val eventPassId: Input<Int?> = Input.absent(),
    val eventId: Int,
    val siteId: Int,
    val groupId: Int,
    val numberplateId: Input<Int?> = Input.absent(),
    val numberplate: Input<String?> = Input.absent()
) : Mutation<CheckInEventPassMutation.Data, CheckInEventPassMutation.Data, Operation.Variables> {
    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    override fun variables(): Operation.Variables = variables

    override fun wrapData(data: Data?): Data? = data

    /**
     * Builds `Data` with the companion `invoke`, which reads the only response field.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
        Data(it)
    }

    /**
     * The shared parser uses this operation's `responseFieldMapper()` to build `Data`, and returns
     * it wrapped in a `Response` along with any errors.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Copies the bytes into an okio `Buffer` so they can be read as a `BufferedSource` by the
     * overload above.
     */
    @Throws(IOException::class)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    @Throws(IOException::class)
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    @Throws(IOException::class)
    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Always puts the full query document in the body and turns off automatic persisted queries.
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

    /**
     * Lets the caller choose both flags; for example, with `withQueryDocument = false` the query
     * text is left out of the body.
     */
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

    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // An `Input` that was never set adds no key here, while one that was set to null adds its
        // key with a null value. For example, the default `eventPassId` gives no `eventPassId`
        // entry, but `Input.optional(null)` gives `eventPassId -> null`.
        override fun valueMap(): Map<String, Any?> {
            val result = mutableMapOf<String, Any?>()
            if (eventPassId.defined) {
                result["eventPassId"] = eventPassId.value
            }
            result["eventId"] = eventId
            result["siteId"] = siteId
            result["groupId"] = groupId
            if (numberplateId.defined) {
                result["numberplateId"] = numberplateId.value
            }
            if (numberplate.defined) {
                result["numberplate"] = numberplate.value
            }
            return result
        }

        // Must use the same names and the same rule for skipping absent inputs as `valueMap()`, so
        // the value map and the written JSON agree.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
            if (eventPassId.defined) {
                writer.writeInt("eventPassId", eventPassId.value)
            }
            writer.writeInt("eventId", eventId)
            writer.writeInt("siteId", siteId)
            writer.writeInt("groupId", groupId)
            if (numberplateId.defined) {
                writer.writeInt("numberplateId", numberplateId.value)
            }
            if (numberplate.defined) {
                writer.writeString("numberplate", numberplate.value)
            }
        }
    }

    /**
     * The value is nullable because the response field is declared optional in RESPONSE_FIELDS.
     */
    data class Data(
        val checkInEventPass: Boolean?
    ) : Operation.Data {
        /**
         * Writes the field using the same descriptor that the reader uses, so `Data` can be turned
         * back into response JSON.
         */
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeBoolean(RESPONSE_FIELDS[0], checkInEventPass)
        }

        companion object {
            /**
             * Holds one descriptor: the response name and field name are both `checkInEventPass`,
             * and each argument is bound to the variable of the same name. The `true` marks the
             * field optional and `null` means no conditions apply. Both the reader and the
             * marshaller index this array at 0.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forBoolean(
                    "checkInEventPass",
                    "checkInEventPass",
                    mapOf(
                        "eventPassId" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "eventPassId"
                        ),
                        "eventId" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "eventId"
                        ),
                        "siteId" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "siteId"
                        ),
                        "groupId" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "groupId"
                        ),
                        "numberplateId" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "numberplateId"
                        ),
                        "numberplate" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "numberplate"
                        )
                    ),
                    true,
                    null
                )
            )

            /**
             * Reads only index 0; a null or missing value gives `Data(null)`.
             */
            operator fun invoke(reader: ResponseReader): Data {
                return Data(
                    reader.readBoolean(RESPONSE_FIELDS[0])
                )
            }

            /**
             * Gives the same mapping as the operation's `responseFieldMapper()`.
             */
            fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
                Data(it)
            }
        }
    }

    companion object {
        /**
         * Returned as-is by `operationId()`.
         */
        const val OPERATION_ID: String =
            "6c9c8c1a08a680e8a84b5c748f89493d244227e089688e1cebf5a78ab52d10bc"
        /**
         * `${'$'}` puts a literal dollar sign in the raw string, `trimMargin` removes everything
         * up to each `|`, and `minify` shortens the whitespace before the text is sent.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
          |mutation CheckInEventPass(${'$'}eventPassId: Int, ${'$'}eventId: Int!, ${'$'}siteId: Int!, ${'$'}groupId: Int!, ${'$'}numberplateId: Int, ${'$'}numberplate: String) {
          |  checkInEventPass(eventPassId: ${'$'}eventPassId, eventId: ${'$'}eventId, siteId: ${'$'}siteId, groupId: ${'$'}groupId, numberplateId: ${'$'}numberplateId, numberplate: ${'$'}numberplate)
          |}
        """.trimMargin()
        )
        /**
         * Matches the operation name `CheckInEventPass` declared in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object: OperationName {
            override fun name(): String = "CheckInEventPass"
        }
    }
}
