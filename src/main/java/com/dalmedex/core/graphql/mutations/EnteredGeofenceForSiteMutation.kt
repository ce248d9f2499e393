/*
 * Wraps the GraphQL mutation enteredGeofenceForSite for Apollo: it sends one siteId variable and
 * reads back a nullable Boolean. To build the request, OperationRequestBodyComposer combines the
 * minified query document, the operation name and the variables object built from siteId. To read
 * the response, each parse overload funnels into SimpleOperationResponseParser, which uses
 * responseFieldMapper to turn the single response field into Data.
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

data class EnteredGeofenceForSiteMutation(val siteId: Int) :
    Mutation<EnteredGeofenceForSiteMutation.Data, EnteredGeofenceForSiteMutation.Data, Operation.Variables> {
    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    /**
     * The ByteString and default-adapter overloads below all delegate here.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
        Response<EnteredGeofenceForSiteMutation.Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
        Response<EnteredGeofenceForSiteMutation.Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

    override fun parse(source: BufferedSource): Response<EnteredGeofenceForSiteMutation.Data> =
        parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<EnteredGeofenceForSiteMutation.Data> =
        parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Passes false for autoPersistQueries and true for withQueryDocument, going by the
     * three-argument overload's parameter names, so the full query text goes into the body.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString =
        OperationRequestBodyComposer.compose(this , false, true, ScalarTypeAdapters.DEFAULT)

    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString =
        OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument,
            scalarTypeAdapters)

    override fun variables(): Operation.Variables = variables

    /**
     * Each call returns a new mapper that builds Data through the companion invoke, reading only
     * RESPONSE_FIELDS[0].
     */
    override fun responseFieldMapper(): ResponseFieldMapper<EnteredGeofenceForSiteMutation.Data> =
        object : ResponseFieldMapper<EnteredGeofenceForSiteMutation.Data> {
            override fun map(responseReader: ResponseReader): EnteredGeofenceForSiteMutation.Data =
                EnteredGeofenceForSiteMutation.Data(responseReader)
        }

    /**
     * Data serves as both the operation's data type and its wrapped type, so the value passes
     * through unchanged.
     */
    override fun wrapData(data: EnteredGeofenceForSiteMutation.Data?): EnteredGeofenceForSiteMutation.Data? = data


    /**
     * enteredGeofenceForSite is null when the response carries null for the field, which its
     * optional flag allows.
     */
    data class Data(val enteredGeofenceForSite: Boolean?) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeBoolean(RESPONSE_FIELDS[0], enteredGeofenceForSite)
        }

        companion object {
            /**
             * The argument map binds the field's siteId argument to the operation variable siteId
             * rather than to a literal. The true flag marks the field optional, matching the
             * Boolean? property.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forBoolean(
                    "enteredGeofenceForSite",
                    "enteredGeofenceForSite",
                    mapOf<String, Any>(
                        "siteId" to mapOf<String, Any>(
                            "kind" to "Variable",
                            "variableName" to "siteId"
                        )
                    ),
                    true,
                    null
                )
            )

            /**
             * Lets callers write Data(reader), as responseFieldMapper does.
             */
            operator fun invoke(reader: ResponseReader): EnteredGeofenceForSiteMutation.Data =
                EnteredGeofenceForSiteMutation.Data(enteredGeofenceForSite = reader.readBoolean(RESPONSE_FIELDS[0]))

            /**
             * Builds the same mapping as responseFieldMapper but needs no mutation instance.
             */
            fun Mapper(): ResponseFieldMapper<EnteredGeofenceForSiteMutation.Data> =
                object : ResponseFieldMapper<EnteredGeofenceForSiteMutation.Data> {
                    override fun map(responseReader: ResponseReader): EnteredGeofenceForSiteMutation.Data =
                        EnteredGeofenceForSiteMutation.Data.invoke(responseReader)
                }
        }
    }

    companion object {
        const val OPERATION_ID: String = "d1635c7d27685cf401fba1a2eee2f8bc47051a1ded1ca2487c6de30283da495d"

        /**
         * In the raw string, ${'$'} emits a literal dollar sign, so $siteId stays a GraphQL
         * variable instead of becoming Kotlin interpolation. Int! matches the non-null Int
         * property.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
              mutation EnteredGeofenceForSite(${'$'}siteId: Int!) {
                enteredGeofenceForSite(siteId: ${'$'}siteId)
              }
          """.trimIndent()
        )

        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "EnteredGeofenceForSite"
        }
    }

    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any?> {
            // A LinkedHashMap keeps keys in insertion order; here it holds the one key siteId.
            val result: MutableMap<String, Any?> = LinkedHashMap()
            result["siteId"] = siteId

            return result
        }

        // The key "siteId" must match the variable name in QUERY_DOCUMENT and in RESPONSE_FIELDS,
        // or the server cannot bind the argument.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
            writer.writeInt("siteId", siteId)
        }
    }
}
