/*
 * Defines a GraphQL query with no variables that fetches a list of numberplate records, along with
 * the types that turn the JSON response into Kotlin objects and back. Apollo's response parser
 * calls responseFieldMapper, which builds Data. Data reads the getNumberplates list and builds
 * each item through GetNumberplate.invoke. Each class keeps a RESPONSE_FIELDS array whose order
 * both its reader and its marshaller index by position. Request bodies are composed from this same
 * operation, using the minified document, operation ID and name held in the companion object.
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
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

class GetNumberplatesQuery : Query<GetNumberplatesQuery.Data, GetNumberplatesQuery.Data,
        Operation.Variables> {
    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    /**
     * The query declares no arguments, so requests carry Apollo's shared empty variables object.
     */
    override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

    /**
     * Data serves as both the parsed and the exposed type, so it is passed through unchanged.
     */
    override fun wrapData(data: Data?): Data? = data

    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
        Data(it)
    }

    /**
     * The parser reads the JSON and hands a ResponseReader to responseFieldMapper to build Data.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Copies the bytes into an okio Buffer so they follow the same BufferedSource path as a
     * stream.
     */
    @Throws(IOException::class)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * Falls back to ScalarTypeAdapters.DEFAULT.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource): Response<Data> =
        parse(source, ScalarTypeAdapters.DEFAULT)

    @Throws(IOException::class)
    override fun parse(byteString: ByteString): Response<Data> =
        parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * By position, false and true are autoPersistQueries and withQueryDocument, as named in the
     * three-argument overload, so the default body includes the full query text.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)

    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument,
        scalarTypeAdapters)

    data class Data(
        val getNumberplates: List<GetNumberplate>
    ) : Operation.Data {
        // Writes the list back in response form; a null item is written as a null object through
        // it?.marshaller().
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeList(RESPONSE_FIELDS[0], getNumberplates) { value, listItemWriter ->
                value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
            }
        }

        companion object {
            /**
             * The false flag marks the list as required, matching the non-null property.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forList("getNumberplates", "getNumberplates", null, false, null)
            )

            /**
             * readList returns a nullable list, so a missing list throws here through !!. Each
             * item is cast to GetNumberplate, so a null item fails that cast.
             */
            operator fun invoke(reader: ResponseReader): Data = Data(
                getNumberplates = reader.readList(RESPONSE_FIELDS[0]) { listItemReader ->
                    listItemReader.readObject {
                        GetNumberplate.invoke(it)
                    } as GetNumberplate
                }!! as List<GetNumberplate>
            )

            fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data(it) }
        }
    }

    /**
     * __typename defaults to "Numberplate" only for objects built in code; invoke always takes it
     * from the response.
     */
    data class GetNumberplate(
        val __typename: String = "Numberplate",
        val numberplateID: Int,
        val numberplate: String,
        val countryCode: String,
        val stateCode: String?,
        val aNPREnabled: Boolean?
    ) {
        /**
         * Writes fields in the same order as RESPONSE_FIELDS, with index 0 through 5 matching.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeInt(RESPONSE_FIELDS[1], numberplateID)
            writer.writeString(RESPONSE_FIELDS[2], numberplate)
            writer.writeString(RESPONSE_FIELDS[3], countryCode)
            writer.writeString(RESPONSE_FIELDS[4], stateCode)
            writer.writeBoolean(RESPONSE_FIELDS[5], aNPREnabled)
        }

        companion object {
            /**
             * Response keys are capitalised and map by index onto lower-camel properties; only
             * StateCode and ANPREnabled are optional, matching the two nullable properties.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forInt("NumberplateID", "NumberplateID", null, false, null),
                ResponseField.forString("Numberplate", "Numberplate", null, false, null),
                ResponseField.forString("CountryCode", "CountryCode", null, false, null),
                ResponseField.forString("StateCode", "StateCode", null, true, null),
                ResponseField.forBoolean("ANPREnabled", "ANPREnabled", null, true, null)
            )

            /**
             * A missing or null value for any of the first four fields throws through !!, while
             * StateCode and ANPREnabled may be null.
             */
            operator fun invoke(reader: ResponseReader): GetNumberplate = GetNumberplate(
                __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                numberplateID = reader.readInt(RESPONSE_FIELDS[1])!!,
                numberplate = reader.readString(RESPONSE_FIELDS[2])!!,
                countryCode = reader.readString(RESPONSE_FIELDS[3])!!,
                stateCode = reader.readString(RESPONSE_FIELDS[4]),
                aNPREnabled = reader.readBoolean(RESPONSE_FIELDS[5])
            )

            fun Mapper(): ResponseFieldMapper<GetNumberplate> = ResponseFieldMapper { GetNumberplate(it) }
        }
    }

    companion object {
        /**
         * Returned by operationId() and sent with request bodies built by
         * OperationRequestBodyComposer.
         */
        const val OPERATION_ID: String =
                "93b7bcfa0f6b66da5f5aaa4062793130387f3c8a45ae490fc0dad91e75ce99f6"
        /**
         * trimMargin strips the leading | markers first, and minify then compacts the text that is
         * sent.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |query GetNumberplates {
          |  getNumberplates {
          |    __typename
          |    NumberplateID
          |    Numberplate
          |    CountryCode
          |    StateCode
          |    ANPREnabled
          |  }
          |}
          """.trimMargin()
        )

        /**
         * Supplies the fixed operation name returned by name().
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "GetNumberplates"
        }
    }
}
