/*
 * Defines one Apollo GraphQL query that fetches a refund request by its integer id, along with the
 * lease payment and site it belongs to. The query's single variable feeds the request body. The
 * body is built from the minified query document, the operation id and that variable. The JSON
 * response is parsed top-down: Data reads getLeasePaymentRefund, which reads LeasePayment, which
 * reads Site. Each level reads and writes its fields through a private RESPONSE_FIELDS array whose
 * positions must match the indices used by its invoke and marshaller.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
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

data class GetLeasePaymentRefundQuery(
    val refundRequestId: Int
) : Query<GetLeasePaymentRefundQuery.Data, GetLeasePaymentRefundQuery.Data, Operation.Variables> {
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // The key must match the $refundRequestId variable in QUERY_DOCUMENT; refundRequestId = 42
        // yields {"refundRequestId": 42}.
        override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>(
            "refundRequestId" to refundRequestId
        )

        override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
            override fun marshal(writer: InputFieldWriter) {
                // Writes the same name and value as valueMap, so the two must be changed together.
                writer.writeInt("refundRequestId", refundRequestId)
            }
        }
    }

    override fun responseFieldMapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
        // Delegates to Data's companion invoke, which starts the top-down read of the response.
        override fun map(responseReader: ResponseReader): Data = Data(responseReader)
    }

    /**
     * The parser walks the JSON using responseFieldMapper and applies scalarTypeAdapters to custom
     * scalars.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
            SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Wraps the bytes in an okio Buffer so that both ByteString overloads end in the
     * BufferedSource parse.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters)
            = parse(Buffer().write(byteString), scalarTypeAdapters)

    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * By default the body carries the full query document and does not ask for an automatically
     * persisted query.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString = composeRequestBody(false,
            true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString = composeRequestBody(false, true,
            ScalarTypeAdapters.DEFAULT)

    /**
     * The composer takes the document, operation id and variables from this operation through
     * queryDocument(), operationId() and variables().
     */
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters:
            ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = autoPersistQueries,
        withQueryDocument = withQueryDocument,
        scalarTypeAdapters = scalarTypeAdapters
)

    data class Data(
        val getLeasePaymentRefund: GetLeasePaymentRefund?
    ) : Operation.Data {
        // When getLeasePaymentRefund is null, the field is written as null rather than skipped.
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], getLeasePaymentRefund?.marshaller())
        }

        companion object {
            /**
             * The arguments map declares that the field's refundRequestId argument is bound to the
             * operation variable of the same name, not to a literal; the field itself is nullable.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject("getLeasePaymentRefund", "getLeasePaymentRefund", mapOf<String, Any>(
          "refundRequestId" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "refundRequestId"
          )
        ), true, null)
            )

            /**
             * The lambda builds the nested type from a reader positioned on that object.
             */
            operator fun invoke(reader: ResponseReader): Data = Data(
               getLeasePaymentRefund = reader.readObject<GetLeasePaymentRefund>(RESPONSE_FIELDS[0]) { reader -> GetLeasePaymentRefund(reader) }
            )

            /**
             * Adapts invoke to the ResponseFieldMapper interface for callers that need a mapper
             * rather than a constructor.
             */
            @Suppress("FunctionName")
            fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { invoke(it) }
        }
    }

    /**
     * The server's capitalised names, Amount and LeasePayment, are mapped onto the camelCase
     * properties.
     */
    data class GetLeasePaymentRefund(
        val __typename: String = "LeasePaymentRefund",
        val amount: Double?,
        val leasePayment: LeasePayment?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeDouble(RESPONSE_FIELDS[1], amount)
            writer.writeObject(RESPONSE_FIELDS[2], leasePayment?.marshaller())
        }

        companion object {
            /**
             * Index 0 is __typename, 1 is Amount and 2 is LeasePayment; marshaller and invoke rely
             * on this order.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forDouble("Amount", "Amount", null, true, null),
            ResponseField.forObject("LeasePayment", "LeasePayment", null, true, null)
            )

            /**
             * __typename is declared non-nullable, so the !! turns a missing value into a
             * NullPointerException that aborts the parse.
             */
            operator fun invoke(reader: ResponseReader): GetLeasePaymentRefund = GetLeasePaymentRefund(
               __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            amount = reader.readDouble(RESPONSE_FIELDS[1]),
            leasePayment = reader.readObject<LeasePayment>(RESPONSE_FIELDS[2]) { reader -> LeasePayment(reader) }
            )

            @Suppress("FunctionName")
            fun Mapper(): ResponseFieldMapper<GetLeasePaymentRefund> = ResponseFieldMapper { invoke(it) }
        }
    }

    data class LeasePayment(
        val __typename: String = "LeasePayment",
        val leasePaymentID: Int?,
        val fee: Double?,
        val site: Site?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeInt(RESPONSE_FIELDS[1], leasePaymentID)
            writer.writeDouble(RESPONSE_FIELDS[2], fee)
            writer.writeObject(RESPONSE_FIELDS[3], site?.marshaller())
        }

        companion object {
            /**
             * The order is __typename, LeasePaymentID, Fee, Site, at indices 0 to 3 as used below.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forInt("LeasePaymentID", "LeasePaymentID", null, true, null),
            ResponseField.forDouble("Fee", "Fee", null, true, null),
            ResponseField.forObject("Site", "Site", null, true, null)
            )

            operator fun invoke(reader: ResponseReader): LeasePayment = LeasePayment(
               __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            leasePaymentID = reader.readInt(RESPONSE_FIELDS[1]),
            fee = reader.readDouble(RESPONSE_FIELDS[2]),
            site = reader.readObject<Site>(RESPONSE_FIELDS[3]) { reader -> Site(reader) }
            )

            @Suppress("FunctionName")
            fun Mapper(): ResponseFieldMapper<LeasePayment> = ResponseFieldMapper { invoke(it) }
        }
    }

    /**
     * siteID, name and currency are required, and country is the only optional field; this mirrors
     * the false/true nullability flags in RESPONSE_FIELDS.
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
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forInt("SiteID", "SiteID", null, false, null),
            ResponseField.forString("Name", "Name", null, false, null),
            ResponseField.forString("Country", "Country", null, true, null),
            ResponseField.forString("Currency", "Currency", null, false, null)
            )

            /**
             * Each !! matches a field declared non-nullable, so a null SiteID, Name or Currency
             * fails the whole response instead of producing a partial Site.
             */
            operator fun invoke(reader: ResponseReader): Site = Site(
               __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            siteID = reader.readInt(RESPONSE_FIELDS[1])!!,
            name = reader.readString(RESPONSE_FIELDS[2])!!,
            country = reader.readString(RESPONSE_FIELDS[3]),
            currency = reader.readString(RESPONSE_FIELDS[4])!!
            )

            @Suppress("FunctionName")
            fun Mapper(): ResponseFieldMapper<Site> = ResponseFieldMapper { invoke(it) }
        }
    }

    companion object {
        /**
         * Returned by operationId() and used when the body is composed for persisted queries, so
         * it must change whenever QUERY_DOCUMENT changes.
         */
        const val OPERATION_ID: String = "e82bd12cee92a5429677c4e0fb713dfe318cc74193da622de27f325159a46d6d"

        /**
         * ${'$'} inserts a literal dollar sign into the raw string, and trimMargin strips each
         * leading | prefix. The field names here must match the RESPONSE_FIELDS entries exactly,
         * letter case included.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |query GetLeasePaymentRefund(${'$'}refundRequestId: Int!) {
          |  getLeasePaymentRefund(refundRequestId: ${'$'}refundRequestId) {
          |    __typename
          |    Amount
          |    LeasePayment {
          |      __typename
          |      LeasePaymentID
          |      Fee
          |      Site {
          |        __typename
          |        SiteID
          |        Name
          |        Country
          |        Currency
          |      }
          |    }
          |  }
          |}
          """.trimMargin()
        )

        /**
         * The name must match the operation name written in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "GetLeasePaymentRefund"
        }
    }

    /**
     * Data is both the parsed and the exposed type, so no wrapping is needed.
     */
    override fun wrapData(data: Data?): Data? = data

    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    /**
     * Returns the same instance every time, so its valueMap and marshaller always reflect this
     * query's refundRequestId.
     */
    override fun variables(): Operation.Variables = variables
}
