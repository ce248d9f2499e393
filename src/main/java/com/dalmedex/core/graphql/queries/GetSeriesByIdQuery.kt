/*
 * Describes one GraphQL query that fetches an event series by its ID together with its events, and
 * converts between that query's JSON form and Kotlin objects. The query object holds the ID,
 * exposes it as the variable eventSeriesId, and builds request bodies from the minified document
 * in the companion object. Responses go through SimpleOperationResponseParser, which calls
 * responseFieldMapper to build Data; Data then reads GetSeriesById, which reads each Event through
 * its own invoke operator. Each nested class keeps a RESPONSE_FIELDS array that its reader and
 * marshaller both index by position, so the order must match the selection sets in the document.
 */
package com.dalmedex.core.graphql.queries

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
import com.dalmedex.core.graphql.type.CustomType
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

data class GetSeriesByIdQuery(
  val eventSeriesId: String
) : Query<GetSeriesByIdQuery.Data, GetSeriesByIdQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun variables(): Operation.Variables = variables

  /**
   * The mapper receives a reader positioned on the response's data object and hands it to
   * Data.invoke, the same path that Data.Mapper() takes.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  /**
   * Data is both the raw and the wrapped type, so the value passes through unchanged, including
   * null when the response carries no data.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * The other parse overloads end here: a ByteString is first written into a new okio Buffer, and
   * a missing adapter set becomes ScalarTypeAdapters.DEFAULT.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source,
      ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
      ScalarTypeAdapters.DEFAULT)

  /**
   * This overload and the no-argument one fix autoPersistQueries to false and withQueryDocument to
   * true, so the full query text is always sent; only the three-argument overload lets the caller
   * choose.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = scalarTypeAdapters
  )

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

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Builds a new map on each call that holds the single variable under the name used in the
    // document.
    override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().apply {
      put("eventSeriesId", eventSeriesId)
    }

    // Writes the ID as the custom scalar CustomType.ID, which matches the ID! type declared for
    // $eventSeriesId.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
        writer.writeCustom("eventSeriesId", CustomType.ID,
            this@GetSeriesByIdQuery.eventSeriesId)
    }
  }

  /**
   * getSeriesById is nullable, matching the optional flag (true) in its ResponseField, so a null
   * from the server becomes null here instead of an error.
   */
  data class Data(
    val getSeriesById: GetSeriesById?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeObject(RESPONSE_FIELDS[0], this.getSeriesById?.marshaller())
    }

    companion object {
      /**
       * The arguments map binds the field argument seriesId to the variable eventSeriesId,
       * mirroring getSeriesById(seriesId: $eventSeriesId) in the document.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("getSeriesById", "getSeriesById",
              mapOf<String, Any>("seriesId" to mapOf("kind" to "Variable",
              "variableName" to "eventSeriesId")), true, null)
      )

      /**
       * readObject returns null for a null field and otherwise passes a nested reader to
       * GetSeriesById.invoke.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
          getSeriesById = reader.readObject<GetSeriesById>(RESPONSE_FIELDS[0]) { reader ->
              GetSeriesById.invoke(reader)
          }
      )

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
        Data(it)
      }
    }
  }

  /**
   * The __typename default applies only when the object is built in code; invoke always passes the
   * value it reads.
   */
  data class GetSeriesById(
    val __typename: String = "EventSeries",
    val eventSeriesID: Int,
    val name: String,
    val events: List<Event>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        writer.writeInt(RESPONSE_FIELDS[1], this.eventSeriesID)
        writer.writeString(RESPONSE_FIELDS[2], this.name)
        // When events is null the lambda gets a null list, and the safe call skips the loop.
        writer.writeList(RESPONSE_FIELDS[3], this.events) { list, listItemWriter ->
            list?.forEach { value -> listItemWriter.writeObject(value.marshaller()) }
        }
    }

    companion object {
      /**
       * Response names keep the document's capitalisation (EventSeriesID, Name, Events); indexes 0
       * to 3 must stay aligned with invoke and marshaller.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("EventSeriesID", "EventSeriesID", null, false, null),
          ResponseField.forString("Name", "Name", null, false, null),
          ResponseField.forList("Events", "Events", null, true, null)
      )

      /**
       * Missing __typename, EventSeriesID or Name throws NullPointerException. Events may be
       * absent, but a present list with a null element, such as [event, null], throws in map {
       * it!! }.
       */
      operator fun invoke(reader: ResponseReader): GetSeriesById = GetSeriesById(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          eventSeriesID = reader.readInt(RESPONSE_FIELDS[1])!!,
          name = reader.readString(RESPONSE_FIELDS[2])!!,
          events = reader.readList<Event>(RESPONSE_FIELDS[3]) { reader ->
              reader.readObject<Event> {
                 Event.invoke(it)
              }
          }?.map { it!! }
      )

      fun Mapper(): ResponseFieldMapper<GetSeriesById> = ResponseFieldMapper.invoke {
        GetSeriesById(it)
      }
    }
  }

  /**
   * The timestamps are typed Any because they are TIMESTAMP custom scalars; their runtime type
   * comes from whichever adapter the ScalarTypeAdapters used for parsing supplies.
   */
  data class Event(
    val __typename: String = "Event",
    val eventID: Int,
    val name: String,
    val startTimestamp: Any,
    val endTimestamp: Any
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        writer.writeInt(RESPONSE_FIELDS[1], this.eventID)
        writer.writeString(RESPONSE_FIELDS[2], this.name)
        // The casts hold because indexes 3 and 4 were created with forCustomType.
        writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField,
            this.startTimestamp)
        writer.writeCustom(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField,
            this.endTimestamp)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("EventID", "EventID", null, false, null),
          ResponseField.forString("Name", "Name", null, false, null),
          ResponseField.forCustomType("StartTimestamp", "StartTimestamp", null, false,
              CustomType.TIMESTAMP, null),
          ResponseField.forCustomType("EndTimestamp", "EndTimestamp", null, false,
              CustomType.TIMESTAMP, null)
      )

      /**
       * All five fields are required, so a null for any of them throws NullPointerException.
       */
      operator fun invoke(reader: ResponseReader): Event = Event(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          eventID = reader.readInt(RESPONSE_FIELDS[1])!!,
          name = reader.readString(RESPONSE_FIELDS[2])!!,
          startTimestamp = reader.readCustomType<Any>(RESPONSE_FIELDS[3] as
              ResponseField.CustomTypeField)!!,
          endTimestamp = reader.readCustomType<Any>(RESPONSE_FIELDS[4] as
              ResponseField.CustomTypeField)!!
      )

      fun Mapper(): ResponseFieldMapper<Event> = ResponseFieldMapper.invoke {
        Event(it)
      }
    }
  }

  companion object {
    /**
     * operationId() returns this fixed identifier.
     */
    const val OPERATION_ID: String =
        "c265d4166162b34e9dc5f3d7b1b1e565b18d2ef0eff0cf7fa9dbbfc7ed3762e3"

    /**
     * Minified once, when the companion object initialises. ${'$'} puts a literal dollar sign into
     * the raw string so $eventSeriesId is not read as a Kotlin template, and trimMargin strips the
     * | prefixes.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
        |query GetSeriesById(${'$'}eventSeriesId: ID!) {
        |  getSeriesById(seriesId: ${'$'}eventSeriesId) {
        |    __typename
        |    EventSeriesID
        |    Name
        |    Events {
        |      __typename
        |      EventID
        |      Name
        |      StartTimestamp
        |      EndTimestamp
        |    }
        |  }
        |}
      """.trimMargin()
    )

    /**
     * Returns the same name as the operation declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetSeriesById"
    }
  }
}
