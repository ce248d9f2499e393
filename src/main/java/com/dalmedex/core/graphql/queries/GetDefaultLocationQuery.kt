/*
 * Defines a GraphQL query with no variables that fetches one default-location object, and turns
 * its JSON response into nested Kotlin data classes. SimpleOperationResponseParser calls
 * responseFieldMapper for Data.Mapper. Data reads the optional getDefaultLocation object and hands
 * a nested reader to GetDefaultLocation.invoke. The marshallers walk the same RESPONSE_FIELDS
 * arrays to write objects back out. Request bodies are built from the minified query document, the
 * operation id and the name.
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

/**
 * Data serves as both the raw and the wrapped result type, because wrapData returns its argument
 * unchanged.
 */
class GetDefaultLocationQuery : Query<GetDefaultLocationQuery.Data, GetDefaultLocationQuery.Data, Operation.Variables>
{
    data class Data(
        val getDefaultLocation:GetDefaultLocationQuery.GetDefaultLocation? ):Operation.Data
    {
        override fun marshaller(): ResponseFieldMarshaller
        {
            return ResponseFieldMarshaller {
                val `$fields` = Data.RESPONSE_FIELDS
                // A null getDefaultLocation is written as null, which the field allows because it
                // is declared optional.
                it.writeObject(`$fields`[0], getDefaultLocation?.marshaller())
            }
        }

        companion object
        {
            // The fourth argument, true, marks the object as optional, so a missing or null value
            // in the response is accepted.
            private val RESPONSE_FIELDS:Array<ResponseField> = arrayOf(
                ResponseField.forObject("getDefaultLocation",
                        "getDefaultLocation", null, true, null)
            )

            operator fun invoke(reader: ResponseReader): GetDefaultLocationQuery.Data
            {
                // readObject runs the lambda with a nested reader only when the object is present;
                // otherwise the field stays null.
                return Data(reader.readObject<GetDefaultLocation>(
                    RESPONSE_FIELDS[0]) { GetDefaultLocation(it) })
            }

            fun Mapper(): ResponseFieldMapper<Data>
            {
                return ResponseFieldMapper {
                    invoke(it)
                }
            }
        }
    }

    /**
     * The Kotlin properties are lower camel case, but their response keys are the capitalised
     * names used in the query document. The default __typename applies only when an instance is
     * built in code, since invoke always passes the value it reads.
     */
    data class GetDefaultLocation(val __typename:String="DefaultLocation",
                                   val userRegisteredLocation:String,
                                   val defaultLocation:String)
    {
        fun marshaller(): ResponseFieldMarshaller
        {
            return ResponseFieldMarshaller {
                val `$fields` = RESPONSE_FIELDS
                it.writeString(`$fields`[0], __typename)
                it.writeString(`$fields`[1], userRegisteredLocation)
                it.writeString(`$fields`[2], defaultLocation)
            }
        }

        companion object
        {
            // The order of these fields must match the indexes 0 to 2 used by invoke and
            // marshaller. The names must match the query's selection exactly, including their
            // capitals.
            private val RESPONSE_FIELDS:Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false,
                    null),
                ResponseField.forString("UserRegisteredLocation",
                        "UserRegisteredLocation", null, false, null),
                ResponseField.forString("DefaultLocation",
                        "DefaultLocation", null, false, null))

             operator fun invoke(reader: ResponseReader): GetDefaultLocation
             {
                val `$reader` = reader
                // Each field is declared non-optional, so a missing or null value in the response
                // makes !! throw NullPointerException and fails the whole parse.
                val __typename = `$reader`.readString(RESPONSE_FIELDS[0])!!
                val userRegisteredLocation = `$reader`.readString(RESPONSE_FIELDS[1])!!
                val defaultLocation = `$reader`.readString(RESPONSE_FIELDS[2])!!
                return GetDefaultLocation(__typename, userRegisteredLocation,
                    defaultLocation)
            }

            fun Mapper(): ResponseFieldMapper<GetDefaultLocation>
            {
                 return ResponseFieldMapper {
                    invoke(it)
                }
            }
        }
    }

    override fun queryDocument(): String
    {
        return QUERY_DOCUMENT
    }

    override fun variables(): Operation.Variables
    {
        return Operation.EMPTY_VARIABLES
    }

    override fun responseFieldMapper(): ResponseFieldMapper<Data>
    {
        return Data.Mapper()
    }

    override fun wrapData(data: Data?): Data?
    {
        return data
    }

    override fun parse(source: BufferedSource,
                       scalarTypeAdapters: ScalarTypeAdapters):Response<Data>
    {
        // Every other parse overload ends up here. The ByteString overloads first copy the bytes
        // into an okio Buffer.
        return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
    }

    override fun parse(byteString: ByteString,
                       scalarTypeAdapters: ScalarTypeAdapters):Response<Data>
    {
        return parse(Buffer().write(byteString), scalarTypeAdapters)
    }

    override fun parse(source: BufferedSource): Response<Data>
    {
        return parse(source, ScalarTypeAdapters.DEFAULT)
    }

    override fun parse(byteString: ByteString): Response<Data>
    {
        return parse(byteString, ScalarTypeAdapters.DEFAULT)
    }

    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString
    {
        // This overload and the no-argument one both pass false and true: they do not use
        // automatic persisted queries and they send the full query text.
        return OperationRequestBodyComposer.compose(this, false, true,
            scalarTypeAdapters)
    }

    override fun composeRequestBody(): ByteString
    {
        return OperationRequestBodyComposer.compose(this, false, true,
            ScalarTypeAdapters.DEFAULT)
    }

    override fun composeRequestBody(autoPersistQueries: Boolean,
                                    withQueryDocument: Boolean,
                                    scalarTypeAdapters: ScalarTypeAdapters): ByteString
    {
        return OperationRequestBodyComposer.compose(this, autoPersistQueries,
            withQueryDocument, scalarTypeAdapters)
    }

    override fun name(): OperationName
    {
        return OPERATION_NAME
    }

    override fun operationId():String
    {
        return OPERATION_ID
    }

    companion object
    {

        // This id is sent as the operation's identifier, and it must stay in step with
        // QUERY_DOCUMENT.
        const val OPERATION_ID:String =
                "e0ddacadca6e6578e4c90982c435dcf9d226f2135206a1c656fa2d1d0f761518"

        // trimMargin removes the leading pipe margins, and minify then collapses the whitespace
        // before the text is sent.
        val QUERY_DOCUMENT:String = QueryDocumentMinifier.minify(
            """
            |query GetDefaultLocation {
            |  getDefaultLocation {
            |    __typename
            |    UserRegisteredLocation
            |    DefaultLocation
            |  }
            |}
            """.trimMargin())

        val OPERATION_NAME:OperationName = object:OperationName
        {
            // This name matches the operation name declared in QUERY_DOCUMENT.
            override fun name(): String = "GetDefaultLocation"
        }
    }
}
