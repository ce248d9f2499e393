/*
 * Defines an Apollo GraphQL mutation that sends one sessionKey variable and reads back a nullable
 * boolean logout field. Apollo calls variables() and composeRequestBody to serialize the request
 * with the minified QUERY_DOCUMENT. parse then turns the JSON reply into Data through
 * responseFieldMapper, which reads the single field described in RESPONSE_FIELDS. The overloads
 * that take no adapters fall back to ScalarTypeAdapters.DEFAULT.
 */
package com.dalmedex.core.graphql.mutations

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

data class LogoutMutation(
    val sessionKey: String
) : Mutation<LogoutMutation.Data, LogoutMutation.Data, Operation.Variables> {

    // Encapsulate the operation variables
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // The key is written under the name "sessionKey", which must match the $sessionKey
        // variable in QUERY_DOCUMENT and the variableName in RESPONSE_FIELDS, or the server will
        // not bind it.
        override fun marshaller(): InputFieldMarshaller {
            return InputFieldMarshaller { writer ->
                writer.writeString("sessionKey", sessionKey)
            }
        }

        // Builds a fresh single-entry map on each call, holding the same value the marshaller
        // writes.
        override fun valueMap(): Map<String, Any> {
            val result = mutableMapOf<String, Any>()
            result["sessionKey"] = sessionKey
            return result
        }
    }

    override fun variables(): Operation.Variables = variables

    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        // Does the same work as Data.Mapper(), delegating to Data.invoke.
        return ResponseFieldMapper {
            Data.invoke(it)
        }
    }

    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
        // Parses the whole response envelope and uses this operation's mapper for the data part.
        return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
    }

    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
        // Copies the bytes into a new Buffer so that the BufferedSource overload does the parsing.
        return parse(Buffer().write(byteString), scalarTypeAdapters)
    }

    override fun parse(source: BufferedSource) = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString) = parse(byteString, ScalarTypeAdapters.DEFAULT)

    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        // Passes autoPersistQueries false and withQueryDocument true, so the body carries the full
        // document text.
        return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)
    }

    override fun composeRequestBody(): ByteString {
        return composeRequestBody(ScalarTypeAdapters.DEFAULT)
    }

    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString {
        return OperationRequestBodyComposer.compose(
            this,
            autoPersistQueries,
            withQueryDocument,
            scalarTypeAdapters
        )
    }

    override fun name(): OperationName {
        return OPERATION_NAME
    }

    override fun operationId(): String {
        return OPERATION_ID
    }

    override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    /**
     * Returns data unchanged, because both the raw and the wrapped data types are Data.
     */
    override fun wrapData(data: Data?) = data

    data class Data(
        val logout: Boolean?
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller {
                // Index 0 is the only declared field, and a null logout is written as null.
                it.writeBoolean(RESPONSE_FIELDS[0], logout)
            }
        }

        companion object {
            /**
             * The argument map tells Apollo to fill logout's sessionKey argument from the
             * operation variable of the same name. The flag true marks the field optional, and
             * null means the field has no conditions.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forBoolean(
                    "logout",
                    "logout",
                    mapOf("sessionKey" to mapOf("kind" to "Variable", "variableName" to "sessionKey")),
                    true,
                    null
                )
            )

            /**
             * Yields Data(null) when the reply carries null for logout.
             */
            operator fun invoke(reader: ResponseReader): Data {
                return Data(
                    reader.readBoolean(RESPONSE_FIELDS[0])
                )
            }

            fun Mapper(): ResponseFieldMapper<Data> {
                return ResponseFieldMapper {
                    Data.invoke(it)
                }
            }
        }
    }
    companion object {
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String {
                return "Logout"
            }
        }

        /**
         * Built once in the companion object, so every request reuses the same minified text.
         * Writing ${'$'} puts a literal $ in the document instead of starting a Kotlin string
         * template.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
          |mutation Logout(${'$'}sessionKey: String!) {
          |  logout(sessionKey: ${'$'}sessionKey)
          |}
          """.trimMargin()
        )

        /**
         * operationId() returns this fixed string as it stands.
         */
        const val OPERATION_ID: String = "7c5802e2f65c4fd3f4280dddd13cf4cafc9822fc0980f679b09dcc63ecb3924e"
    }
}
