/*
 * Fetches one event by an event ID and a site ID, along with its event series, the series' rates,
 * each rate's seven day entries and varied rates, and the event's access groups. The query object
 * holds the two IDs as variables. It writes them into the request body together with the full
 * query text. A response body goes through the parse overloads to SimpleOperationResponseParser,
 * which calls responseFieldMapper to build Data. Data then reads its way down the tree: each
 * nested type's companion invoke reads fields from a ResponseReader by position in its private
 * RESPONSE_FIELDS array, and its marshaller writes them back in that same order. Each type's
 * RESPONSE_FIELDS, constructor parameters, invoke and marshaller must stay aligned index by index,
 * and their response names must match the selections in QUERY_DOCUMENT.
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
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import com.dalmedex.core.graphql.type.CustomType
import com.dalmedex.core.graphql.type.FeeCalculationType
import com.dalmedex.core.graphql.type.RateClass

import java.io.IOException

import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * As a data class, its equals, hashCode and copy cover only eventId and siteId, so two queries
 * with the same IDs compare equal. The variables object declared in the body plays no part in that
 * comparison.
 */
data class GetEventByIdAndSiteIdQuery(
  val eventId: String,
  val siteId: String
) : Query<GetEventByIdAndSiteIdQuery.Data, GetEventByIdAndSiteIdQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
      // Builds a new mutable map on every call, so a caller that changes the returned map does not
      // change the query. Both keys are always present because both IDs are non-null Strings.
      override fun valueMap(): Map<String, Any> {
        val result = mutableMapOf<String, Any>()
        result["eventId"] = eventId
        result["siteId"] = siteId
        return result
      }

      // Writes both IDs as string variables. The names eventId and siteId must match the $eventId
      // and $siteId declared in QUERY_DOCUMENT and the variableName entries in Data's argument
      // map, or the arguments will not bind to these values.
      override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
        writer.writeString("eventId", eventId)
        writer.writeString("siteId", siteId)
      }
    }

  /**
   * The parser calls this once it reaches the data object of the response. It hands the reader to
   * Data.invoke, which starts the top-down read of the whole tree.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data.invoke(it) }

  /**
   * All four parse overloads end here. The parser reads the JSON body, uses responseFieldMapper
   * for the data part and returns a Response wrapping Data. An IOException from reading the source
   * propagates to the caller.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Writes the bytes into a new okio Buffer, so the ByteString form reuses the BufferedSource
   * path.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Uses ScalarTypeAdapters.DEFAULT. A caller that needs a particular adapter for
   * CustomType.TIMESTAMP must call the overload that takes ScalarTypeAdapters.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  /**
   * Uses the same default adapters and goes through the ByteString-to-Buffer overload.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Fixes autoPersistQueries to false and withQueryDocument to true, so the body always carries
   * the full minified query text along with the variables.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Shorthand for the full-document body with the default scalar adapters.
   */
  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

  /**
   * Passes both flags straight to the composer, so the caller decides whether persisted queries
   * are used and whether the query text is included.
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

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Returns the companion constant. It does not depend on eventId or siteId, so every instance
   * reports the same ID.
   */
  override fun operationId(): String = OPERATION_ID

  /**
   * Returns the minified text built once in the companion, not the indented source layout.
   */
  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Returns the same variables instance on each call. Its values track this query's constructor
   * properties, which are vals.
   */
  override fun variables(): Operation.Variables = variables

  /**
   * The raw data type and the wrapped data type are the same here, so Data passes through
   * unchanged and null stays null.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Root of the response tree. Its single field is nullable, so a null value for
   * getEventByIdAndSiteId in the response yields a Data holding null rather than a parse failure
   * in this class.
   */
  data class Data(
    val getEventByIdAndSiteId: GetEventByIdAndSiteId?
  ) : Operation.Data {
    /**
     * Writes the root field through the event's own marshaller. A null event makes the safe call
     * yield null, so the object field is written as null.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeObject(RESPONSE_FIELDS[0], getEventByIdAndSiteId?.marshaller())
      }

    companion object {
      /**
       * The argument map binds the field's eventId and siteId arguments to the operation variables
       * of the same names. The kind Variable entry tells Apollo to take the value from the
       * variables rather than use a literal. The true flag marks the field as nullable.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("getEventByIdAndSiteId", "getEventByIdAndSiteId", mapOf<String, Any>(
          "eventId" to mapOf(
          "kind" to "Variable",
          "variableName" to "eventId"
          ),
          "siteId" to mapOf(
          "kind" to "Variable",
          "variableName" to "siteId"
          )
          ), true, null)
      )

      /**
       * Reads the root field and, when it is non-null, calls GetEventByIdAndSiteId.invoke with the
       * nested reader. A null value skips that call and gives a Data holding null.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(reader.readObject<GetEventByIdAndSiteId>(RESPONSE_FIELDS[0]) { reader2 ->
          GetEventByIdAndSiteId.invoke(reader2)
        }
      )

      /**
       * Gives the same result as the query's responseFieldMapper, for callers that need a Data
       * mapper without holding the query.
       */
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { invoke(it) }
    }
  }

  /**
   * The event itself. eventID, name and both timestamps are required; eventSeries and groups may
   * be null. The __typename default only applies to direct constructor calls, because invoke
   * always passes the value it read. The timestamps are typed Any because their runtime type comes
   * from whichever adapter handles CustomType.TIMESTAMP.
   */
  data class GetEventByIdAndSiteId(
    val __typename: String = "Event",
    val eventID: Int,
    val name: String,
    val startTimestamp: Any,
    val endTimestamp: Any,
    val eventSeries: EventSeries?,
    val groups: List<Group>?
  ) {
    /**
     * Writes the fields in RESPONSE_FIELDS order. The timestamps go through writeCustom so the
     * TIMESTAMP adapter can convert them back. Groups are written one by one with each Group's
     * marshaller; a null list is written as null.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], eventID)
        writer.writeString(RESPONSE_FIELDS[2], name)
        // The cast is needed because the array is typed ResponseField while writeCustom takes a
        // CustomTypeField. It holds only while indices 3 and 4 stay entries built with
        // forCustomType.
        writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, startTimestamp)
        writer.writeCustom(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField, endTimestamp)
        writer.writeObject(RESPONSE_FIELDS[5], eventSeries?.marshaller())
        writer.writeList(RESPONSE_FIELDS[6], groups, fieldValue@ { value, listItemWriter ->
                    value?.forEach { item -> listItemWriter.writeObject(item.marshaller()) }
                })
      }

    companion object {
      /**
       * The response names are the capitalized server field names; each entry's index is what
       * links it to a camelCase property in invoke and marshaller. Entries with the false
       * nullability flag are the ones invoke reads with !!, so a null there throws.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("EventID", "EventID", null, false, null),
          ResponseField.forString("Name", "Name", null, false, null),
          ResponseField.forCustomType("StartTimestamp", "StartTimestamp", null, false, CustomType.TIMESTAMP, null),
          ResponseField.forCustomType("EndTimestamp", "EndTimestamp", null, false, CustomType.TIMESTAMP, null),
          ResponseField.forObject("EventSeries", "EventSeries", null, true, null),
          ResponseField.forList("Groups", "Groups", null, true, null)
      )

      /**
       * Reads each field by index in declaration order. The !! on a required field turns a null
       * from the reader into a NullPointerException, which ends the parse of the whole response.
       * For Groups, each element must be a non-null object: a list like [group, null] throws at
       * the second element in the inner !!. The outer map only retypes the elements as non-null. A
       * null Groups value gives groups = null.
       */
      operator fun invoke(reader: ResponseReader): GetEventByIdAndSiteId = GetEventByIdAndSiteId(reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readInt(RESPONSE_FIELDS[1])!!, reader.readString(RESPONSE_FIELDS[2])!!, reader.readCustomType<Any>(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField)!!,
          reader.readCustomType<Any>(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField)!!, reader.readObject<EventSeries>(RESPONSE_FIELDS[5])
          { reader2 ->
          EventSeries.invoke(reader2)
        },
          reader.readList<Group>(RESPONSE_FIELDS[6]) { reader2 ->
          reader2.readObject<Group> { reader3 ->
            Group.invoke(reader3)
          }!!
        }?.map { it!! })

      /**
       * Wraps invoke as a standalone mapper. The same pattern appears in every nested type, so
       * each type can be mapped without going through Data.
       */
      fun Mapper(): ResponseFieldMapper<GetEventByIdAndSiteId> = ResponseFieldMapper { invoke(it) }
    }
  }

  /**
   * The series the event belongs to. ID and name are required. The rates list may be null, but
   * each rate inside a present list must be non-null.
   */
  data class EventSeries(
    val __typename: String = "EventSeries",
    val eventSeriesID: Int,
    val name: String,
    val eventSeriesRates: List<EventSeriesRate>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], eventSeriesID)
        writer.writeString(RESPONSE_FIELDS[2], name)
        writer.writeList(RESPONSE_FIELDS[3], eventSeriesRates, fieldValue@ { value, listItemWriter ->
                    value?.forEach { item -> listItemWriter.writeObject(item.marshaller()) }
                })
      }

    companion object {
      /**
       * Entry 3 is declared only as a list. The element type, EventSeriesRate objects, is fixed by
       * the readObject call in invoke.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("EventSeriesID", "EventSeriesID", null, false, null),
          ResponseField.forString("Name", "Name", null, false, null),
          ResponseField.forList("EventSeriesRates", "EventSeriesRates", null, true, null)
      )

      /**
       * Follows the event's pattern: a null ID or name throws, a null EventSeriesRates gives null,
       * and a null element inside the list throws from the inner !!.
       */
      operator fun invoke(reader: ResponseReader): EventSeries = EventSeries(reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readInt(RESPONSE_FIELDS[1])!!, reader.readString(RESPONSE_FIELDS[2])!!, reader.readList<EventSeriesRate>(RESPONSE_FIELDS[3]) { reader2
          ->
          reader2.readObject<EventSeriesRate> { reader3 ->
            EventSeriesRate.invoke(reader3)
          }!!
        }?.map { it!! })

      fun Mapper(): ResponseFieldMapper<EventSeries> = ResponseFieldMapper { invoke(it) }
    }
  }

  /**
   * One rate in the series. Only __typename and rateID are required; every other field may be
   * null, including the seven day objects. rateClass and feeCalculationType hold enum values
   * converted from strings. The date and day fields are kept as the raw strings from the response,
   * with no parsing here.
   */
  data class EventSeriesRate(
    val __typename: String = "Rate",
    val rateID: Int,
    val name: String?,
    val feePerUnit: Double?,
    val unitStaggeringScale: Int?,
    val maxFee: Double?,
    val scale: Int?,
    val unit: String?,
    val rateClass: RateClass?,
    val entryLaterThan: Int?,
    val entryEarlierThan: Int?,
    val exitLaterThan: Int?,
    val exitEarlierThan: Int?,
    val startDate: String?,
    val endDate: String?,
    val enterOnDay: String?,
    val exitOnDay: String?,
    val exitOnOrBeforeDay: String?,
    val feeCalculationType: FeeCalculationType?,
    val cachedOrganizationAccessGroupIDs: List<Int>?,
    val sunday: Sunday?,
    val monday: Monday?,
    val tuesday: Tuesday?,
    val wednesday: Wednesday?,
    val thursday: Thursday?,
    val friday: Friday?,
    val saturday: Saturday?,
    val cachedVariedRates: List<CachedVariedRate>?
  ) {
    /**
     * Writes 28 fields, indices 0 to 27, in the order invoke reads them. Each day object and each
     * varied rate is written through its own marshaller.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], rateID)
        writer.writeString(RESPONSE_FIELDS[2], name)
        writer.writeDouble(RESPONSE_FIELDS[3], feePerUnit)
        writer.writeInt(RESPONSE_FIELDS[4], unitStaggeringScale)
        writer.writeDouble(RESPONSE_FIELDS[5], maxFee)
        writer.writeInt(RESPONSE_FIELDS[6], scale)
        writer.writeString(RESPONSE_FIELDS[7], unit)
        // Writes the enum as its rawValue, the reverse of the safeValueOf conversion in invoke. A
        // null rateClass is written as a null string. The same applies to feeCalculationType at
        // index 18.
        writer.writeString(RESPONSE_FIELDS[8], rateClass?.rawValue)
        writer.writeInt(RESPONSE_FIELDS[9], entryLaterThan)
        writer.writeInt(RESPONSE_FIELDS[10], entryEarlierThan)
        writer.writeInt(RESPONSE_FIELDS[11], exitLaterThan)
        writer.writeInt(RESPONSE_FIELDS[12], exitEarlierThan)
        writer.writeString(RESPONSE_FIELDS[13], startDate)
        writer.writeString(RESPONSE_FIELDS[14], endDate)
        writer.writeString(RESPONSE_FIELDS[15], enterOnDay)
        writer.writeString(RESPONSE_FIELDS[16], exitOnDay)
        writer.writeString(RESPONSE_FIELDS[17], exitOnOrBeforeDay)
        writer.writeString(RESPONSE_FIELDS[18], feeCalculationType?.rawValue)
        // Writes each access group ID with writeInt on the list item writer. A null list writes
        // null, and an empty list writes no items.
        writer.writeList(RESPONSE_FIELDS[19], cachedOrganizationAccessGroupIDs, fieldValue@ { value, listItemWriter ->
                    value?.forEach { item -> listItemWriter.writeInt(item) }
                })
        writer.writeObject(RESPONSE_FIELDS[20], sunday?.marshaller())
        writer.writeObject(RESPONSE_FIELDS[21], monday?.marshaller())
        writer.writeObject(RESPONSE_FIELDS[22], tuesday?.marshaller())
        writer.writeObject(RESPONSE_FIELDS[23], wednesday?.marshaller())
        writer.writeObject(RESPONSE_FIELDS[24], thursday?.marshaller())
        writer.writeObject(RESPONSE_FIELDS[25], friday?.marshaller())
        writer.writeObject(RESPONSE_FIELDS[26], saturday?.marshaller())
        writer.writeList(RESPONSE_FIELDS[27], cachedVariedRates, fieldValue@ { value, listItemWriter ->
                    value?.forEach { item -> listItemWriter.writeObject(item.marshaller()) }
                })
      }

    companion object {
      /**
       * Holds 28 entries in the same order as the constructor parameters. The two entries built
       * with forEnum, at indices 8 and 18, are still read and written as strings, and the enum
       * conversion happens in invoke and marshaller.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("RateID", "RateID", null, false, null),
          ResponseField.forString("Name", "Name", null, true, null),
          ResponseField.forDouble("FeePerUnit", "FeePerUnit", null, true, null),
          ResponseField.forInt("UnitStaggeringScale", "UnitStaggeringScale", null, true, null),
          ResponseField.forDouble("MaxFee", "MaxFee", null, true, null),
          ResponseField.forInt("Scale", "Scale", null, true, null),
          ResponseField.forString("Unit", "Unit", null, true, null),
          ResponseField.forEnum("RateClass", "RateClass", null, true, null),
          ResponseField.forInt("EntryLaterThan", "EntryLaterThan", null, true, null),
          ResponseField.forInt("EntryEarlierThan", "EntryEarlierThan", null, true, null),
          ResponseField.forInt("ExitLaterThan", "ExitLaterThan", null, true, null),
          ResponseField.forInt("ExitEarlierThan", "ExitEarlierThan", null, true, null),
          ResponseField.forString("StartDate", "StartDate", null, true, null),
          ResponseField.forString("EndDate", "EndDate", null, true, null),
          ResponseField.forString("EnterOnDay", "EnterOnDay", null, true, null),
          ResponseField.forString("ExitOnDay", "ExitOnDay", null, true, null),
          ResponseField.forString("ExitOnOrBeforeDay", "ExitOnOrBeforeDay", null, true, null),
          ResponseField.forEnum("FeeCalculationType", "FeeCalculationType", null, true, null),
          ResponseField.forList("CachedOrganizationAccessGroupIDs", "CachedOrganizationAccessGroupIDs", null, true,
              null),
          ResponseField.forObject("Sunday", "Sunday", null, true, null),
          ResponseField.forObject("Monday", "Monday", null, true, null),
          ResponseField.forObject("Tuesday", "Tuesday", null, true, null),
          ResponseField.forObject("Wednesday", "Wednesday", null, true, null),
          ResponseField.forObject("Thursday", "Thursday", null, true, null),
          ResponseField.forObject("Friday", "Friday", null, true, null),
          ResponseField.forObject("Saturday", "Saturday", null, true, null),
          ResponseField.forList("CachedVariedRates", "CachedVariedRates", null, true, null)
      )

      /**
       * Builds the rate from positional reads, so the argument order must match the constructor
       * exactly. Swapping two reads of the same type, such as the four Int bounds at indices 9 to
       * 12, would still compile but would mix up the values. Enum strings go through safeValueOf
       * only when non-null. Each access group ID is read with readInt()!!, so a null inside that
       * list throws. The day objects are read one by one, and any of them may be null.
       */
      operator fun invoke(reader: ResponseReader): EventSeriesRate = EventSeriesRate(reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readInt(RESPONSE_FIELDS[1])!!, reader.readString(RESPONSE_FIELDS[2]), reader.readDouble(RESPONSE_FIELDS[3]),
          reader.readInt(RESPONSE_FIELDS[4]), reader.readDouble(RESPONSE_FIELDS[5]), reader.readInt(RESPONSE_FIELDS[6]),
          reader.readString(RESPONSE_FIELDS[7]), reader.readString(RESPONSE_FIELDS[8])?.let { RateClass.safeValueOf(it)
          }, reader.readInt(RESPONSE_FIELDS[9]), reader.readInt(RESPONSE_FIELDS[10]), reader.readInt(RESPONSE_FIELDS[11]),
          reader.readInt(RESPONSE_FIELDS[12]), reader.readString(RESPONSE_FIELDS[13]), reader.readString(RESPONSE_FIELDS[14]),
          reader.readString(RESPONSE_FIELDS[15]), reader.readString(RESPONSE_FIELDS[16]), reader.readString(RESPONSE_FIELDS[17]),
          reader.readString(RESPONSE_FIELDS[18])?.let { FeeCalculationType.safeValueOf(it) }, reader.readList<Int>(RESPONSE_FIELDS[19]) { reader2 ->
          reader2.readInt()!!
        }?.map { it!! }, reader.readObject<Sunday>(RESPONSE_FIELDS[20]) { reader2 ->
          Sunday.invoke(reader2)
        }, reader.readObject<Monday>(RESPONSE_FIELDS[21]) { reader2 ->
          Monday.invoke(reader2)
        }, reader.readObject<Tuesday>(RESPONSE_FIELDS[22]) { reader2 ->
          Tuesday.invoke(reader2)
        }, reader.readObject<Wednesday>(RESPONSE_FIELDS[23]) { reader2 ->
          Wednesday.invoke(reader2)
        }, reader.readObject<Thursday>(RESPONSE_FIELDS[24]) { reader2 ->
          Thursday.invoke(reader2)
        }, reader.readObject<Friday>(RESPONSE_FIELDS[25]) { reader2 ->
          Friday.invoke(reader2)
        }, reader.readObject<Saturday>(RESPONSE_FIELDS[26]) { reader2 ->
          Saturday.invoke(reader2)
        }, reader.readList<CachedVariedRate>(RESPONSE_FIELDS[27]) { reader2 ->
          reader2.readObject<CachedVariedRate> { reader3 ->
            CachedVariedRate.invoke(reader3)
          }!!
        }?.map { it!! })

      fun Mapper(): ResponseFieldMapper<EventSeriesRate> = ResponseFieldMapper { invoke(it) }
    }
  }

  /**
   * The Sunday entry of a rate. The six classes after it have the same fields, the same response
   * names and the same reading logic, and all seven use the response type Day. Changing the fields
   * of one day means changing all seven, plus their selections in QUERY_DOCUMENT.
   */
  data class Sunday(
    val __typename: String = "Day",
    val isOpen: Boolean?,
    val start: Int?,
    val end: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeBoolean(RESPONSE_FIELDS[1], isOpen)
        writer.writeInt(RESPONSE_FIELDS[2], start)
        writer.writeInt(RESPONSE_FIELDS[3], end)
      }

    companion object {
      /**
       * Only __typename is required. IsOpen, Start and End may each be null on its own.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forBoolean("IsOpen", "IsOpen", null, true, null),
          ResponseField.forInt("Start", "Start", null, true, null),
          ResponseField.forInt("End", "End", null, true, null)
      )

      /**
       * A null typename throws; the other three values are passed through as read, null included.
       */
      operator fun invoke(reader: ResponseReader): Sunday = Sunday(reader.readString(RESPONSE_FIELDS[0])!!, reader.readBoolean(RESPONSE_FIELDS[1]),
          reader.readInt(RESPONSE_FIELDS[2]), reader.readInt(RESPONSE_FIELDS[3]))

      fun Mapper(): ResponseFieldMapper<Sunday> = ResponseFieldMapper { invoke(it) }
    }
  }

  /**
   * Same shape as Sunday. It is filled from the Monday selection, index 21 of the rate's
   * RESPONSE_FIELDS.
   */
  data class Monday(
    val __typename: String = "Day",
    val isOpen: Boolean?,
    val start: Int?,
    val end: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeBoolean(RESPONSE_FIELDS[1], isOpen)
        writer.writeInt(RESPONSE_FIELDS[2], start)
        writer.writeInt(RESPONSE_FIELDS[3], end)
      }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forBoolean("IsOpen", "IsOpen", null, true, null),
          ResponseField.forInt("Start", "Start", null, true, null),
          ResponseField.forInt("End", "End", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Monday = Monday(reader.readString(RESPONSE_FIELDS[0])!!, reader.readBoolean(RESPONSE_FIELDS[1]),
          reader.readInt(RESPONSE_FIELDS[2]), reader.readInt(RESPONSE_FIELDS[3]))

      fun Mapper(): ResponseFieldMapper<Monday> = ResponseFieldMapper { invoke(it) }
    }
  }

  /**
   * Same shape as Sunday. It is filled from the Tuesday selection, index 22 of the rate's
   * RESPONSE_FIELDS.
   */
  data class Tuesday(
    val __typename: String = "Day",
    val isOpen: Boolean?,
    val start: Int?,
    val end: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeBoolean(RESPONSE_FIELDS[1], isOpen)
        writer.writeInt(RESPONSE_FIELDS[2], start)
        writer.writeInt(RESPONSE_FIELDS[3], end)
      }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forBoolean("IsOpen", "IsOpen", null, true, null),
          ResponseField.forInt("Start", "Start", null, true, null),
          ResponseField.forInt("End", "End", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Tuesday = Tuesday(reader.readString(RESPONSE_FIELDS[0])!!, reader.readBoolean(RESPONSE_FIELDS[1]),
          reader.readInt(RESPONSE_FIELDS[2]), reader.readInt(RESPONSE_FIELDS[3]))

      fun Mapper(): ResponseFieldMapper<Tuesday> = ResponseFieldMapper { invoke(it) }
    }
  }

  /**
   * Same shape as Sunday. It is filled from the Wednesday selection, index 23 of the rate's
   * RESPONSE_FIELDS.
   */
  data class Wednesday(
    val __typename: String = "Day",
    val isOpen: Boolean?,
    val start: Int?,
    val end: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeBoolean(RESPONSE_FIELDS[1], isOpen)
        writer.writeInt(RESPONSE_FIELDS[2], start)
        writer.writeInt(RESPONSE_FIELDS[3], end)
      }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forBoolean("IsOpen", "IsOpen", null, true, null),
          ResponseField.forInt("Start", "Start", null, true, null),
          ResponseField.forInt("End", "End", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Wednesday = Wednesday(reader.readString(RESPONSE_FIELDS[0])!!, reader.readBoolean(RESPONSE_FIELDS[1]),
          reader.readInt(RESPONSE_FIELDS[2]), reader.readInt(RESPONSE_FIELDS[3]))

      fun Mapper(): ResponseFieldMapper<Wednesday> = ResponseFieldMapper { invoke(it) }
    }
  }

  /**
   * Same shape as Sunday. It is filled from the Thursday selection, index 24 of the rate's
   * RESPONSE_FIELDS.
   */
  data class Thursday(
    val __typename: String = "Day",
    val isOpen: Boolean?,
    val start: Int?,
    val end: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeBoolean(RESPONSE_FIELDS[1], isOpen)
        writer.writeInt(RESPONSE_FIELDS[2], start)
        writer.writeInt(RESPONSE_FIELDS[3], end)
      }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forBoolean("IsOpen", "IsOpen", null, true, null),
          ResponseField.forInt("Start", "Start", null, true, null),
          ResponseField.forInt("End", "End", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Thursday = Thursday(reader.readString(RESPONSE_FIELDS[0])!!, reader.readBoolean(RESPONSE_FIELDS[1]),
          reader.readInt(RESPONSE_FIELDS[2]), reader.readInt(RESPONSE_FIELDS[3]))

      fun Mapper(): ResponseFieldMapper<Thursday> = ResponseFieldMapper { invoke(it) }
    }
  }

  /**
   * Same shape as Sunday. It is filled from the Friday selection, index 25 of the rate's
   * RESPONSE_FIELDS.
   */
  data class Friday(
    val __typename: String = "Day",
    val isOpen: Boolean?,
    val start: Int?,
    val end: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeBoolean(RESPONSE_FIELDS[1], isOpen)
        writer.writeInt(RESPONSE_FIELDS[2], start)
        writer.writeInt(RESPONSE_FIELDS[3], end)
      }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forBoolean("IsOpen", "IsOpen", null, true, null),
          ResponseField.forInt("Start", "Start", null, true, null),
          ResponseField.forInt("End", "End", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Friday = Friday(reader.readString(RESPONSE_FIELDS[0])!!, reader.readBoolean(RESPONSE_FIELDS[1]),
          reader.readInt(RESPONSE_FIELDS[2]), reader.readInt(RESPONSE_FIELDS[3]))

      fun Mapper(): ResponseFieldMapper<Friday> = ResponseFieldMapper { invoke(it) }
    }
  }

  /**
   * Same shape as Sunday. It is filled from the Saturday selection, index 26 of the rate's
   * RESPONSE_FIELDS.
   */
  data class Saturday(
    val __typename: String = "Day",
    val isOpen: Boolean?,
    val start: Int?,
    val end: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeBoolean(RESPONSE_FIELDS[1], isOpen)
        writer.writeInt(RESPONSE_FIELDS[2], start)
        writer.writeInt(RESPONSE_FIELDS[3], end)
      }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forBoolean("IsOpen", "IsOpen", null, true, null),
          ResponseField.forInt("Start", "Start", null, true, null),
          ResponseField.forInt("End", "End", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Saturday = Saturday(reader.readString(RESPONSE_FIELDS[0])!!, reader.readBoolean(RESPONSE_FIELDS[1]),
          reader.readInt(RESPONSE_FIELDS[2]), reader.readInt(RESPONSE_FIELDS[3]))

      fun Mapper(): ResponseFieldMapper<Saturday> = ResponseFieldMapper { invoke(it) }
    }
  }

  /**
   * One entry of a rate's varied-rate list. Every field except __typename is nullable, so an
   * element whose fields are all null is still valid. time and cost arrive as strings and are not
   * parsed here.
   */
  data class CachedVariedRate(
    val __typename: String = "VariedRate",
    val feePerUnit: Double?,
    val maxFee: Double?,
    val start: Int?,
    val startFee: Double?,
    val startUnit: String?,
    val end: Int?,
    val endFee: Double?,
    val endUnit: String?,
    val scale: Int?,
    val unit: String?,
    val hasScale: Boolean?,
    val time: String?,
    val cost: String?
  ) {
    /**
     * Writes 14 fields, indices 0 to 13, in the same order invoke reads them.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeDouble(RESPONSE_FIELDS[1], feePerUnit)
        writer.writeDouble(RESPONSE_FIELDS[2], maxFee)
        writer.writeInt(RESPONSE_FIELDS[3], start)
        writer.writeDouble(RESPONSE_FIELDS[4], startFee)
        writer.writeString(RESPONSE_FIELDS[5], startUnit)
        writer.writeInt(RESPONSE_FIELDS[6], end)
        writer.writeDouble(RESPONSE_FIELDS[7], endFee)
        writer.writeString(RESPONSE_FIELDS[8], endUnit)
        writer.writeInt(RESPONSE_FIELDS[9], scale)
        writer.writeString(RESPONSE_FIELDS[10], unit)
        writer.writeBoolean(RESPONSE_FIELDS[11], hasScale)
        writer.writeString(RESPONSE_FIELDS[12], time)
        writer.writeString(RESPONSE_FIELDS[13], cost)
      }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forDouble("FeePerUnit", "FeePerUnit", null, true, null),
          ResponseField.forDouble("MaxFee", "MaxFee", null, true, null),
          ResponseField.forInt("Start", "Start", null, true, null),
          ResponseField.forDouble("StartFee", "StartFee", null, true, null),
          ResponseField.forString("StartUnit", "StartUnit", null, true, null),
          ResponseField.forInt("End", "End", null, true, null),
          ResponseField.forDouble("EndFee", "EndFee", null, true, null),
          ResponseField.forString("EndUnit", "EndUnit", null, true, null),
          ResponseField.forInt("Scale", "Scale", null, true, null),
          ResponseField.forString("Unit", "Unit", null, true, null),
          ResponseField.forBoolean("HasScale", "HasScale", null, true, null),
          ResponseField.forString("Time", "Time", null, true, null),
          ResponseField.forString("Cost", "Cost", null, true, null)
      )

      /**
       * Reads by position like the other types. The types alternate: start and end are Ints,
       * startFee and endFee are Doubles, startUnit and endUnit are Strings. Moving a read to a
       * slot of a different type fails to compile. Swapping start with end, or the two units,
       * compiles and mixes up the values.
       */
      operator fun invoke(reader: ResponseReader): CachedVariedRate = CachedVariedRate(reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readDouble(RESPONSE_FIELDS[1]), reader.readDouble(RESPONSE_FIELDS[2]), reader.readInt(RESPONSE_FIELDS[3]),
          reader.readDouble(RESPONSE_FIELDS[4]), reader.readString(RESPONSE_FIELDS[5]), reader.readInt(RESPONSE_FIELDS[6]),
          reader.readDouble(RESPONSE_FIELDS[7]), reader.readString(RESPONSE_FIELDS[8]), reader.readInt(RESPONSE_FIELDS[9]),
          reader.readString(RESPONSE_FIELDS[10]), reader.readBoolean(RESPONSE_FIELDS[11]), reader.readString(RESPONSE_FIELDS[12]),
          reader.readString(RESPONSE_FIELDS[13]))

      fun Mapper(): ResponseFieldMapper<CachedVariedRate> = ResponseFieldMapper { invoke(it) }
    }
  }

  /**
   * An access group of the event. Unlike most rate fields, both the ID and the name are required,
   * so a null in either throws during parsing.
   */
  data class Group(
    val __typename: String = "OrganizationAccessGroup",
    val organizationAccessGroupID: Int,
    val name: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], organizationAccessGroupID)
        writer.writeString(RESPONSE_FIELDS[2], name)
      }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("OrganizationAccessGroupID", "OrganizationAccessGroupID", null, false, null),
          ResponseField.forString("Name", "Name", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Group = Group(reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readInt(RESPONSE_FIELDS[1])!!, reader.readString(RESPONSE_FIELDS[2])!!)

      fun Mapper(): ResponseFieldMapper<Group> = ResponseFieldMapper { invoke(it) }
    }
  }
  /**
   * Holds the operation ID, the minified document and the operation name. They are built once when
   * the companion initializes and are shared by every instance.
   */
  companion object {
    /**
     * The value operationId() returns. It is the same for all variable values, and the composer
     * uses it as the operation's identifier when persisted queries are turned on.
     */
    const val OPERATION_ID: String =
        "7b051ccb96ea9d8044ea5f11693511affa73dd64f67ca0acf4ddf2d34ec63606"

    /**
     * ${'$'} puts a literal dollar sign into the raw string, so $eventId and $siteId reach the
     * server instead of being read as Kotlin templates. trimIndent removes the shared indentation,
     * then the minifier compacts the whitespace. Each selected name must match a response name in
     * the matching RESPONSE_FIELDS array, because the reader looks fields up by those names.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          query GetEventByIdAndSiteId(${'$'}eventId: ID!, ${'$'}siteId: ID!) {
            getEventByIdAndSiteId(eventId: ${'$'}eventId, siteId: ${'$'}siteId) {
              __typename
              EventID
              Name
              StartTimestamp
              EndTimestamp
              EventSeries {
                __typename
                EventSeriesID
                Name
                EventSeriesRates {
                  __typename
                  RateID
                  Name
                  FeePerUnit
                  UnitStaggeringScale
                  MaxFee
                  Scale
                  Unit
                  RateClass
                  EntryLaterThan
                  EntryEarlierThan
                  ExitLaterThan
                  ExitEarlierThan
                  StartDate
                  EndDate
                  EnterOnDay
                  ExitOnDay
                  ExitOnOrBeforeDay
                  FeeCalculationType
                  CachedOrganizationAccessGroupIDs
                  Sunday {
                    __typename
                    IsOpen
                    Start
                    End
                  }
                  Monday {
                    __typename
                    IsOpen
                    Start
                    End
                  }
                  Tuesday {
                    __typename
                    IsOpen
                    Start
                    End
                  }
                  Wednesday {
                    __typename
                    IsOpen
                    Start
                    End
                  }
                  Thursday {
                    __typename
                    IsOpen
                    Start
                    End
                  }
                  Friday {
                    __typename
                    IsOpen
                    Start
                    End
                  }
                  Saturday {
                    __typename
                    IsOpen
                    Start
                    End
                  }
                  CachedVariedRates {
                    __typename
                    FeePerUnit
                    MaxFee
                    Start
                    StartFee
                    StartUnit
                    End
                    EndFee
                    EndUnit
                    Scale
                    Unit
                    HasScale
                    Time
                    Cost
                  }
                }
              }
              Groups {
                __typename
                OrganizationAccessGroupID
                Name
              }
            }
          }
          """.trimIndent()
        )

    /**
     * The name name() reports. It matches the name after the query keyword in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
        override fun name(): String = "GetEventByIdAndSiteId"
      }
  }
}
