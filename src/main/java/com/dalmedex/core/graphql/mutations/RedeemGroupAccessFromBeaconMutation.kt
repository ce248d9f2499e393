/*
 * Builds and parses the RedeemGroupAccessFromBeacon GraphQL mutation for the Apollo client. The
 * constructor's code and beaconId become the operation variables, and composeRequestBody sends
 * them along with the query text. The parse overloads turn the JSON reply into Data, which holds a
 * nullable list of access groups, each with a nullable list of sites. Parsing goes through
 * responseFieldMapper into Data.invoke, which calls the nested RedeemGroupAccessFromBeacon and
 * Site readers in turn. Each marshaller() walks the same RESPONSE_FIELDS arrays in the other
 * direction to write the objects back out.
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

data class RedeemGroupAccessFromBeaconMutation(val code: String, val beaconId: Int) :
    Mutation<RedeemGroupAccessFromBeaconMutation.Data,
            RedeemGroupAccessFromBeaconMutation.Data, Operation.Variables> {
    companion object {
        const val OPERATION_ID = "c683f590911d9b4ae4898e60ff77969b6e8b32d7246a5b2a0c5a8f81c6fbdb25"
        /**
         * The ${'$'} escapes put a literal dollar sign into the text, so $code and $beaconId reach
         * the server as GraphQL variables and are not treated as Kotlin string templates; minify
         * then removes the layout whitespace.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
                """
    mutation RedeemGroupAccessFromBeacon(${'$'}code: String!, ${'$'}beaconId: Int!) {
      redeemGroupAccessFromBeacon(code: ${'$'}code, beaconId: ${'$'}beaconId) {
        __typename
        Name
        Sites {
          __typename
          SiteID
          Name
        }
      }
    }
    """.trimIndent()
        )
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "RedeemGroupAccessFromBeacon"
        }
    }

    /**
     * Marked transient so Java serialization of this data class skips the anonymous Variables
     * object; the object is assigned in init, after code and beaconId are set.
     */
    @Transient
    private val variables: Operation.Variables
    override fun variables(): Operation.Variables = variables
    override fun queryDocument(): String = QUERY_DOCUMENT
    /**
     * Data and the wrapped result are the same type, so the parsed data passes through unchanged.
     */
    override fun wrapData(data: Data?): Data? = data
    override fun operationId(): String = OPERATION_ID
    override fun name(): OperationName = OPERATION_NAME
    /**
     * Reads the JSON reply and builds Data through responseFieldMapper, using the given adapters
     * for scalar values.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
            Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Copies the bytes into an okio Buffer so the BufferedSource overload does the actual parsing.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
            Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * This query uses no custom scalars, so the default adapters are enough here and in the
     * ByteString overload below.
     */
    override fun parse(source: BufferedSource): Response<Data> = parse(source,
            ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
            ScalarTypeAdapters.DEFAULT)

    /**
     * autoPersistQueries false with withQueryDocument true means the body always carries the full
     * QUERY_DOCUMENT text together with the variables from variables().
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
            OperationRequestBodyComposer.compose(
                    operation = this@RedeemGroupAccessFromBeaconMutation,
                    autoPersistQueries = false, withQueryDocument = true,
                    scalarTypeAdapters = scalarTypeAdapters
            )

    override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
            operation = this@RedeemGroupAccessFromBeaconMutation,
            autoPersistQueries = false, withQueryDocument = true,
            scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
    )

    /**
     * Lets the caller choose persisted-query behaviour; the other two overloads fix it to false
     * with the document included.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(this@RedeemGroupAccessFromBeaconMutation,
            autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    override fun responseFieldMapper(): ResponseFieldMapper<Data> =
            ResponseFieldMapper.invoke { Data(it) }

    /**
     * The list is null when the server returns null for the field, because the field is declared
     * optional in RESPONSE_FIELDS.
     */
    data class Data(val redeemGroupAccessFromBeacon: List<RedeemGroupAccessFromBeacon>?) :
            Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller =
                ResponseFieldMarshaller.invoke { writer ->
                    writer.writeList(RESPONSE_FIELDS[0],
                            redeemGroupAccessFromBeacon) { value, listItemWriter ->
                        value?.forEach { item ->
                            listItemWriter.writeObject(item.marshaller())
                        }
                    }
                }

        companion object {
            /**
             * The argument map tells Apollo that code and beaconId come from the operation
             * variables; the true flag marks the field optional.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forList(
                    "redeemGroupAccessFromBeacon",
                    "redeemGroupAccessFromBeacon", mapOf("code" to mapOf("kind" to "Variable",
                    "variableName" to "code"), "beaconId" to mapOf("kind" to "Variable",
                    "variableName" to "beaconId")), true, null))

            /**
             * readList gives null for a null field, and map { it!! } turns each element from
             * nullable to non-null, throwing NullPointerException if the reply contains a null
             * group.
             */
            operator fun invoke(reader: ResponseReader): Data = Data(reader.readList(
                    RESPONSE_FIELDS[0]) { listItemReader ->
                listItemReader.readObject<RedeemGroupAccessFromBeacon> { reader ->
                    RedeemGroupAccessFromBeacon(reader)
                }
            }?.map { it!! })

            fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
                Data.invoke(it)
            }
        }
    }

    /**
     * The __typename default only matters when an instance is built directly; invoke always passes
     * the value read from the reply.
     */
    data class RedeemGroupAccessFromBeacon(
        val __typename: String = "OrganizationAccessGroup",
        val name: String,
        val sites: List<Site>?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeString(RESPONSE_FIELDS[1], name)
            // value?.forEach skips the loop when sites is null, so nothing is written for a
            // missing list.
            writer.writeList(RESPONSE_FIELDS[2], sites) { value, listItemWriter ->
                value?.forEach { item ->
                    listItemWriter.writeObject(item.marshaller())
                }
            }
        }

        companion object {
            /**
             * __typename and Name are required (false) and Sites is optional (true), which matches
             * the nullability of the constructor parameters.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString(
                    "__typename", "__typename", null, false, null), ResponseField.forString("Name",
                    "Name", null, false, null), ResponseField.forList("Sites", "Sites", null, true,
                    null))

            /**
             * Each !! throws if the reply lacks __typename or Name; a null Sites stays null, but a
             * null element inside it throws.
             */
            operator fun invoke(reader: ResponseReader): RedeemGroupAccessFromBeacon =
                    RedeemGroupAccessFromBeacon(__typename = reader.readString(RESPONSE_FIELDS[0])!!,
                            name = reader.readString(RESPONSE_FIELDS[1])!!, sites =
                    reader.readList(RESPONSE_FIELDS[2]) { listItemReader ->
                        listItemReader.readObject<Site> { reader ->
                            Site(reader)
                        }
                    }?.map { it!! })

            fun Mapper(): ResponseFieldMapper<RedeemGroupAccessFromBeacon> =
                    ResponseFieldMapper.invoke {
                RedeemGroupAccessFromBeacon.invoke(it)
            }
        }
    }

    /**
     * A site inside an access group, read from the __typename, SiteID and Name fields.
     */
    data class Site(
        val __typename: String = "Site",
        val siteID: Int,
        val name: String
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeInt(RESPONSE_FIELDS[1], siteID)
            writer.writeString(RESPONSE_FIELDS[2], name)
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString(
                    "__typename", "__typename", null, false, null), ResponseField.forInt("SiteID",
                    "SiteID", null, false, null), ResponseField.forString("Name", "Name", null,
                    false, null))

            /**
             * SiteID is read with readInt to match the Int field; a missing value for any of the
             * three fields throws NullPointerException.
             */
            operator fun invoke(reader: ResponseReader): Site = Site(__typename =
            reader.readString(RESPONSE_FIELDS[0])!!, siteID = reader.readInt(RESPONSE_FIELDS[1])!!,
                    name = reader.readString(RESPONSE_FIELDS[2])!!)

            fun Mapper(): ResponseFieldMapper<Site> = ResponseFieldMapper.invoke {
                Site.invoke(it)
            }
        }
    }

    init {
        // valueMap and marshaller must use the same two keys, and these keys must match the $code
        // and $beaconId names declared in QUERY_DOCUMENT, or the server will not bind the
        // arguments.
        this.variables = object : Operation.Variables() {
            override fun valueMap(): Map<String, Any> {
                val result: MutableMap<String, Any> = mutableMapOf()
                result["code"] = code
                result["beaconId"] = beaconId
                return result
            }

            override fun marshaller():
                    InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
                writer.writeString("code", code)
                // writeInt matches the Int! type declared for $beaconId in the query.
                writer.writeInt("beaconId", beaconId)
            }
        }
    }
}
