/*
 * Defines a GraphQL query with no arguments that fetches a nullable list of sites, each with a
 * type name, an integer ID and a name. SimpleOperationResponseParser uses responseFieldMapper to
 * build the result: Data.invoke reads the list and passes each element to
 * GetSiteAttendantSite.invoke. Each class's marshaller writes its fields back through the same
 * ResponseField array, so reading and writing share one set of keys and one order.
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
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

class GetSiteAttendantSitesQuery :
    Query<GetSiteAttendantSitesQuery.Data, GetSiteAttendantSitesQuery.Data, Operation.Variables> {

    override fun operationId(): String = OPERATION_ID
    override fun queryDocument(): String = QUERY_DOCUMENT
    override fun name(): OperationName = OPERATION_NAME
    /**
     * The query has no arguments, so the request carries no variable values.
     */
    override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

    data class Data(val getSiteAttendantSites: List<GetSiteAttendantSite?>?) : Operation.Data {

        override fun marshaller(): ResponseFieldMarshaller {
            // A null list skips the forEach, so no items are written. A null element writes a null
            // object in its place.
            return ResponseFieldMarshaller { writer ->
                writer.writeList(RESPONSE_FIELDS[0], getSiteAttendantSites) { itens, listItemWriter ->
                    itens?.forEach { site ->
                        listItemWriter.writeObject(site?.marshaller())
                    }
                }
            }
        }

        companion object {
            /**
             * The true argument marks the list as nullable, which matches the List<...>? property.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forList(
                    "getSiteAttendantSites",
                    "getSiteAttendantSites",
                    null,
                    true,
                    null
                )
            )

            fun invoke(reader: ResponseReader): Data {
                // Each entry in the list is read as an object and built by
                // GetSiteAttendantSite.invoke.
                return Data(reader.readList(RESPONSE_FIELDS[0]) { it.readObject { GetSiteAttendantSite.invoke(it) } })
            }

            fun Mapper(): ResponseFieldMapper<Data> {
                return ResponseFieldMapper { Data.invoke(it) }
            }
        }

    }

    data class GetSiteAttendantSite(
        val __typename: String = "Site",
        val siteID: Int,
        val name: String
    ) {
        companion object {
            /**
             * The response keys SiteID and Name are capitalised as in QUERY_DOCUMENT, unlike the
             * Kotlin properties siteID and name. All three fields are declared non-null.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forInt("SiteID", "SiteID", null, false, null),
                ResponseField.forString("Name", "Name", null, false, null)
            )

            /**
             * If any of the three values is null, the !! throws a NullPointerException. The value
             * read for __typename always replaces the "Site" default.
             */
            fun invoke(reader: ResponseReader): GetSiteAttendantSite {
                return GetSiteAttendantSite(
                    reader.readString(RESPONSE_FIELDS[0])!!,
                    reader.readInt(RESPONSE_FIELDS[1])!!,
                    reader.readString(RESPONSE_FIELDS[2])!!
                )
            }

            fun Mapper(): ResponseFieldMapper<GetSiteAttendantSite> {
                return ResponseFieldMapper { GetSiteAttendantSite.invoke(it) }
            }
        }

        /**
         * Each property is written with the same ResponseField index that invoke reads it from.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeInt(RESPONSE_FIELDS[1], siteID)
                writer.writeString(RESPONSE_FIELDS[2], name)
            }
        }
    }

    override fun responseFieldMapper(): ResponseFieldMapper<Data> = Data.Mapper()

    /**
     * Data is also the wrapped type, so the value passes through unchanged, including null.
     */
    override fun wrapData(data: Data?): Data? = data

    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * The bytes are written into a new Buffer, so both input types go through the BufferedSource
     * parser.
     */
    override fun parse(
        byteString: ByteString,
        scalarTypeAdapters: ScalarTypeAdapters
    ): Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

    override fun parse(source: BufferedSource): Response<Data> =
        parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * These overloads pass false for autoPersistQueries and true for withQueryDocument, so the
     * request body includes the minified query text.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)

    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString =
        OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    companion object {
        const val OPERATION_ID = "d19f1681a1db5c4c561b3f349a3bf20324ec833fd2dbcdd8c143f9c3357352d9"

        // The query is minified once, when the companion object is initialised. Its field names
        // must match the RESPONSE_FIELDS keys, or the readers will not find them in the reply.
        val QUERY_DOCUMENT: String =
            QueryDocumentMinifier.minify("query GetSiteAttendantSites {\n  getSiteAttendantSites {\n    __typename\n    SiteID\n    Name\n  }\n}")

        // The string returned here matches the operation name written in QUERY_DOCUMENT.
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String {
                return "GetSiteAttendantSites"
            }
        }
    }
}
