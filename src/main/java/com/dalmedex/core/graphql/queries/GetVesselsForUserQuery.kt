/*
 * Describes a GraphQL query that takes no variables and fetches a list of vessels, each with its
 * type name, VesselID and Name. Apollo gets the minified document, id and name from the query
 * object. A response body is turned into Data by SimpleOperationResponseParser, which uses
 * responseFieldMapper; Data.invoke then builds each GetVesselsForUser item. The marshallers work
 * the other way, writing the same fields at the same RESPONSE_FIELDS positions that the readers
 * use.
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

class GetVesselsForUserQuery : Query<GetVesselsForUserQuery.Data, GetVesselsForUserQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Every parse overload ends here. The ByteString overloads wrap the bytes in an okio Buffer, and
   * the overloads without adapters use ScalarTypeAdapters.DEFAULT.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      = parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Going by the overload below, false turns automatic persisted queries off and true puts the
   * full query document in the body.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this,
      false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(this,
      false, true, ScalarTypeAdapters.DEFAULT)

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters):
      ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * The response root is already Data, so it is returned unchanged, and null stays null.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data.invoke(it) }

  /**
   * Data returned by query.
   */
  data class Data(
    val getVesselsForUser: List<GetVesselsForUser?>?
  ) : Operation.Data {

    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      // A null element is written by passing a null marshaller, so its position in the list is
      // kept.
      it.writeList(RESPONSE_FIELDS[0], getVesselsForUser) { value, listItemWriter -> value?.forEach { listItemWriter.writeObject(it?.marshaller()) } }
    }

    companion object {
      /**
       * The list field is nullable, and it has no arguments or conditions.
       */
      private val RESPONSE_FIELDS = arrayOf(ResponseField.forList("getVesselsForUser", "getVesselsForUser", null, true, null))

      operator fun invoke(reader: ResponseReader): Data {
        // The reader hands over each element as an object, and GetVesselsForUser.invoke maps it,
        // so nested items are built in the same pass.
        val field0 = reader.readList(RESPONSE_FIELDS[0]) { it.readObject { reader -> GetVesselsForUser.invoke(reader) } }
        return Data(
          getVesselsForUser = field0
        )
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { invoke(it) }
    }
  }

  data class GetVesselsForUser(
    val __typename: String = "Vessel",
    val vesselID: Int?,
    val name: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeInt(RESPONSE_FIELDS[1], vesselID)
      it.writeString(RESPONSE_FIELDS[2], name)
    }

    companion object {
      /**
       * The indices used by marshaller and invoke depend on this order. The response keys VesselID
       * and Name are capitalized, while the Kotlin properties are camelCase.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("VesselID", "VesselID", null, true, null),
        ResponseField.forString("Name", "Name", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): GetVesselsForUser = GetVesselsForUser(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        vesselID = reader.readInt(RESPONSE_FIELDS[1]),
        name = reader.readString(RESPONSE_FIELDS[2])
      )

      fun Mapper(): ResponseFieldMapper<GetVesselsForUser> = ResponseFieldMapper { invoke(it) }
    }
  }

  companion object {
    const val OPERATION_ID: String = "4af640fdc927fee6d5d85cee95ffdb01e5aa84d0b9f8f6597855dc4b0a34c6d8"

    /**
     * trimMargin strips the leading '|' margins before the text is minified, and this happens once
     * when the class is initialized.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |query GetVesselsForUser {
          |  getVesselsForUser {
          |    __typename
          |    VesselID
          |    Name
          |  }
          |}
          """.trimMargin()
        )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetVesselsForUser"
    }
  }
}
