/*
 * Wraps the single GraphQL mutation UpdateVessel, which sends one VesselInput argument and reads
 * back a nullable boolean field named updateVessel. The outer class supplies the query text, name,
 * id and variables used to build a request. Data describes the response shape through one
 * ResponseField, and both reading and writing use it at index 0. Request bodies come from
 * OperationRequestBodyComposer. Every parse overload ends in SimpleOperationResponseParser with
 * this operation as its argument.
 */
package com.dalmedex.core.graphql.mutations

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
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import com.dalmedex.core.graphql.type.VesselInput
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

data class UpdateVesselMutation(val vessel: VesselInput) : Mutation<UpdateVesselMutation.Data, UpdateVesselMutation.Data, Operation.Variables> {
    /**
     * Marked transient so Java serialization skips the anonymous Variables object; it only wraps
     * vessel, which is still serialized as the class property.
     */
    @Transient
    private val variables = object : Operation.Variables() {
        // valueMap and marshaller both use the key "vessel", which must match the $vessel variable
        // in QUERY_DOCUMENT and the variableName in RESPONSE_FIELDS.
        override fun valueMap(): Map<String, Any> = mapOf(
           "vessel" to vessel
        )

        override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
                override fun marshal(writer: InputFieldWriter) {
                    // The nested object's fields are written by VesselInput's own marshaller, not
                    // by this class.
                    writer.writeObject("vessel", vessel.marshaller())
                }
        }
    }

    override fun name(): OperationName = OPERATION_NAME

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun operationId(): String = OPERATION_ID

    override fun variables(): Operation.Variables = variables

    /**
     * The raw and wrapped data types are both Data, so wrapping returns its input unchanged.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * Builds Data from the response reader by delegating to Data's companion invoke.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
        override fun map(responseReader: ResponseReader): Data = Data.invoke(responseReader)
    }

    data class Data(val updateVessel: Boolean?) : Operation.Data {
        companion object {

            /**
             * The argument map marks vessel as a Variable reference rather than a literal value,
             * tying the field to the operation's $vessel variable. optional = true matches the
             * nullable Boolean held in Data.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forBoolean(
                    responseName ="updateVessel",
                    fieldName = "updateVessel",
                    arguments = mapOf("vessel" to mapOf("kind" to "Variable",
                        "variableName" to "vessel"
                    )),
                    optional = true,
                conditions =  null )
            )

            /**
             * Reads the single field at index 0; a null value in the response gives updateVessel =
             * null.
             */
            operator fun invoke(reader: ResponseReader): Data = Data(
                updateVessel = reader.readBoolean(RESPONSE_FIELDS[0])
            )

            fun Mapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
                override fun map(responseReader: ResponseReader): Data = invoke(responseReader)
            }
        }

        /**
         * Writes the same field back out, so a Data read by invoke can be marshalled with the same
         * descriptor.
         */
        override fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
            override fun marshal(writer: ResponseWriter) {
                writer.writeBoolean(RESPONSE_FIELDS[0], updateVessel)
            }
        }
    }

    /**
     * The default body carries the full query text, leaves automatic persisted queries off and
     * uses the default scalar adapters.
     */
    override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
        operation = this, autoPersistQueries = false, withQueryDocument = true, scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
    )

    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(
        operation = this, autoPersistQueries = false, withQueryDocument = true, scalarTypeAdapters = scalarTypeAdapters
    )

    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(
        operation = this, autoPersistQueries = autoPersistQueries, withQueryDocument = withQueryDocument, scalarTypeAdapters = scalarTypeAdapters
    )

    override fun parse(source: BufferedSource): Response<Data> = parse(
        source = source, scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
    )

    override fun parse(byteString: ByteString): Response<Data> = parse(
        byteString = byteString, scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
    )

    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = SimpleOperationResponseParser.parse(
        source = source, operation = this, scalarTypeAdapters = scalarTypeAdapters
    )

    /**
     * The ByteString is written into a new okio Buffer, so both input kinds share the
     * BufferedSource parsing path.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = parse(
        source = @Suppress("DEPRECATION") Buffer().write(byteString), scalarTypeAdapters = scalarTypeAdapters
    )


    companion object {
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "UpdateVessel"

        }
        // Minified once, when the companion is initialized; ${'$'} puts a literal dollar sign
        // inside the Kotlin raw string.
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
        |mutation UpdateVessel(${'$'}vessel: VesselInput!) {
        |  updateVessel(vessel: ${'$'}vessel)
        |}
        """.trimMargin())
        const val OPERATION_ID: String = "506a92a60fc1960debfa47c445341a8c474d8048ee89d9d5327104341d5b2a46"
    }
}
