/*
 * Wraps the EnableANPR GraphQL mutation for the Apollo client: it holds an optional numberplateId
 * argument, builds the request body, and parses the server's JSON reply into Data, which has one
 * nullable Boolean. The variables object reads numberplateId from the enclosing instance each time
 * it is asked, so the value map and the marshalled JSON always agree. The request-body overloads
 * that take no flags send the minified query document without automatic persisted queries.
 * Responses go through SimpleOperationResponseParser, which uses responseFieldMapper and so
 * reaches Data.invoke, where the single field is read.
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
import okio.Buffer
import okio.BufferedSource
import okio.ByteString
import kotlin.jvm.Transient

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
data class EnableANPRMutation(val numberplateId: Input<Int> = Input.absent()) : Mutation<EnableANPRMutation.Data,
        EnableANPRMutation.Data, Operation.Variables> {
    /**
     * Being transient, this field is skipped by Java serialization, and because it is declared in
     * the body rather than the constructor, the data class equals, hashCode and copy ignore it.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any?> {
            val result = mutableMapOf<String, Any?>()
            // An absent Input leaves the key out entirely, while a defined Input whose value is
            // null still adds the key with a null value.
            if (this@EnableANPRMutation.numberplateId.defined) {
                result["numberplateId"] = this@EnableANPRMutation.numberplateId.value
            }
            return result
        }

        override fun marshaller(): InputFieldMarshaller {
            return InputFieldMarshaller {
                if (this@EnableANPRMutation.numberplateId.defined) {
                    // This uses the same defined check as valueMap, so an absent argument is left
                    // out of the request JSON instead of being written as null.
                    it.writeInt("numberplateId", this@EnableANPRMutation.numberplateId.value)
                }
            }
        }
    }

    /**
     * This is a fixed identifier string for the operation and does not depend on the variables.
     */
    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * The operation's data type and its result type are both Data, so the data is returned
     * unchanged.
     */
    override fun wrapData(data: Data?): Data? = data

    override fun variables(): Operation.Variables = variables

    override fun responseFieldMapper(): ResponseFieldMapper<Data> =
        ResponseFieldMapper.invoke<Data> {
            Data.invoke(it)
        }

    override fun name(): OperationName = OPERATION_NAME

    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
            SimpleOperationResponseParser.parse(source,
            this, scalarTypeAdapters)

    /**
     * The bytes are copied into a fresh okio Buffer, so ByteString input goes down the same
     * BufferedSource path as streamed input.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
            parse(Buffer().write(byteString), scalarTypeAdapters)

    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
            OperationRequestBodyComposer.compose(
                    operation = this,
                    autoPersistQueries = false,
                    withQueryDocument = true, scalarTypeAdapters = scalarTypeAdapters
            )

    override fun composeRequestBody(): ByteString =
            OperationRequestBodyComposer.compose(
                    operation = this,
                    autoPersistQueries = false,
                    withQueryDocument = true, scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
            )

    /**
     * This is the only overload that lets the caller turn on persisted queries or leave out the
     * query document.
     */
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

    /**
     * enableAnpr is nullable because its ResponseField is marked optional.
     */
    data class Data(val enableAnpr: Boolean?) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller =
            ResponseFieldMarshaller {
                // Index 0 is the only entry in RESPONSE_FIELDS, so writing and reading use the
                // same field description.
                it.writeBoolean(RESPONSE_FIELDS[0], enableAnpr)
            }

        companion object {
            /**
             * The arguments map binds the field's numberplateId argument to the operation variable
             * of that name rather than to a literal value. The true flag marks the field as
             * optional, and null means it has no conditions.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forBoolean("enableAnpr", "enableAnpr", mapOf<String, Any>(
                    "numberplateId" to mapOf<String, Any>(
                                    "kind" to "Variable",
                                    "variableName" to "numberplateId"
                            )
            ), true,
                    null)
            )
            operator fun invoke(reader: ResponseReader): Data {
                return Data(
                        enableAnpr = reader.readBoolean(RESPONSE_FIELDS[0])
        )
            }

            /**
             * This gives the same mapping as the outer responseFieldMapper.
             */
            fun Mapper(): ResponseFieldMapper<Data> =
                ResponseFieldMapper.invoke<Data> {
                    invoke(it)
                }
        }
    }

    companion object {
        const val OPERATION_ID: String =
                "f5929c60085f6a8c23b686efb79d65726fa701feec835279660be51337ac2e82"

        /**
         * This is minified once, when the companion object is initialised. ${'$'} puts a literal
         * dollar sign into the raw string, so Kotlin does not read $numberplateId as a template.
         * Int without ! makes the variable nullable, so leaving it out is allowed.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
                """
          mutation EnableANPR(${'$'}numberplateId: Int) {
            enableAnpr(numberplateId: ${'$'}numberplateId)
          }
        """)

        /**
         * The returned name matches the operation name declared in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String {
                return "EnableANPR"
            }
        }
    }
}
