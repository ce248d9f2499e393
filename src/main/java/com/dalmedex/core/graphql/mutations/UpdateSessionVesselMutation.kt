/*
 * Defines a GraphQL mutation for the Apollo client that sends an optional integer vesselId and
 * reads back one nullable boolean, updateSessionVessel. The client asks the operation for its
 * variables, id, name and query text to build a request body. It later hands the response bytes to
 * one of the parse overloads, which end in SimpleOperationResponseParser. That parser uses
 * responseFieldMapper to build Data from a ResponseReader. The id, query text and operation name
 * sit in the companion object and are shared by every instance.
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

data class UpdateSessionVesselMutation(
    val vesselId: Input<Int> = Input.absent(),
) : Mutation<UpdateSessionVesselMutation.Data, UpdateSessionVesselMutation.Data, Operation.Variables> {
    // Only variables that were explicitly set are sent with the request
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // A LinkedHashMap keeps keys in insertion order. If vesselId is absent the map is empty,
        // while a defined Input holding null still adds the key with a null value.
        override fun valueMap(): Map<String, Any?> = LinkedHashMap<String, Any?>().apply {
            if (this@UpdateSessionVesselMutation.vesselId.defined) {
                this["vesselId"] = this@UpdateSessionVesselMutation.vesselId.value
            }
        }

        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
            if (this@UpdateSessionVesselMutation.vesselId.defined) {
                // Uses the same defined check as valueMap, so the serialized variables and the
                // value map always list the same keys.
                writer.writeInt("vesselId", this@UpdateSessionVesselMutation.vesselId.value)
            }
        }
    }

    override fun operationId(): String =
        OPERATION_ID

    override fun queryDocument(): String =
        QUERY_DOCUMENT

    override fun name(): OperationName =
        OPERATION_NAME

    override fun variables(): Operation.Variables =
            variables

    /**
     * Reading the response is delegated to Data.invoke, the same path Data.Mapper() uses.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke<Data>({ reader ->
        Data.invoke(reader)
    })

    /**
     * The other parse overloads all funnel into this one: a ByteString is copied into an okio
     * Buffer, and calls without adapters pass ScalarTypeAdapters.DEFAULT.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
            SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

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
     * The flags turn off automatic persisted queries and include the full query document in the
     * body.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
            OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString =
            OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)

    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters,
    ): ByteString =
            OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    companion object {
        const val OPERATION_ID: String =
                "97a7c34997b9c49a1e4a30f57967f202f20a8566bd3cbdf90b2b7d95cd2d9f9f"

        // The raw string writes ${'$'} to get a literal dollar sign, so $vesselId reaches the
        // server as a GraphQL variable instead of Kotlin interpolation. Minifying runs once, when
        // the companion object is initialized.
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
              """
              |mutation UpdateSessionVessel(${'$'}vesselId: Int) {
              |  updateSessionVessel(vesselId: ${'$'}vesselId)
              |}
              """.trimMargin())

        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "UpdateSessionVessel"
        }
    }

    /**
     * Data is both the raw and the wrapped type, so the data passes through unchanged.
     */
    override fun wrapData(data: Data?): Data? =
            data

    data class Data(
        val updateSessionVessel: Boolean?,
    ) : Operation.Data {
        /**
         * Writes with the same RESPONSE_FIELDS entry that invoke reads with, so the response key
         * stays consistent in both directions.
         */
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller({ writer ->
                writer.writeBoolean(RESPONSE_FIELDS[0], updateSessionVessel)
        })

        companion object {
            // The field is marked optional, and its vesselId argument is a reference to the
            // operation variable, not a literal value.
            private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forBoolean("updateSessionVessel", "updateSessionVessel", mapOf<String, Any>(
                            "vesselId" to  mapOf("kind" to "Variable", "variableName" to "vesselId")
                    ), true, null)
            )

            fun invoke(reader: ResponseReader): Data = Data(
                    updateSessionVessel = reader.readBoolean(RESPONSE_FIELDS[0])
            )

            fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke<Data>({ reader ->
                Data.invoke(reader)
            })
        }
    }
}
