/*
 * Runs a GraphQL query that takes no variables and fetches a list of sites, each with a type name,
 * an integer ID and a name, and moves that data to and from wire form. The outer class supplies
 * the query text, id and name, and builds request bodies through OperationRequestBodyComposer.
 * Every parse overload ends in SimpleOperationResponseParser, which uses responseFieldMapper to
 * build Data from a ResponseReader. Data reads each list element through
 * GetEnforceableSite.invoke, and the marshallers walk the same RESPONSE_FIELDS arrays to write the
 * objects back out.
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

class GetEnforceableSitesQuery : Query<GetEnforceableSitesQuery.Data, GetEnforceableSitesQuery.Data, Operation.Variables> {
    /**
     * Both the list and each of its elements may be null, so an absent result and a missing entry
     * can both be represented.
     */
    data class Data constructor(
        val getEnforceableSites: List<GetEnforceableSite?>?
    ) : Operation.Data {
        /**
         * A null list skips forEach, and a null element passes a null marshaller to writeObject.
         */
        override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeList(RESPONSE_FIELDS[0], getEnforceableSites,
                        { list, listItemWriter ->
                            list?.forEach { listItem ->
                                listItemWriter.writeObject(listItem?.marshaller())
                            }
                        }
                )
            }
        }

        companion object {
            /**
             * The single list field is marked nullable, which matches the nullable property type.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forList("getEnforceableSites", "getEnforceableSites", null, true,
                        null)
            )

            operator fun invoke(reader: ResponseReader): Data = Data(
                getEnforceableSites = reader.readList<GetEnforceableSite>(RESPONSE_FIELDS[0]) {
                    // Each element is read as an object and built by GetEnforceableSite.invoke, so
                    // the element layout is defined in one place.
                    it.readObject<GetEnforceableSite> { reader ->
                        GetEnforceableSite.invoke(reader)
                    }
                }
            )

            fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }
        }
    }

    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    /**
     * The query has no variables, so request bodies carry the empty variable set.
     */
    override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

    /**
     * The query's data and its wrapped data are the same type, so the value passes through
     * unchanged.
     */
    override fun wrapData(data: Data?): Data? = data

    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
        Data(it)
    }

    /**
     * The shorter overloads fill in defaults: autoPersistQueries false, withQueryDocument true,
     * and ScalarTypeAdapters.DEFAULT where no adapters are given.
     */
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
            scalarTypeAdapters: ScalarTypeAdapters): ByteString =
            OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument,
                    scalarTypeAdapters)

    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
            OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(this, false, true,
            ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
            SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * A ByteString is first written into a fresh Buffer, so every overload ends in the
     * BufferedSource version.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
            parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * The wire names SiteID and Name differ from the camelCase properties, and RESPONSE_FIELDS
     * maps between them.
     */
    data class GetEnforceableSite constructor(
        val __typename: String = "Site",
        val siteID: Int,
        val name: String
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                // Index 1 is SiteID, so the marshaller and invoke must keep the same index order.
                writer.writeInt(RESPONSE_FIELDS[1], siteID)
                writer.writeString(RESPONSE_FIELDS[2], name)
            }
        }

        companion object {
            /**
             * All three fields are declared non-null, which matches the !! reads below.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forInt("SiteID", "SiteID", null, false, null),
                ResponseField.forString("Name", "Name", null, false, null)
            )

            /**
             * A missing or null value throws NullPointerException rather than yielding a partial
             * site, and the "Site" default is always replaced by the read __typename.
             */
            operator fun invoke(reader: ResponseReader): GetEnforceableSite = GetEnforceableSite(
                __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                siteID = reader.readInt(RESPONSE_FIELDS[1])!!,
                name = reader.readString(RESPONSE_FIELDS[2])!!
            )

            fun Mapper(): ResponseFieldMapper<GetEnforceableSite> = ResponseFieldMapper.invoke {
                GetEnforceableSite(it)
            }
        }
    }

    companion object {
        /**
         * This fixed identifier is what operationId returns.
         */
        const val OPERATION_ID = "957fccdd9c193b374d35c75bea6e81448e8fde59075ba5ff7ff3a83c6d7fed47"

        /**
         * The text is minified once and requests exactly the three fields the GetEnforceableSite
         * reader expects.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
        query GetEnforceableSites {
          getEnforceableSites {
            __typename
            SiteID
            Name
          }
        }
            """
        )

        /**
         * The name returned here matches the operation name inside QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "GetEnforceableSites"
        }
    }
}
