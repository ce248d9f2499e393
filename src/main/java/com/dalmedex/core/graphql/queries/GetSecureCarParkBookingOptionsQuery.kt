/*
 * Defines one GraphQL query that fetches secure car park booking options for a site, using the
 * Apollo Android runtime. The caller builds the query with a site id and optional filters. The
 * private variables object turns those filters into the variable map and JSON that go with the
 * request. The parse overloads hand the response bytes to SimpleOperationResponseParser, which
 * calls responseFieldMapper to build Data. Data then reads each list item into a
 * GetSecureCarParkBookingOption. The same RESPONSE_FIELDS arrays drive both reading and
 * marshalling, so their index order must stay in step with the invoke and marshaller methods.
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
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import com.dalmedex.core.graphql.type.CustomType
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Only siteId is required. Every other argument defaults to Input.absent(), which leaves its key
 * out of the variables entirely. An Input that is defined but holds null is different: it is still
 * sent, as an explicit null.
 */
data class GetSecureCarParkBookingOptionsQuery(
  val siteId: Int,
  val categories: Input<List<String>> = Input.absent(),
  val startDateTime: Input<Any> = Input.absent(),
  val endDateTime: Input<Any> = Input.absent(),
  val leaveNextDay: Input<Boolean> = Input.absent(),
  val categoryGroup: Input<String> = Input.absent(),
  val mergeOptions: Input<Boolean> = Input.absent()
) : Query<GetSecureCarParkBookingOptionsQuery.Data, GetSecureCarParkBookingOptionsQuery.Data,
    Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Returns the per-instance variables object built from this query's constructor values.
   */
  override fun variables(): Operation.Variables = variables

  /**
   * Data is both the raw and the wrapped result type here, so the parsed data is passed through
   * unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Wraps the bytes in an okio Buffer and delegates to the BufferedSource overload. All four parse
   * methods end in the same parser call.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
      ScalarTypeAdapters.DEFAULT)

  /**
   * The parser reads the JSON body and uses this operation's responseFieldMapper to build Data.
   * GraphQL errors and data come back together in the Response.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source,
      ScalarTypeAdapters.DEFAULT)

  /**
   * Always sends the full query document and never uses automatic persisted queries. Custom
   * scalars such as the timestamps are written through the given adapters.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
          operation = this,
          autoPersistQueries = false,
          withQueryDocument = true,
          scalarTypeAdapters = scalarTypeAdapters
      )

  /**
   * Same as the overload above, but with the default scalar adapters. A Timestamp value with no
   * matching adapter there cannot be written as intended.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  /**
   * Lets the caller choose persisted-query mode and whether the document text is included, for
   * example sending only the operation id.
   */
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
   * Entry point the parser uses to turn the root response reader into Data, through the companion
   * invoke.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader ->
      Data(reader)
  }

  /**
   * Root of the response. The list and each of its items may be null, mirroring the optional field
   * and nullable items.
   */
  data class Data(
    val getSecureCarParkBookingOptions: List<GetSecureCarParkBookingOption?>?
  ) : Operation.Data {
    /**
     * Writes the list back in response shape, for example for a normalized cache. A null list
     * writes null, because forEach is skipped. A null item writes a null object, because
     * _item?.marshaller() yields null.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeList(RESPONSE_FIELDS[0], getSecureCarParkBookingOptions) { _list, _listItemWriter
            ->
            _list?.forEach { _item ->
              _listItemWriter.writeObject(_item?.marshaller())
            }
        }
    }

    companion object {
      /**
       * Each argument is a Variable reference with the same name. Actual values are resolved at
       * runtime from the variables' valueMap, so a key omitted there means the argument is not
       * sent.
       */
      private val RESPONSE_FIELDS = arrayOf(ResponseField.forList(
          responseName = "getSecureCarParkBookingOptions",
          fieldName = "getSecureCarParkBookingOptions",
          arguments = mapOf(
              "siteId" to mapOf(
                  "kind" to "Variable",
                  "variableName" to "siteId"
              ),
              "categories" to mapOf(
                  "kind" to "Variable",
                  "variableName" to "categories"
              ),
              "startDateTime" to mapOf(
                  "kind" to "Variable",
                  "variableName" to "startDateTime"
              ),
              "endDateTime" to mapOf(
                  "kind" to "Variable",
                  "variableName" to "endDateTime"
              ),
              "leaveNextDay" to mapOf(
                  "kind" to "Variable",
                  "variableName" to "leaveNextDay"
              ),
              "categoryGroup" to mapOf(
                  "kind" to "Variable",
                  "variableName" to "categoryGroup"
              ),
              "mergeOptions" to mapOf(
                  "kind" to "Variable",
                  "variableName" to "mergeOptions"
              )
          ),
          optional = true,
          conditions = null
      ))

      /**
       * An invoke operator lets Data(reader) read from a response reader while still looking like
       * a constructor call.
       */
      operator fun invoke(reader: ResponseReader): Data {
        // The field is optional, so the whole list can be null. Each item can also come back null
        // when its object is null, and is kept as null.
        val getSecureCarParkBookingOptions = reader.readList<GetSecureCarParkBookingOption>(RESPONSE_FIELDS[0]) { reader ->
          reader.readObject { reader ->
            GetSecureCarParkBookingOption(reader)
          }
        }
        return Data(
          getSecureCarParkBookingOptions = getSecureCarParkBookingOptions
        )
      }

      /**
       * Gives the same mapping as responseFieldMapper, for callers that need a mapper for Data
       * alone.
       */
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader ->
          Data(reader)
      }
    }
  }

  /**
   * One booking option as returned by the server. Every field except __typename is nullable. Date
   * and time values stay as raw strings, with no parsing.
   */
  data class GetSecureCarParkBookingOption(
    val __typename: String = "SecureBookingOption",
    val productCategory: String?,
    val date: String?,
    val startTime: String?,
    val endTime: String?,
    val startNextDay: Boolean?,
    val endNextDay: Boolean?,
    val multiDay: Boolean?,
    val entryTimeEnd: String?,
    val exitTimeStart: String?,
    val startDateTime: String?,
    val endDateTime: String?,
    val bookByDateTime: String?
  ) {
    /**
     * Writes fields in the same index order as RESPONSE_FIELDS. Each index must name the field
     * whose value is written, or the wrong key is filled.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], productCategory)
        writer.writeString(RESPONSE_FIELDS[2], date)
        writer.writeString(RESPONSE_FIELDS[3], startTime)
        writer.writeString(RESPONSE_FIELDS[4], endTime)
        writer.writeBoolean(RESPONSE_FIELDS[5], startNextDay)
        writer.writeBoolean(RESPONSE_FIELDS[6], endNextDay)
        writer.writeBoolean(RESPONSE_FIELDS[7], multiDay)
        writer.writeString(RESPONSE_FIELDS[8], entryTimeEnd)
        writer.writeString(RESPONSE_FIELDS[9], exitTimeStart)
        writer.writeString(RESPONSE_FIELDS[10], startDateTime)
        writer.writeString(RESPONSE_FIELDS[11], endDateTime)
        writer.writeString(RESPONSE_FIELDS[12], bookByDateTime)
    }

    companion object {
      /**
       * The response names are the capitalised field names used in QUERY_DOCUMENT and must match
       * them exactly. Only __typename is marked non-optional.
       */
      private val RESPONSE_FIELDS = arrayOf(ResponseField.forString(
          responseName = "__typename",
          fieldName = "__typename",
          arguments = null,
          optional = false,
          conditions = null
      ), ResponseField.forString(
          responseName = "ProductCategory",
          fieldName = "ProductCategory",
          arguments = null,
          optional = true,
          conditions = null
      ), ResponseField.forString(
          responseName = "Date",
          fieldName = "Date",
          arguments = null,
          optional = true,
          conditions = null
      ), ResponseField.forString(
          responseName = "StartTime",
          fieldName = "StartTime",
          arguments = null,
          optional = true,
          conditions = null
      ), ResponseField.forString(
          responseName = "EndTime",
          fieldName = "EndTime",
          arguments = null,
          optional = true,
          conditions = null
      ), ResponseField.forBoolean(
          responseName = "StartNextDay",
          fieldName = "StartNextDay",
          arguments = null,
          optional = true,
          conditions = null
      ), ResponseField.forBoolean(
          responseName = "EndNextDay",
          fieldName = "EndNextDay",
          arguments = null,
          optional = true,
          conditions = null
      ), ResponseField.forBoolean(
          responseName = "MultiDay",
          fieldName = "MultiDay",
          arguments = null,
          optional = true,
          conditions = null
      ), ResponseField.forString(
          responseName = "EntryTimeEnd",
          fieldName = "EntryTimeEnd",
          arguments = null,
          optional = true,
          conditions = null
      ), ResponseField.forString(
          responseName = "ExitTimeStart",
          fieldName = "ExitTimeStart",
          arguments = null,
          optional = true,
          conditions = null
      ), ResponseField.forString(
          responseName = "StartDateTime",
          fieldName = "StartDateTime",
          arguments = null,
          optional = true,
          conditions = null
      ), ResponseField.forString(
          responseName = "EndDateTime",
          fieldName = "EndDateTime",
          arguments = null,
          optional = true,
          conditions = null
      ), ResponseField.forString(
          responseName = "BookByDateTime",
          fieldName = "BookByDateTime",
          arguments = null,
          optional = true,
          conditions = null
      ))

      operator fun invoke(reader: ResponseReader): GetSecureCarParkBookingOption {
        // The !! throws a NullPointerException if the server omits __typename or sends it as null,
        // which matches its optional = false entry.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val productCategory = reader.readString(RESPONSE_FIELDS[1])
        val date = reader.readString(RESPONSE_FIELDS[2])
        val startTime = reader.readString(RESPONSE_FIELDS[3])
        val endTime = reader.readString(RESPONSE_FIELDS[4])
        // Booleans stay nullable: a missing StartNextDay gives null, not false, so callers must
        // handle three states.
        val startNextDay = reader.readBoolean(RESPONSE_FIELDS[5])
        val endNextDay = reader.readBoolean(RESPONSE_FIELDS[6])
        val multiDay = reader.readBoolean(RESPONSE_FIELDS[7])
        val entryTimeEnd = reader.readString(RESPONSE_FIELDS[8])
        val exitTimeStart = reader.readString(RESPONSE_FIELDS[9])
        val startDateTime = reader.readString(RESPONSE_FIELDS[10])
        val endDateTime = reader.readString(RESPONSE_FIELDS[11])
        val bookByDateTime = reader.readString(RESPONSE_FIELDS[12])
        return GetSecureCarParkBookingOption(
          __typename = __typename,
          productCategory = productCategory,
          date = date,
          startTime = startTime,
          endTime = endTime,
          startNextDay = startNextDay,
          endNextDay = endNextDay,
          multiDay = multiDay,
          entryTimeEnd = entryTimeEnd,
          exitTimeStart = exitTimeStart,
          startDateTime = startDateTime,
          endDateTime = endDateTime,
          bookByDateTime = bookByDateTime
        )
      }

      /**
       * Standalone mapper for a single option, reading the same fields as invoke.
       */
      fun Mapper(): ResponseFieldMapper<GetSecureCarParkBookingOption> =
          ResponseFieldMapper { reader ->
          GetSecureCarParkBookingOption(reader)
      }
    }
  }

  companion object {
    /**
     * Fixed identifier returned by operationId() and used when the request identifies the
     * operation by id instead of by document text.
     */
    const val OPERATION_ID: String =
        "f6d17cc0be6ef2f7b707e04b9ca4c8abe75f2d610485c91f68387610e178ab3c"

    /**
     * Built once when the companion is initialised. The ${'$'} escapes stop Kotlin from reading
     * $siteId as a string template, and trimMargin strips everything up to each leading bar. The
     * minifier then collapses the whitespace before the document is sent.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
      |query GetSecureCarParkBookingOptions(${'$'}siteId: Int!, ${'$'}categories: [String], ${'$'}startDateTime: Timestamp, ${'$'}endDateTime: Timestamp, ${'$'}leaveNextDay: Boolean, ${'$'}categoryGroup: String, ${'$'}mergeOptions: Boolean) {
      |  getSecureCarParkBookingOptions(siteId: ${'$'}siteId, categories: ${'$'}categories, startDateTime: ${'$'}startDateTime, endDateTime: ${'$'}endDateTime, leaveNextDay: ${'$'}leaveNextDay, categoryGroup: ${'$'}categoryGroup, mergeOptions: ${'$'}mergeOptions) {
      |    __typename
      |    ProductCategory
      |    Date
      |    StartTime
      |    EndTime
      |    StartNextDay
      |    EndNextDay
      |    MultiDay
      |    EntryTimeEnd
      |    ExitTimeStart
      |    StartDateTime
      |    EndDateTime
      |    BookByDateTime
      |  }
      |}
      """.trimMargin()
    )

    /**
     * Name reported by name(). It matches the operation name inside QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
        override fun name() = "GetSecureCarParkBookingOptions"
    }
  }

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // siteId is always present, while each optional key appears only when its Input is defined.
    // For example, siteId = 12 with leaveNextDay set to true and everything else absent gives
    // {siteId=12, leaveNextDay=true}. A defined Input holding null adds its key with a null value.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["siteId"] = siteId
      if (categories.defined) {
        result["categories"] = categories.value
      }
      if (startDateTime.defined) {
        result["startDateTime"] = startDateTime.value
      }
      if (endDateTime.defined) {
        result["endDateTime"] = endDateTime.value
      }
      if (leaveNextDay.defined) {
        result["leaveNextDay"] = leaveNextDay.value
      }
      if (categoryGroup.defined) {
        result["categoryGroup"] = categoryGroup.value
      }
      if (mergeOptions.defined) {
        result["mergeOptions"] = mergeOptions.value
      }
      return result
    }

    // Writes the JSON variables block with the same keys and defined checks as valueMap. A change
    // to one of the two must be repeated in the other.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
        writer.writeInt("siteId", siteId)
        if (categories.defined) {
          // If categories is defined but holds null, let returns null and the list is written as
          // null. Otherwise each string is written in order, and an empty list stays an empty
          // array.
          writer.writeList("categories", categories.value?.let { _value ->
              InputFieldWriter.ListWriter { _listItemWriter ->
                _value.forEach { _item ->
                  _listItemWriter.writeString(_item)
                }
              }
            })
        }
        if (startDateTime.defined) {
          // Timestamp values are typed as Any. The adapter registered for CustomType.TIMESTAMP in
          // the scalar adapters decides how they are serialized.
          writer.writeCustom("startDateTime", CustomType.TIMESTAMP, startDateTime.value)
        }
        if (endDateTime.defined) {
          writer.writeCustom("endDateTime", CustomType.TIMESTAMP, endDateTime.value)
        }
        if (leaveNextDay.defined) {
          writer.writeBoolean("leaveNextDay", leaveNextDay.value)
        }
        if (categoryGroup.defined) {
          writer.writeString("categoryGroup", categoryGroup.value)
        }
        if (mergeOptions.defined) {
          writer.writeBoolean("mergeOptions", mergeOptions.value)
        }
    }
  }
}
