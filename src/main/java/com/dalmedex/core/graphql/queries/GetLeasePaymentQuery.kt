/*
 * Defines the GetLeasePayment GraphQL query for one lease payment ID, with its request body, its
 * variables and its response parsing, built on the Apollo runtime. A GetLeasePaymentQuery instance
 * supplies its variables and the minified query document to OperationRequestBodyComposer to build
 * the request. The response is read through responseFieldMapper into Data, then GetLeasePayment,
 * then Site, each reading its own RESPONSE_FIELDS array by position. Each nested type can also
 * write itself back out through a marshaller that uses the same field arrays in the same order.
 */
package com.dalmedex.core.graphql.queries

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
import com.dalmedex.core.graphql.type.CustomType
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Data is both the parsed type and the wrapped type, so no conversion step is needed; as a data
 * class, two queries with the same leasePaymentId are equal.
 */
data class GetLeasePaymentQuery(
    val leasePaymentId: Int
) : Query<GetLeasePaymentQuery.Data, GetLeasePaymentQuery.Data, Operation.Variables> {
    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // The key must match the $leasePaymentId variable name in QUERY_DOCUMENT, or the server
        // will not bind the argument.
        override fun valueMap(): Map<String, Any?> {
            val result = mutableMapOf<String, Any?>()
            result["leasePaymentId"] = leasePaymentId
            return result
        }

        // Writes the same single value as valueMap, typed as an Int, which matches the Int!
        // declared in the query.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
            writer.writeInt("leasePaymentId", leasePaymentId)
        }
    }

    override fun variables(): Operation.Variables = variables

    /**
     * Parsing starts at the root Data type, which descends into the nested types.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper({ reader ->
        Data(reader)
    })

    /**
     * Identity, because the query's data and wrapped types are both Data.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * Each of the four parse overloads ends up here; the parser uses this query's
     * responseFieldMapper to build Data.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
        = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Copies the bytes into an okio Buffer so the byte path reuses the BufferedSource overload.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
        = parse(Buffer().write(byteString), scalarTypeAdapters)

    override fun parse(source: BufferedSource): Response<Data>
        = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data>
        = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Always sends the full query document and never asks for a persisted query; only the scalar
     * adapters vary.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString
        = OperationRequestBodyComposer.compose(
          operation = this,
          autoPersistQueries = false,
          withQueryDocument = true,
          scalarTypeAdapters = scalarTypeAdapters
      )

    override fun composeRequestBody(): ByteString
        = OperationRequestBodyComposer.compose(
          operation = this,
          autoPersistQueries = false,
          withQueryDocument = true,
          scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
      )

    /**
     * Lets the caller decide whether to request a persisted query and whether to include the
     * document text.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString
        = OperationRequestBodyComposer.compose(
          operation = this,
          autoPersistQueries = autoPersistQueries,
          withQueryDocument = withQueryDocument,
          scalarTypeAdapters = scalarTypeAdapters
      )

    data class Data(
        val getLeasePayment: GetLeasePayment?
    ) : Operation.Data {
        // A null getLeasePayment is written as a null object rather than skipped.
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], getLeasePayment?.marshaller())
        }

        companion object {
            /**
             * The argument map names the variable rather than a literal value, so leasePaymentId
             * is substituted from the query's variables; the object is nullable.
             */
            private val RESPONSE_FIELDS = arrayOf(ResponseField.forObject("getLeasePayment", "getLeasePayment", mapOf<String, Any?>("leasePaymentId" to mapOf<String, Any?>("kind" to "Variable", "variableName" to "leasePaymentId")), true, null))

            operator fun invoke(reader: ResponseReader): Data = Data(
                getLeasePayment = reader.readObject<GetLeasePayment>(RESPONSE_FIELDS[0]) { reader ->
                    GetLeasePayment.invoke(reader)
                }
            )

            fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper({ reader ->
                invoke(reader)
            })
        }
    }

    /**
     * The Kotlin properties use camelCase, but the response keys in RESPONSE_FIELDS are
     * capitalized, for example LeasePaymentID.
     */
    data class GetLeasePayment(
        val __typename: String = "LeasePayment",
        val leasePaymentID: Int?,
        val dueDateTimestamp: Any?,
        val fee: Double?,
        val additionalOperatorFee: Double?,
        val consumerServiceFee: Double?,
        val site: Site?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeInt(RESPONSE_FIELDS[1], leasePaymentID)
            // The cast is required because writeCustom only accepts a CustomTypeField, and index 2
            // is the field built with forCustomType.
            writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, dueDateTimestamp)
            writer.writeDouble(RESPONSE_FIELDS[3], fee)
            writer.writeDouble(RESPONSE_FIELDS[4], additionalOperatorFee)
            writer.writeDouble(RESPONSE_FIELDS[5], consumerServiceFee)
            writer.writeObject(RESPONSE_FIELDS[6], site?.marshaller())
        }

        companion object {
            /**
             * The array order is the index contract that marshaller and invoke both rely on, so
             * reordering entries would pair values with the wrong fields. Every field except
             * __typename is optional.
             */
            private val RESPONSE_FIELDS = arrayOf(ResponseField.forString("__typename", "__typename", null, false, null), ResponseField.forInt("LeasePaymentID", "LeasePaymentID", null, true, null), ResponseField.forCustomType("DueDateTimestamp", "DueDateTimestamp", null, true, CustomType.TIMESTAMP, null), ResponseField.forDouble("Fee", "Fee", null, true, null), ResponseField.forDouble("AdditionalOperatorFee", "AdditionalOperatorFee", null, true, null), ResponseField.forDouble("ConsumerServiceFee", "ConsumerServiceFee", null, true, null), ResponseField.forObject("Site", "Site", null, true, null))

            operator fun invoke(reader: ResponseReader): GetLeasePayment = GetLeasePayment(
                __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                leasePaymentID = reader.readInt(RESPONSE_FIELDS[1]),
                dueDateTimestamp = reader.readCustomType<Any>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField),
                fee = reader.readDouble(RESPONSE_FIELDS[3]),
                additionalOperatorFee = reader.readDouble(RESPONSE_FIELDS[4]),
                consumerServiceFee = reader.readDouble(RESPONSE_FIELDS[5]),
                site = reader.readObject<Site>(RESPONSE_FIELDS[6]) { reader ->
                    Site.invoke(reader)
                }
            )

            fun Mapper(): ResponseFieldMapper<GetLeasePayment> = ResponseFieldMapper({ reader ->
                invoke(reader)
            })
        }
    }

    /**
     * Unlike GetLeasePayment, a Site needs SiteID, Name and Currency to be present; only Country
     * may be null.
     */
    data class Site(
        val __typename: String = "Site",
        val siteID: Int,
        val name: String,
        val country: String?,
        val currency: String
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeInt(RESPONSE_FIELDS[1], siteID)
            writer.writeString(RESPONSE_FIELDS[2], name)
            writer.writeString(RESPONSE_FIELDS[3], country)
            writer.writeString(RESPONSE_FIELDS[4], currency)
        }

        companion object {
            private val RESPONSE_FIELDS = arrayOf(ResponseField.forString("__typename", "__typename", null, false, null), ResponseField.forInt("SiteID", "SiteID", null, false, null), ResponseField.forString("Name", "Name", null, false, null), ResponseField.forString("Country", "Country", null, true, null), ResponseField.forString("Currency", "Currency", null, false, null))

            /**
             * The !! operators match the fields marked non-optional in RESPONSE_FIELDS, so a
             * response missing SiteID, Name or Currency fails here with a NullPointerException.
             */
            operator fun invoke(reader: ResponseReader): Site = Site(
                __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                siteID = reader.readInt(RESPONSE_FIELDS[1])!!,
                name = reader.readString(RESPONSE_FIELDS[2])!!,
                country = reader.readString(RESPONSE_FIELDS[3]),
                currency = reader.readString(RESPONSE_FIELDS[4])!!
            )

            fun Mapper(): ResponseFieldMapper<Site> = ResponseFieldMapper({ reader ->
                invoke(reader)
            })
        }
    }

    companion object {
        /**
         * Returned by operationId().
         */
        const val OPERATION_ID: String =
                "ccf6f23ae08fb51a6d50989012cd80d4cf867a0415020b1e7505d974377dc818"

        /**
         * The ${'$'} escapes produce a literal dollar sign inside the raw string; minify then
         * shortens the trimmed text before it is sent.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |query GetLeasePayment(${'$'}leasePaymentId: Int!) {
          |  getLeasePayment(leasePaymentId: ${'$'}leasePaymentId) {
          |    __typename
          |    LeasePaymentID
          |    DueDateTimestamp
          |    Fee
          |    AdditionalOperatorFee
          |    ConsumerServiceFee
          |    Site {
          |      __typename
          |      SiteID
          |      Name
          |      Country
          |      Currency
          |    }
          |  }
          |}
          """.trimMargin()
        )

        /**
         * Must match the operation name declared in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "GetLeasePayment"
        }
    }
}
