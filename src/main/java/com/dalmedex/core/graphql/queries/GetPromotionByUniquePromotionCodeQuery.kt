/*
 * Defines a GraphQL query, built on the Apollo runtime, that fetches one promotion by promotion
 * code and site id. The query holds two optional inputs, and its variables object turns only the
 * defined ones into the request's variable map and marshaller. OperationRequestBodyComposer builds
 * request bodies from this operation. Responses go through SimpleOperationResponseParser, which
 * uses Data.Mapper to read the top-level field and then builds the nested promotion object field
 * by field. The companion holds the minified query text, the fixed operation id and the operation
 * name that the overrides return.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Input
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
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Both inputs default to Input.absent(), so a bare instance sends no variables; Data serves as
 * both raw and wrapped type, which is why wrapData returns its argument unchanged.
 */
data class GetPromotionByUniquePromotionCodeQuery(
    val promotionCode: Input<String> = Input.absent(),
    val siteId: Input<Int> = Input.absent()
) : Query<GetPromotionByUniquePromotionCodeQuery.Data, GetPromotionByUniquePromotionCodeQuery.Data, Operation.Variables> {
    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun wrapData(data: Data?): GetPromotionByUniquePromotionCodeQuery.Data? = data

    override fun variables(): Operation.Variables = variables

    override fun name(): OperationName = OPERATION_NAME

    override fun responseFieldMapper(): ResponseFieldMapper<Data> = Data.Mapper()

    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
        return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
    }

    @Throws(IOException::class)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
        return parse(Buffer().write(byteString), scalarTypeAdapters)
    }

    @Throws(IOException::class)
    override fun parse(source: BufferedSource): Response<Data> {
        return parse(source, ScalarTypeAdapters.DEFAULT)
    }

    @Throws(IOException::class)
    override fun parse(byteString: ByteString): Response<Data> {
        return parse(byteString, ScalarTypeAdapters.DEFAULT)
    }

    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        // The flags mean no automatic persisted query and include the full query document, the
        // same choice the no-argument overload makes with default adapters.
        return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)
    }

    override fun composeRequestBody(): ByteString {
        return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)
    }

    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString {
        return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
    }

    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any?> {
            val result = mutableMapOf<String, Any?>()
            // A key is added only for a defined input, so an absent input is left out of the map,
            // while a defined input whose value is null still gets a key with a null value.
            if (promotionCode.defined) {
                result["promotionCode"] =  promotionCode.value
            }
            if (siteId.defined) {
                result["siteId"] =  siteId.value
            }
            return result
        }

        // Applies the same defined checks as valueMap; the two must be edited together or the map
        // and the written request will disagree.
        override fun marshaller(): InputFieldMarshaller {
            return InputFieldMarshaller {
                if (promotionCode.defined) {
                    it.writeString("promotionCode", promotionCode.value)
                }
                if (siteId.defined) {
                    it.writeInt("siteId", siteId.value)
                }
            }
        }
    }

    data class Data(
        val getPromotionByUniquePromotionCode: GetPromotionByUniquePromotionCode?
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    // When the promotion is null, a null marshaller is passed and the field is
                    // written as null; index 0 pairs this writer with the reader in invoke.
                    writer.writeObject(RESPONSE_FIELDS[0], getPromotionByUniquePromotionCode?.marshaller())
                }
            }
        }

        companion object {
            /**
             * The argument map ties each GraphQL argument to the query variable of the same name,
             * and the true flag marks the field nullable, matching the nullable property.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject("getPromotionByUniquePromotionCode", "getPromotionByUniquePromotionCode", mapOf<String, Any>(Pair("promotionCode", mapOf<String, Any>(Pair("kind", "Variable"), Pair("variableName", "promotionCode"))),
                        Pair("siteId", mapOf<String, Any>(Pair("kind", "Variable"), Pair("variableName", "siteId")))),
                        true, null))

            /**
             * The lambda builds the nested promotion from a reader positioned on that object; the
             * result may be null because the field is optional.
             */
            operator fun invoke(reader: ResponseReader): Data {
                return Data(
                    getPromotionByUniquePromotionCode = reader.readObject<GetPromotionByUniquePromotionCode>(RESPONSE_FIELDS[0]) { reader ->
                        GetPromotionByUniquePromotionCode(reader)
                    })
            }

            fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader ->
                invoke(responseReader)
            }
        }
    }

    data class GetPromotionByUniquePromotionCode(
        val __typename: String = "UserPromotion",
        val promotionID: Int,
        val name: String,
        val promotionCode: String
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    // Each write uses the RESPONSE_FIELDS entry at the same index as the read in
                    // invoke, so reordering the array without changing both sides would mix up
                    // fields.
                    writer.writeString(RESPONSE_FIELDS[0], __typename)
                    writer.writeInt(RESPONSE_FIELDS[1], promotionID)
                    writer.writeString(RESPONSE_FIELDS[2], name)
                    writer.writeString(RESPONSE_FIELDS[3], promotionCode)
                }
            }
        }

        companion object {
            /**
             * Response names are the server's PascalCase keys, such as PromotionID, and map onto
             * the camelCase properties; every entry is marked non-optional.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forInt("PromotionID", "PromotionID", null, false, null),
                ResponseField.forString("Name", "Name", null, false, null),
                ResponseField.forString("PromotionCode", "PromotionCode", null, false, null))

            /**
             * Because every field is declared non-optional, each !! turns a missing or null value
             * into a NullPointerException rather than a partly built object.
             */
            operator fun invoke(reader: ResponseReader): GetPromotionByUniquePromotionCode {
                return GetPromotionByUniquePromotionCode(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    promotionID = reader.readInt(RESPONSE_FIELDS[1])!!,
                    name = reader.readString(RESPONSE_FIELDS[2])!!,
                    promotionCode = reader.readString(RESPONSE_FIELDS[3])!!)
            }

            fun Mapper(): ResponseFieldMapper<GetPromotionByUniquePromotionCode> = ResponseFieldMapper { responseReader ->
                invoke(responseReader)
            }
        }
    }

    companion object {
        /**
         * ${'$'} writes a literal dollar sign inside the Kotlin string. Minification runs once,
         * when the class loads. Both variable types lack "!", so either argument may be omitted.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            "query GetPromotionByUniquePromotionCode(${'$'}promotionCode: String, ${'$'}siteId: Int) {\n" +
                    "  getPromotionByUniquePromotionCode(promotionCode: ${'$'}promotionCode, siteId: ${'$'}siteId) {\n" +
                    "    __typename\n" +
                    "    PromotionID\n" +
                    "    Name\n" +
                    "    PromotionCode\n" +
                    "  }\n" +
                    "}"
        )

        /**
         * A fixed string returned by operationId; editing QUERY_DOCUMENT does not change it.
         */
        const val OPERATION_ID: String = "2dd0b2755be47155f1dca4df774c6dcf104ab42e52a10c0668585238b26127cb"

        val OPERATION_NAME: OperationName = object : OperationName {
            // Matches the operation name written in QUERY_DOCUMENT.
            override fun name(): String = "GetPromotionByUniquePromotionCode"
        }
    }
}
