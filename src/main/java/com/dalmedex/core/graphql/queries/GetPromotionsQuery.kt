/*
 * Defines a GraphQL query with no variables that fetches a list of promotions, and converts
 * between the server's JSON response and Kotlin objects. A client gets the query's text, name and
 * request body from it and sends the request. It then passes the response bytes to parse, which
 * hands them to SimpleOperationResponseParser. That parser calls the mapper, which builds Data and
 * then each GetPromotion from a ResponseReader. The marshallers run the same path in reverse,
 * writing the objects back field by field. Each RESPONSE_FIELDS array is shared by its reader and
 * its marshaller, so the index used for a field must match in both.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import com.dalmedex.core.graphql.type.PromotionStatus
import com.dalmedex.core.graphql.type.PromotionType
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Data is both the raw and the wrapped result type, which is why wrapData can return its argument
 * unchanged.
 */
class GetPromotionsQuery : Query<GetPromotionsQuery.Data, GetPromotionsQuery.Data, Operation.Variables> {
    /**
     * The list itself is non-null, but each element may be null when the server puts null in a
     * list slot.
     */
    data class Data(val getPromotions: List<GetPromotion?>) : Operation.Data {
        companion object {
            /**
             * The single entry is marked non-optional (the false argument), matching the non-null
             * type of getPromotions.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forList(
                        "getPromotions",
                        "getPromotions", null, false,
                        null
                )
            )

            operator fun invoke(reader: ResponseReader): Data = reader.run {
                // Each list item is read as an object and turned into a GetPromotion. The trailing
                // !! throws NullPointerException if the reader yields no list, so an absent
                // getPromotions field fails the whole parse instead of giving an empty Data.
                val getPromotions = readList<GetPromotion>(RESPONSE_FIELDS[0]) { listItemReader ->
                    listItemReader.readObject<GetPromotion> { reader ->
                        GetPromotion(reader)
                    }
                }!!
                Data(getPromotions = getPromotions)
            }

            /**
             * Builds Data the same way as responseFieldMapper below, so either can be used
             * wherever a ResponseFieldMapper<Data> is needed.
             */
            fun Mapper(): ResponseFieldMapper<Data> {
                return ResponseFieldMapper.invoke { reader ->
                    Data(reader)
                }
            }
        }

        override fun marshaller(): ResponseFieldMarshaller {
            // Writes the list under the same field definition used for reading. A null element is
            // passed on as a null object through value?.marshaller(), so list positions are
            // preserved.
            return ResponseFieldMarshaller { writer ->
                writer.writeList(RESPONSE_FIELDS[0], getPromotions) { value, listItemWriter ->
                    value?.forEach { value ->
                        listItemWriter.writeObject(value?.marshaller())
                    }
                }
            }
        }
    }

    /**
     * OPERATION_NAME is one shared object, so every instance reports "GetPromotions".
     */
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
     * The query declares no arguments, so the shared empty variables object is returned.
     */
    override fun variables(): Operation.Variables {
        return Operation.EMPTY_VARIABLES
    }

    @Throws(IOException::class)
    override fun parse(byteString: ByteString): Response<Data> {
        // Uses the default scalar adapters; every field here is a primitive or an enum read as a
        // string.
        return parse(byteString, ScalarTypeAdapters.DEFAULT)
    }

    @Throws(IOException::class)
    override fun parse(source: BufferedSource): Response<Data> {
        return parse(source, ScalarTypeAdapters.DEFAULT)
    }

