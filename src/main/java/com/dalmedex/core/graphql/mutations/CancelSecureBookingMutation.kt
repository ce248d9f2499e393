/*
 * Describes one GraphQL mutation that sends up to four optional arguments to cancelLease and turns
 * the reply into nested immutable objects. The outer class gives the Apollo runtime the query
 * text, identifier, name and variables. OperationRequestBodyComposer builds request bodies from
 * these, and SimpleOperationResponseParser reads replies. The parser goes through
 * responseFieldMapper to Data, which builds CancelLease and then SecureCancelLeasePreview through
 * their companion invoke functions. Each nested type keeps a RESPONSE_FIELDS array whose index
 * order is shared by its reader and its marshaller, and whose names must match the query document.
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

/**
 * Every argument defaults to Input.absent(), and absent inputs are left out of the request
 * entirely. An Input that is defined but holds null is still sent, as an explicit null. For
 * example, setting only bookingId gives a valueMap with the single key "bookingId".
 */
data class CancelSecureBookingMutation(
    val bookingId: Input<String?> = Input.absent(),
    val preview: Input<Boolean?> = Input.absent(),
    val paymentOptionId: Input<Int?> = Input.absent(),
    val advamResponse: Input<String?> = Input.absent()
) : Mutation<CancelSecureBookingMutation.Data, CancelSecureBookingMutation.Data, Operation.Variables> {
    /**
     * Returns the fixed identifier from the companion. The body composer can send it when
     * autoPersistQueries is true.
     */
    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name() = OPERATION_NAME

    /**
     * Hands back the same object built at construction, so every call sees the same variables.
     */
    override fun variables(): Operation.Variables = variables

    /**
     * Data(it) resolves to Data's companion invoke, which reads the whole reply tree.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data(it) }

    /**
     * Data serves as both the raw and the wrapped type here, so no conversion is needed.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * All the parse overloads below funnel into this one.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Wraps the bytes in an okio Buffer so the BufferedSource overload can read them.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * false and true mean no auto-persisting, and the full query text is included in the body.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)

    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // Only defined inputs are added to the map. The keys must match the $-variable names
        // declared in QUERY_DOCUMENT.
        override fun valueMap(): Map<String, Any?> {
            val result = mutableMapOf<String, Any?>()
            if (bookingId.defined) {
                result["bookingId"] = bookingId.value
            }
            if (preview.defined) {
                result["preview"] = preview.value
            }
            if (paymentOptionId.defined) {
                result["paymentOptionId"] = paymentOptionId.value
            }
            if (advamResponse.defined) {
                result["advamResponse"] = advamResponse.value
            }
            return result
        }

        // Applies the same four defined-checks in the same order as valueMap, so the two must be
        // changed together. Each value uses the writer for its declared GraphQL type, which is why
        // paymentOptionId goes through writeInt.
        override fun marshaller(): InputFieldMarshaller =
            InputFieldMarshaller { writer ->
                if (bookingId.defined) {
                    writer.writeString("bookingId", bookingId.value)
                }
                if (preview.defined) {
                    writer.writeBoolean("preview", preview.value)
                }
                if (paymentOptionId.defined) {
                    writer.writeInt("paymentOptionId", paymentOptionId.value)
                }
                if (advamResponse.defined) {
                    writer.writeString("advamResponse", advamResponse.value)
                }
            }
    }

    /**
     * Root of the reply. It has one nullable field holding the cancelLease result.
     */
    data class Data(
        val cancelLease: CancelLease?
    ) : Operation.Data {
        /**
         * Writes null when cancelLease is null. Otherwise it delegates to the child's own
         * marshaller.
         */
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], cancelLease?.marshaller())
        }

        companion object {
            /**
             * Each cancelLease argument refers to a variable by name rather than a literal value,
             * so the runtime fills it from variables(). The true flag marks the field as nullable.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forObject("cancelLease", "cancelLease",
                mapOf<String, Any>("bookingId" to mapOf<String, Any>("kind" to "Variable", "variableName" to "bookingId"), "preview" to mapOf<String, Any>("kind" to
                        "Variable", "variableName" to "preview"), "paymentOptionId" to mapOf<String, Any>("kind" to "Variable", "variableName" to
                        "paymentOptionId"), "advamResponse" to mapOf<String, Any>("kind" to "Variable", "variableName" to "advamResponse")), true, null))

            /**
             * If the reply has no cancelLease object, the result is a Data whose cancelLease is
             * null.
             */
            operator fun invoke(reader: ResponseReader): CancelSecureBookingMutation.Data = Data(
                cancelLease = reader.readObject<CancelLease>(RESPONSE_FIELDS[0]) { reader ->
                    CancelLease(reader)
                },
            )

            /**
             * Gives the same reading logic as invoke, in mapper form.
             */
            fun Mapper(): ResponseFieldMapper<CancelSecureBookingMutation.Data> = ResponseFieldMapper { invoke(it) }
        }
    }

    /**
     * The default __typename applies only when the object is built directly; invoke always passes
     * the value it read.
     */
    data class CancelLease(
        val __typename: String = "CancelLeasePreview",
        val secureCancelLeasePreview: SecureCancelLeasePreview?
    ) {
        /**
         * Writes fields in RESPONSE_FIELDS order: the type name first, then the child object or
         * null.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], this@CancelLease.__typename)
                writer.writeObject(RESPONSE_FIELDS[1], secureCancelLeasePreview?.marshaller())
            }

        companion object {
            /**
             * __typename is marked non-nullable (false). The child object is nullable, and its
             * name is capitalized to match the query text.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forObject("SecureCancelLeasePreview", "SecureCancelLeasePreview", null, true, null))

            /**
             * The !! throws a NullPointerException if the reply has no __typename string.
             */
            operator fun invoke(reader: ResponseReader): CancelSecureBookingMutation.CancelLease = CancelLease(
                __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                secureCancelLeasePreview = reader.readObject<SecureCancelLeasePreview>(RESPONSE_FIELDS[1]) { reader ->
                    SecureCancelLeasePreview(reader)
                },
            )

            fun Mapper(): ResponseFieldMapper<CancelSecureBookingMutation.CancelLease> = ResponseFieldMapper { invoke(it) }
        }
    }

    /**
     * Every amount is a nullable Double, so a missing or null value in the reply stays null rather
     * than becoming zero.
     */
    data class SecureCancelLeasePreview(
        val __typename: String = "SecureCancelLeasePreview",
        val cancellationAmount: Double?,
        val cancellationFee: Double?,
        val refundAmount: Double?,
        val advamWebbankToken: String?,
        val surcharge: Double?,
        val surchargePercentage: Double?
    ) {
        /**
         * Indexes 1 to 6 pair with the properties in the same order as invoke. Reordering
         * RESPONSE_FIELDS means updating both places.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], this@SecureCancelLeasePreview.__typename)
                writer.writeDouble(RESPONSE_FIELDS[1], cancellationAmount)
                writer.writeDouble(RESPONSE_FIELDS[2], cancellationFee)
                writer.writeDouble(RESPONSE_FIELDS[3], refundAmount)
                writer.writeString(RESPONSE_FIELDS[4], advamWebbankToken)
                writer.writeDouble(RESPONSE_FIELDS[5], surcharge)
                writer.writeDouble(RESPONSE_FIELDS[6], surchargePercentage)
            }

        companion object {
            /**
             * Response names start with a capital letter to match the selection in QUERY_DOCUMENT,
             * while the Kotlin properties are lowercase.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forDouble("CancellationAmount", "CancellationAmount", null, true, null), ResponseField.forDouble("CancellationFee", "CancellationFee",
                    null, true, null), ResponseField.forDouble("RefundAmount", "RefundAmount", null, true, null), ResponseField.forString("AdvamWebbankToken",
                    "AdvamWebbankToken", null, true, null), ResponseField.forDouble("Surcharge", "Surcharge", null, true, null),
                ResponseField.forDouble("SurchargePercentage", "SurchargePercentage", null, true, null))

            /**
             * Reads each field by its index in RESPONSE_FIELDS. Only __typename is forced
             * non-null.
             */
            operator fun invoke(reader: ResponseReader): CancelSecureBookingMutation.SecureCancelLeasePreview = SecureCancelLeasePreview(
                __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                cancellationAmount = reader.readDouble(RESPONSE_FIELDS[1]),
                cancellationFee = reader.readDouble(RESPONSE_FIELDS[2]),
                refundAmount = reader.readDouble(RESPONSE_FIELDS[3]),
                advamWebbankToken = reader.readString(RESPONSE_FIELDS[4]),
                surcharge = reader.readDouble(RESPONSE_FIELDS[5]),
                surchargePercentage = reader.readDouble(RESPONSE_FIELDS[6]),
            )

            fun Mapper(): ResponseFieldMapper<CancelSecureBookingMutation.SecureCancelLeasePreview> = ResponseFieldMapper { invoke(it) }
        }
    }

    companion object {
        /**
         * Fixed identifier that operationId() returns.
         */
        const val OPERATION_ID: String =
            "8aae6b13ade6742fd56027ee182a750e20dca3e22f63651270920dcadecd66d1"

        /**
         * ${"$"} produces a literal dollar sign, because a bare $ would start a Kotlin string
         * template. minify strips the extra whitespace once, when the companion is initialized.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            "mutation CancelSecureBooking(${"$"}bookingId: String, ${"$"}preview: Boolean, ${"$"}paymentOptionId: Int, ${"$"}advamResponse: String) {\n" +
                    "  cancelLease(bookingId: ${"$"}bookingId, preview: ${"$"}preview, paymentOptionId: ${"$"}paymentOptionId, advamResponse: ${"$"}advamResponse) {\n" +
                    "    __typename\n" +
                    "    SecureCancelLeasePreview {\n" +
                    "      __typename\n" +
                    "      CancellationAmount\n" +
                    "      CancellationFee\n" +
                    "      RefundAmount\n" +
                    "      AdvamWebbankToken\n" +
                    "      Surcharge\n" +
                    "      SurchargePercentage\n" +
                    "    }\n" +
                    "  }\n" +
                    "}"
        )

        /**
         * Must match the operation name declared in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "CancelSecureBooking"
        }
    }
}
