/*
 * Builds and decodes the Apollo GraphQL query GetEventsBySiteId, which takes a required site ID
 * and an optional active filter. The variables object feeds the request-body composer together
 * with QUERY_DOCUMENT and OPERATION_ID. Responses go through SimpleOperationResponseParser into
 * responseFieldMapper, which calls Data.invoke, which calls GetEventsBySiteId.invoke for each
 * event and Group.invoke for each group. Each marshaller walks the same RESPONSE_FIELDS arrays in
 * the other direction, so the array indices and the reader and writer code must stay aligned.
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
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import com.dalmedex.core.graphql.type.CustomType
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * With the default Input.absent(), isActive is left out of the variables entirely, which differs
 * from sending a defined null value.
 */
data class GetEventsBySiteIdQuery(
  val siteId: String,
  val isActive: Input<Boolean?> = Input.absent()
) : Query<GetEventsBySiteIdQuery.Data, GetEventsBySiteIdQuery.Data, Operation.Variables> {
  /**
   * Kept out of Java serialization, and as a body property it is not part of the data class's
   * equals, hashCode or copy; it is derived entirely from siteId and isActive.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // "isActive" is only sent when it was explicitly set
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["siteId"] = this@GetEventsBySiteIdQuery.siteId
      // A defined input whose value is null still adds the key, mapping "isActive" to null.
      if (this@GetEventsBySiteIdQuery.isActive.defined) {
        this["isActive"] = this@GetEventsBySiteIdQuery.isActive.value
      }
    }

    // siteId is written through the CustomType.ID scalar, so the ScalarTypeAdapters passed at
    // compose time decide its JSON form.
    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller { writer ->
        writer.writeCustom("siteId", CustomType.ID, siteId)
        if (isActive.defined) {
          writer.writeBoolean("isActive", isActive.value)
        }
      }
    }
  }

  /**
   * Used to identify the operation when the composer builds persisted-query requests.
   */
  override fun operationId(): String = OPERATION_ID

  override fun wrapData(data: Data?): Data? = data

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  /**
   * The root reader is handed to Data.invoke, which starts the nested read.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data.invoke(it) }

  override fun name(): OperationName = OPERATION_NAME

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in an okio Buffer and reuses the BufferedSource path.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * These overloads fall back to ScalarTypeAdapters.DEFAULT for custom scalars such as TIMESTAMP
   * and ID.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * autoPersistQueries is false and withQueryDocument is true, so the full query text is sent
   * rather than only the operation id.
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

  /**
   * Both the list and each of its elements may be null.
   */
  data class Data(
    val getEventsBySiteId: List<GetEventsBySiteId?>?
  ) : Operation.Data {
    // A null event in the list is written as writeObject(null), which keeps the element positions
    // unchanged.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeList(RESPONSE_FIELDS[0], getEventsBySiteId) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      /**
       * Each list element is read as an object and built by GetEventsBySiteId.invoke.
       */
      operator fun invoke(reader: ResponseReader): Data {
        return Data(
            getEventsBySiteId = reader.readList(RESPONSE_FIELDS[0]) { reader ->
          reader.readObject<GetEventsBySiteId> {
            GetEventsBySiteId.invoke(it)
          }
        }
        )
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper<Data> { Data(it) }

      /**
       * The arguments refer to variables by name, so "siteId" and "isActive" must match the keys
       * produced by valueMap.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forList(
            "getEventsBySiteId", "getEventsBySiteId",
            mapOf("siteId" to mapOf(
                    "kind" to "Variable", "variableName" to "siteId"), "isActive" to mapOf(
                    "kind" to "Variable", "variableName" to "isActive")), true, null)
            )
    }
  }

  /**
   * The __typename default applies only when code builds this class directly, because invoke
   * always reads the value from the response.
   */
  data class GetEventsBySiteId(
    val __typename: String = "Event",
    val eventID: Int,
    val name: String,
    val startTimestamp: Any,
    val endTimestamp: Any,
    val groups: List<Group?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeInt(RESPONSE_FIELDS[1], eventID)
      it.writeString(RESPONSE_FIELDS[2], name)
      // The cast works because index 3 and index 4 are created with forCustomType.
      it.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, startTimestamp)
      it.writeCustom(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField, endTimestamp)
      it.writeList(RESPONSE_FIELDS[5], groups) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      /**
       * Each field except Groups is non-null, so a missing value makes !! throw a
       * NullPointerException and aborts parsing of the whole response.
       */
      operator fun invoke(reader: ResponseReader): GetEventsBySiteId {
        return GetEventsBySiteId(
            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            eventID = reader.readInt(RESPONSE_FIELDS[1])!!,
            name = reader.readString(RESPONSE_FIELDS[2])!!,
            startTimestamp = reader.readCustomType<Any>(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField)!!,
            endTimestamp = reader.readCustomType<Any>(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField)!!,
            groups = reader.readList(RESPONSE_FIELDS[5]) { reader ->
          reader.readObject<Group> {
            Group.invoke(it)
          }
        }
        )
      }

      fun Mapper(): ResponseFieldMapper<GetEventsBySiteId> = ResponseFieldMapper<GetEventsBySiteId> { GetEventsBySiteId(it) }

      /**
       * Index order matters: 0 __typename, 1 EventID, 2 Name, 3 StartTimestamp, 4 EndTimestamp, 5
       * Groups. The capitalized names must match the selections in QUERY_DOCUMENT.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString(
            "__typename", "__typename", null, false, null),
        ResponseField.forInt(
            "EventID", "EventID", null, false, null),
        ResponseField.forString(
            "Name", "Name", null, false, null),
        ResponseField.forCustomType(
            "StartTimestamp", "StartTimestamp", null, false, CustomType.TIMESTAMP, null),
        ResponseField.forCustomType(
            "EndTimestamp", "EndTimestamp", null, false, CustomType.TIMESTAMP, null),
        ResponseField.forList(
            "Groups", "Groups", null, true, null)
            )
    }
  }

  /**
   * Holds one access group attached to an event, and follows the same read and write pattern as
   * GetEventsBySiteId.
   */
  data class Group(
    val __typename: String = "OrganizationAccessGroup",
    val organizationAccessGroupID: Int,
    val name: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeInt(RESPONSE_FIELDS[1], organizationAccessGroupID)
      it.writeString(RESPONSE_FIELDS[2], name)
    }

    companion object {
      /**
       * All three fields are required, so a null value throws through !!.
       */
      operator fun invoke(reader: ResponseReader): Group {
        return Group(
            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            organizationAccessGroupID = reader.readInt(RESPONSE_FIELDS[1])!!,
            name = reader.readString(RESPONSE_FIELDS[2])!!
        )
      }

      fun Mapper(): ResponseFieldMapper<Group> = ResponseFieldMapper<Group> { Group(it) }

      /**
       * Indices 0 to 2 are the ones used by both marshaller and invoke.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString(
            "__typename", "__typename", null, false, null),
        ResponseField.forInt(
            "OrganizationAccessGroupID", "OrganizationAccessGroupID", null, false, null),
        ResponseField.forString(
            "Name", "Name", null, false, null)
            )
    }
  }

  companion object {
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetEventsBySiteId"
    }

    /**
     * Fixed identifier that the composer sends in place of, or together with, the query text.
     */
    const val OPERATION_ID: String =
  "d4787c05a2de535ed1bb82cda3298cd20087000e2fe4e798c601c5216860d546"

    /**
     * The ${'$'} form produces a literal dollar sign in the raw string, trimMargin removes the
     * leading pipe margins, and minify compacts the whitespace before the text is sent.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |query GetEventsBySiteId(${'$'}siteId: ID!, ${'$'}isActive: Boolean) {
          |  getEventsBySiteId(siteId: ${'$'}siteId, isActive: ${'$'}isActive) {
          |    __typename
          |    EventID
          |    Name
          |    StartTimestamp
          |    EndTimestamp
          |    Groups {
          |      __typename
          |      OrganizationAccessGroupID
          |      Name
          |    }
          |  }
          |}
          """.trimMargin())
  }
}