    @Throws(IOException::class)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
        // Copies the bytes into an okio Buffer so that the BufferedSource overload does the actual
        // parsing.
        return parse(Buffer().write(byteString), scalarTypeAdapters)

    }

    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
        // The parser reads the JSON, builds Data through responseFieldMapper, and returns it
        // wrapped in a Response.
        return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
    }

    override fun composeRequestBody(): ByteString {
        // The flags false and true mean no automatic persisted query and the full query document
        // included, so the request carries QUERY_DOCUMENT itself.
        return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)
    }

    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)
    }

    override fun composeRequestBody(
            autoPersistQueries: Boolean,
            withQueryDocument: Boolean,
            scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString {
        // All three choices pass straight through; the two shorter overloads above are this call
        // with fixed flags.
        return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
    }

    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return ResponseFieldMapper.invoke { reader ->
            Data(reader)
        }
    }

    /**
     * Returns the argument as is, because the raw data and the result share the type Data.
     */
    override fun wrapData(data: Data?): Data? {
        return data
    }

    /**
     * The __typename default matters only when building an instance by hand; invoke always passes
     * the value read from the response. The nullable properties are exactly the fields marked
     * optional in RESPONSE_FIELDS.
     */
    data class GetPromotion(
            val __typename: String = "UserPromotion",
            val promotionID: Int,
            val name: String,
            val promotionCode: String,
            val promotionType: PromotionType,
            val promotionValue: Double,
            val startTimestamp: Int?,
            val endTimestamp: Int?,
            val startDateFormatted: String?,
            val endDateFormatted: String?,
            val createdOn: Int,
            val status: PromotionStatus,
            val userLimit: Int?,
            val codeLimit: Int?,
            val useCount: Int
    ) {
        companion object {
            /**
             * The arguments are response name, field name, arguments, optional flag and
             * conditions. The entries marked true are StartTimestamp, EndTimestamp, both formatted
             * dates, UserLimit and CodeLimit, and they map to the nullable properties.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forInt("PromotionID", "PromotionID", null, false, null),
                ResponseField.forString("Name", "Name", null, false, null),
                ResponseField.forString("PromotionCode", "PromotionCode", null, false, null),
                ResponseField.forEnum("PromotionType", "PromotionType", null, false, null),
                ResponseField.forDouble("PromotionValue", "PromotionValue", null, false, null),
                ResponseField.forInt("StartTimestamp", "StartTimestamp", null, true, null),
                ResponseField.forInt("EndTimestamp", "EndTimestamp", null, true, null),
                ResponseField.forString("StartDateFormatted", "StartDateFormatted", null, true, null),
                ResponseField.forString("EndDateFormatted", "EndDateFormatted", null, true, null),
                ResponseField.forInt("CreatedOn", "CreatedOn", null, false, null),
                ResponseField.forEnum("Status", "Status", null, false, null),
                ResponseField.forInt("UserLimit", "UserLimit", null, true, null),
                ResponseField.forInt("CodeLimit", "CodeLimit", null, true, null),
                ResponseField.forInt("UseCount", "UseCount", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): GetPromotion = reader.run {
                // Reads follow array order. If RESPONSE_FIELDS is reordered without updating these
                // indices, values land in the wrong properties or the type-specific read fails.
                val __typename = readString(RESPONSE_FIELDS[0])!!
                val promotionID = readInt(RESPONSE_FIELDS[1])!!
                val name = readString(RESPONSE_FIELDS[2])!!
                val promotionCode = readString(RESPONSE_FIELDS[3])!!
                // The enum arrives as a string and is converted by PromotionType.safeValueOf.
                // Because of the !!, a missing PromotionType throws before any conversion.
                val promotionType = PromotionType.safeValueOf(readString(RESPONSE_FIELDS[4])!!)
                val promotionValue = readDouble(RESPONSE_FIELDS[5])!!
                // Optional fields are read without !!, so a null from the server stays null. For
                // example, a promotion with no end date gives endTimestamp = null, while UseCount
                // 3 still gives useCount = 3.
                val startTimestamp = readInt(RESPONSE_FIELDS[6])
                val endTimestamp = readInt(RESPONSE_FIELDS[7])
                val startDateFormatted = readString(RESPONSE_FIELDS[8])
                val endDateFormatted = readString(RESPONSE_FIELDS[9])
                val createdOn = readInt(RESPONSE_FIELDS[10])!!
                val status = PromotionStatus.safeValueOf(readString(RESPONSE_FIELDS[11])!!)
                val userLimit = readInt(RESPONSE_FIELDS[12])
                val codeLimit = readInt(RESPONSE_FIELDS[13])
                // A null or missing UseCount throws NullPointerException here and aborts the whole
                // parse, not only this item.
                val useCount = readInt(RESPONSE_FIELDS[14])!!
                GetPromotion(
                    __typename = __typename,
                    promotionID = promotionID,
                    name = name,
                    promotionCode = promotionCode,
                    promotionType = promotionType,
                    promotionValue = promotionValue,
                    startTimestamp = startTimestamp,
                    endTimestamp = endTimestamp,
                    startDateFormatted = startDateFormatted,
                    endDateFormatted = endDateFormatted,
                    createdOn = createdOn,
                    status = status,
                    userLimit = userLimit,
                    codeLimit = codeLimit,
                    useCount = useCount
                )
            }

            /**
             * Maps a single promotion object on its own rather than through the list in Data.
             */
            fun Mapper(): ResponseFieldMapper<GetPromotion> {
                return ResponseFieldMapper.invoke { reader ->
                    GetPromotion(reader)
                }
            }
        }

        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeInt(RESPONSE_FIELDS[1], promotionID)
                writer.writeString(RESPONSE_FIELDS[2], name)
                writer.writeString(RESPONSE_FIELDS[3], promotionCode)
                // Enums are written as their rawValue strings, matching how invoke reads them back
                // with readString.
                writer.writeString(RESPONSE_FIELDS[4], promotionType.rawValue)
                writer.writeDouble(RESPONSE_FIELDS[5], promotionValue)
                // Nullable values are written as they are, so a null startTimestamp produces a
                // JSON null for StartTimestamp.
                writer.writeInt(RESPONSE_FIELDS[6], startTimestamp)
                writer.writeInt(RESPONSE_FIELDS[7], endTimestamp)
                writer.writeString(RESPONSE_FIELDS[8], startDateFormatted)
                writer.writeString(RESPONSE_FIELDS[9], endDateFormatted)
                writer.writeInt(RESPONSE_FIELDS[10], createdOn)
                writer.writeString(RESPONSE_FIELDS[11], status.rawValue)
                writer.writeInt(RESPONSE_FIELDS[12], userLimit)
                writer.writeInt(RESPONSE_FIELDS[13], codeLimit)
                writer.writeInt(RESPONSE_FIELDS[14], useCount)
            }
        }
    }

    companion object {
        /**
         * Minified once, when the companion object is initialised. The selection set must list the
         * same fields as GetPromotion.RESPONSE_FIELDS; otherwise the reader finds fields absent
         * and the non-null reads throw.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
    query GetPromotions {
      getPromotions {
        __typename
        PromotionID
        Name
        PromotionCode
        PromotionType
        PromotionValue
        StartTimestamp
        EndTimestamp
        StartDateFormatted
        EndDateFormatted
        CreatedOn
        Status
        UserLimit
        CodeLimit
        UseCount
      }
    }
    """.trimIndent())

        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String {
                return "GetPromotions"
            }
        }

        /**
         * Constant identifier returned by operationId(); no instance state changes it, since the
         * query takes no variables.
         */
        const val OPERATION_ID: String = "e148c4dc4fa652c573a9673d676611947237c95f90dcacc73dcb4ef21b1bc482"
    }
}
