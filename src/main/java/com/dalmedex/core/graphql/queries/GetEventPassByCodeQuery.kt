/*
 * Describes one GraphQL query that looks up an event pass by a code, a site ID and an event ID,
 * for the Apollo Android runtime. The query object holds the three values and hands them to the
 * request composer through its Variables object. Replies are parsed back through Data and the
 * nested types. Each nested class reads its fields from a ResponseReader in the order of its own
 * RESPONSE_FIELDS array and writes them back with a marshaller over the same array, so the array,
 * the reader, the marshaller and the query text must stay in step. The query text is minified once
 * in the companion object and reused for every request.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import com.dalmedex.core.graphql.type.CustomType
import com.dalmedex.core.graphql.type.EventStatus
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * The three constructor values become the query variables; since this is a data class, two queries
 * built with the same values are equal.
 */
data class GetEventPassByCodeQuery(
    val code: String,
    val siteId: String,
    val eventId: Int,
) : Query<GetEventPassByCodeQuery.Data, GetEventPassByCodeQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * All composeRequestBody overloads delegate to OperationRequestBodyComposer; only the
   * three-argument form lets a caller turn on persisted queries or drop the query text, the other
   * two always send the full document without persisted queries.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Same as the overload above, but uses ScalarTypeAdapters.DEFAULT for callers that pass no
   * adapters.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = autoPersistQueries,
    withQueryDocument = withQueryDocument,
    scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Every parse overload ends in the two-argument BufferedSource form, which passes the stream and
   * this operation to SimpleOperationResponseParser, so the reply's data is built through
   * responseFieldMapper().
   */
  override fun parse(source: BufferedSource): Response<Data> = parse(
    source = source,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = SimpleOperationResponseParser.parse(
    source = source,
    operation = this,
    scalarTypeAdapters = scalarTypeAdapters
  )

  override fun parse(byteString: ByteString): Response<Data> = parse(
    byteString = byteString,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  /**
   * Copies the bytes into a new okio Buffer so the ByteString path reuses the stream parser.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      = parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Data serves as both the raw and the wrapped type, so it is returned unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun responseFieldMapper(): ResponseFieldMapper<Data> =
      object : ResponseFieldMapper<Data> {
    override fun map(responseReader: ResponseReader): Data = Data(responseReader)
  }

  override fun variables(): Operation.Variables = variables

  @Transient
  private val variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      // LinkedHashMap keeps insertion order, so the map lists code, siteId, eventId in that order.
      val map = LinkedHashMap<String, Any?>()
      map.put("code", code)
      map.put("siteId", siteId)
      map.put("eventId", eventId)
      return map    }

    override fun marshaller(): InputFieldMarshaller {
      return object : InputFieldMarshaller {
        override fun marshal(writer: InputFieldWriter) {
          writer.writeString("code", code)
          // siteId is declared ID! in the query, so it is written through the adapter for
          // CustomType.ID rather than as a plain string.
          writer.writeCustom("siteId", CustomType.ID, siteId)
          writer.writeInt("eventId", eventId)
        }
      }
    }
  }

  data class Data(
    val getEventPassByCode: GetEventPassByCode?
  ) : Operation.Data {
    /**
     * A null getEventPassByCode is written as a null object, which the nullable flag on its field
     * allows.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], getEventPassByCode?.marshaller())
    }

    companion object {
      /**
       * Each argument points to the operation variable of the same name rather than a literal
       * value, and the true flag marks the field as nullable.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("getEventPassByCode", "getEventPassByCode", mapOf<String, Any>(
      "code" to mapOf<String, Any>(
        "kind" to "Variable",
        "variableName" to "code"),
      "siteId" to mapOf<String, Any>(
        "kind" to "Variable",
        "variableName" to "siteId"),
      "eventId" to mapOf<String, Any>(
        "kind" to "Variable",
        "variableName" to "eventId")), true, null)
      )

      operator fun invoke(reader: ResponseReader): Data {
        // readObject runs the lambda only when the field holds an object; a null field gives a
        // null getEventPassByCode.
        val getEventPassByCode = reader.readObject<GetEventPassByCode>(RESPONSE_FIELDS[0]) { reader ->
          GetEventPassByCode(reader)
        }
        return Data(
          getEventPassByCode = getEventPassByCode
        )
      }

      /**
       * Mapper() wraps the invoke operator in a ResponseFieldMapper for callers that need the
       * mapper form; the nested types repeat this pattern.
       */
      fun Mapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
        override fun map(responseReader: ResponseReader): Data = Data(responseReader)
      }
    }
  }

  /**
   * The default __typename is used only when the constructor is called directly; invoke always
   * passes the value read from the reply.
   */
  data class GetEventPassByCode(
    val __typename: String = "EventPass",
    val eventPassID: Int,
    val email: String?,
    val numberplateID: Int?,
    val numberplate: String?,
    val status: EventStatus?,
    val user: User?,
    val group: Group
  ) {
    /**
     * Writes fields in RESPONSE_FIELDS order; status is written as its rawValue string, the
     * reverse of the safeValueOf lookup done on read.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], eventPassID)
      writer.writeString(RESPONSE_FIELDS[2], email)
      writer.writeInt(RESPONSE_FIELDS[3], numberplateID)
      writer.writeString(RESPONSE_FIELDS[4], numberplate)
      writer.writeString(RESPONSE_FIELDS[5], status?.rawValue)
      writer.writeObject(RESPONSE_FIELDS[6], user?.marshaller())
      writer.writeObject(RESPONSE_FIELDS[7], group.marshaller())
    }

    companion object {
      /**
       * Server field names are capitalized, unlike the camel-case properties; the fourth argument
       * marks nullability, and only __typename, EventPassID and Group are required here.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("EventPassID", "EventPassID", null, false, null),
        ResponseField.forString("Email", "Email", null, true, null),
        ResponseField.forInt("NumberplateID", "NumberplateID", null, true, null),
        ResponseField.forString("Numberplate", "Numberplate", null, true, null),
        ResponseField.forEnum("Status", "Status", null, true, null),
        ResponseField.forObject("User", "User", null, true, null),
        ResponseField.forObject("Group", "Group", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): GetEventPassByCode {
        // The !! on required fields throws a NullPointerException when the reply has null for a
        // non-nullable value, so no partly filled object is built.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val eventPassID = reader.readInt(RESPONSE_FIELDS[1])!!
        val email = reader.readString(RESPONSE_FIELDS[2])
        val numberplateID = reader.readInt(RESPONSE_FIELDS[3])
        val numberplate = reader.readString(RESPONSE_FIELDS[4])
        // Status arrives as a string and is turned into an EventStatus by safeValueOf; a null
        // string leaves status null.
        val status = reader.readString(RESPONSE_FIELDS[5])?.let { EventStatus.safeValueOf(it) }
        val user = reader.readObject<User>(RESPONSE_FIELDS[6]) { reader ->
          User(reader)
        }
        // Group is required, so a null Group in the reply fails here through !!.
        val group = reader.readObject<Group>(RESPONSE_FIELDS[7]) { reader ->
          Group(reader)
        }!!
        return GetEventPassByCode(
          __typename = __typename,
          eventPassID = eventPassID,
          email = email,
          numberplateID = numberplateID,
          numberplate = numberplate,
          status = status,
          user = user,
          group = group
        )
      }

      fun Mapper(): ResponseFieldMapper<GetEventPassByCode> =
          object : ResponseFieldMapper<GetEventPassByCode> {
        override fun map(responseReader: ResponseReader): GetEventPassByCode =
            GetEventPassByCode(responseReader)
      }
    }
  }

  data class User(
    val __typename: String = "User",
    val numberplates: List<Numberplate>
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // Each list item is written with its own marshaller; a null list writes no items, and a null
      // item is written as a null object.
      writer.writeList(RESPONSE_FIELDS[1], numberplates) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value?.marshaller())
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("Numberplates", "Numberplates", null, false, null)
      )

      /**
       * Numberplates is declared non-nullable, so a null list throws through the !! below instead
       * of yielding an empty list.
       */
      operator fun invoke(reader: ResponseReader): User {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The list items are read as non-null objects, so the list is used as it is.
        @Suppress("UNCHECKED_CAST")
        val numberplates = reader.readList<Numberplate>(RESPONSE_FIELDS[1]) { reader ->
          reader.readObject<Numberplate> { reader ->
            Numberplate(reader)
          }
        }!! as List<Numberplate>
        return User(
          __typename = __typename,
          numberplates = numberplates
        )
      }

      fun Mapper(): ResponseFieldMapper<User> = object : ResponseFieldMapper<User> {
        override fun map(responseReader: ResponseReader): User = User(responseReader)
      }
    }
  }

  data class Numberplate(
    val __typename: String = "Numberplate",
    val numberplateID: Int,
    val numberplate: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], numberplateID)
      writer.writeString(RESPONSE_FIELDS[2], numberplate)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("NumberplateID", "NumberplateID", null, false, null),
        ResponseField.forString("Numberplate", "Numberplate", null, false, null)
      )

      /**
       * All three Numberplate fields are required, so a null in any of them fails the read.
       */
      operator fun invoke(reader: ResponseReader): Numberplate {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val numberplateID = reader.readInt(RESPONSE_FIELDS[1])!!
        val numberplate = reader.readString(RESPONSE_FIELDS[2])!!
        return Numberplate(
          __typename = __typename,
          numberplateID = numberplateID,
          numberplate = numberplate
        )
      }

      fun Mapper(): ResponseFieldMapper<Numberplate> = object : ResponseFieldMapper<Numberplate> {
        override fun map(responseReader: ResponseReader): Numberplate = Numberplate(responseReader)
      }
    }
  }

  /**
   * allowMultiEntry is the only optional field in Group; a null stays null rather than becoming
   * false.
   */
  data class Group(
    val __typename: String = "OrganizationAccessGroup",
    val organizationAccessGroupID: Int,
    val name: String,
    val allowMultiEntry: Boolean?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], organizationAccessGroupID)
      writer.writeString(RESPONSE_FIELDS[2], name)
      // A null allowMultiEntry is written as null, matching the nullable flag on its field.
      writer.writeBoolean(RESPONSE_FIELDS[3], allowMultiEntry)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("OrganizationAccessGroupID", "OrganizationAccessGroupID", null, false, null),
        ResponseField.forString("Name", "Name", null, false, null),
        ResponseField.forBoolean("AllowMultiEntry", "AllowMultiEntry", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Group {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val organizationAccessGroupID = reader.readInt(RESPONSE_FIELDS[1])!!
        val name = reader.readString(RESPONSE_FIELDS[2])!!
        val allowMultiEntry = reader.readBoolean(RESPONSE_FIELDS[3])
        return Group(
          __typename = __typename,
          organizationAccessGroupID = organizationAccessGroupID,
          name = name,
          allowMultiEntry = allowMultiEntry
        )
      }

      fun Mapper(): ResponseFieldMapper<Group> = object : ResponseFieldMapper<Group> {
        override fun map(responseReader: ResponseReader): Group = Group(responseReader)
      }
    }
  }

  companion object {
    /**
     * Returned by operationId(); kept as a constant so every instance reports the same value.
     */
    const val OPERATION_ID: String =
        "2b0f56bf2af7311bd61978476710733a26c1aec663399f543326c7a4ed12989b"

    /**
     * ${'$'} puts a literal dollar sign into the raw string so the GraphQL variable names are not
     * taken as Kotlin templates; trimMargin strips the | margins before minify runs once, when the
     * companion object is first used.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
      |query GetEventPassByCode(${'$'}code: String!, ${'$'}siteId: ID!, ${'$'}eventId: Int!) {
      |  getEventPassByCode(code: ${'$'}code, siteId: ${'$'}siteId, eventId: ${'$'}eventId) {
      |    __typename
      |    EventPassID
      |    Email
      |    NumberplateID
      |    Numberplate
      |    Status
      |    User {
      |      __typename
      |      Numberplates {
      |        __typename
      |        NumberplateID
      |        Numberplate
      |      }
      |    }
      |    Group {
      |      __typename
      |      OrganizationAccessGroupID
      |      Name
      |      AllowMultiEntry
      |    }
      |  }
      |}
      """.trimMargin()
    )

    /**
     * The name returned here matches the name after the query keyword in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetEventPassByCode"
    }
  }
}
