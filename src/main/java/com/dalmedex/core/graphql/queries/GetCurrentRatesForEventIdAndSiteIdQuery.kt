/*
 * Defines a GraphQL query for an Apollo Android client. The query carries two ID variables,
 * eventId and siteId, builds the request body, and turns the JSON response into nested Kotlin data
 * classes. The client sends the query using queryDocument(), variables() and one of the
 * composeRequestBody overloads, then calls a parse overload, which hands the stream to
 * SimpleOperationResponseParser. That parser calls responseFieldMapper() to build Data from a
 * ResponseReader, and each rate builds its AvailableDate, CachedVariedRate and seven day objects
 * through their companion invoke operators. In every class, the private RESPONSE_FIELDS array,
 * marshaller(), invoke and the matching selection in QUERY_DOCUMENT must list the same fields in
 * the same index order.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseField.Companion.forBoolean
import com.apollographql.apollo.api.ResponseField.Companion.forDouble
import com.apollographql.apollo.api.ResponseField.Companion.forEnum
import com.apollographql.apollo.api.ResponseField.Companion.forInt
import com.apollographql.apollo.api.ResponseField.Companion.forList
import com.apollographql.apollo.api.ResponseField.Companion.forObject
import com.apollographql.apollo.api.ResponseField.Companion.forString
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
 * Only eventId and siteId are constructor properties, so they alone decide the generated equals,
 * hashCode, copy and toString; two queries with the same pair of ids compare equal.
 */
data class GetCurrentRatesForEventIdAndSiteIdQuery(
  val eventId: String,
  val siteId: String
) : Query<GetCurrentRatesForEventIdAndSiteIdQuery.Data, GetCurrentRatesForEventIdAndSiteIdQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
        // A new map is built on each call, and its keys must match the $eventId and $siteId names
        // in QUERY_DOCUMENT and the variableName entries in Data's argument map. For example,
        // eventId "42" and siteId "9" give {eventId=42, siteId=9}.
        override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().apply {
            put("eventId", eventId)
            put("siteId", siteId)
        }

        // Both values are written with CustomType.ID, so the ID scalar handling in the
        // ScalarTypeAdapters in use serialises them; the labelled this reaches the query's own
        // properties from inside the anonymous object.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
            writer.writeCustom("eventId", CustomType.ID, this@GetCurrentRatesForEventIdAndSiteIdQuery.eventId)
            writer.writeCustom("siteId", CustomType.ID, this@GetCurrentRatesForEventIdAndSiteIdQuery.siteId)
        }
    }

  /**
   * The parser calls this mapper with a reader positioned on the response's data object, and
   * Data(it) resolves to Data.Companion.invoke, which reads the whole tree.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
    Data(it)
  }

  /**
   * The base parse overload; the other three overloads all end here, and an IOException while
   * reading the source propagates to the caller.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in a fresh okio Buffer so that ByteString input follows the same
   * BufferedSource path as streamed input.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Uses ScalarTypeAdapters.DEFAULT, which fits when no custom scalar adapters are registered with
   * the client.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  /**
   * Combines the two conveniences: the ByteString is wrapped in a Buffer and the default adapters
   * are used.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * With autoPersistQueries false and withQueryDocument true, the body carries the full query text
   * plus the variables written by the marshaller above.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * The same body as the overload above, but the variables are encoded with the default scalar
   * adapters.
   */
  override fun composeRequestBody(): ByteString =
      OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  /**
   * The only overload that lets the caller pick both flags, for example leaving out the document
   * text so the operation is identified by OPERATION_ID.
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
   * Returns the shared OPERATION_NAME object, not a new instance per call.
   */
  override fun name(): OperationName = OPERATION_NAME

  /**
   * Returns the fixed OPERATION_ID constant from the companion.
   */
  override fun operationId(): String = OPERATION_ID

  /**
   * Returns the document that was minified once when the companion was initialised.
   */
  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Returns the same Variables object on every call for this query instance.
   */
  override fun variables(): Operation.Variables = variables

  /**
   * Returns data unchanged: the query's type parameters name Data as both the parsed type and the
   * wrapped type, so no conversion is needed.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * @param __typename the Rate type name. Should always be 'Rate'.
   */
  data class GetCurrentRatesForEventIdAndSiteId(
    val __typename: String = "Rate",
    val blocksAdditionalOperatorFee: Double?,
    val cachedOrganizationAccessGroupIDs: List<Int?>?,
    val endDate: String?,
    val enterOnDay: String?,
    val entryEarlierThan: Int?,
    val entryLaterThan: Int?,
    val eventID: Int?,
    val exitEarlierThan: Int?,
    val exitLaterThan: Int?,
    val exitOnDay: String?,
    val exitOnOrBeforeDay: String?,
    val feeCalculationType: FeeCalculationType?,
    val feePerUnit: Double?,
    val maxFee: Double?,
    val name: String?,
    val rateClass: RateClass?,
    val rateID: Int,
    val rootRateID: Int?,
    val scale: Int?,
    val siteID: Int,
    val startDate: String?,
    val unit: String?,
    val unitStaggeringScale: Int?,
    val availableDates: List<AvailableDate>?,
    val cachedVariedRates: List<CachedVariedRate?>?,
    val friday: Friday?,
    val monday: Monday?,
    val saturday: Saturday?,
    val sunday: Sunday?,
    val thursday: Thursday?,
    val tuesday: Tuesday?,
    val wednesday: Wednesday?
  ) {
    /**
     * Each value is written under the ResponseField at the same index invoke reads it from: index
     * 0 is __typename and index 32 is Wednesday. Adding, removing or reordering a field means
     * changing this block, RESPONSE_FIELDS, invoke and QUERY_DOCUMENT together.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeDouble(RESPONSE_FIELDS[1], blocksAdditionalOperatorFee)
      // When the list is null, value?.forEach writes no items. Null entries inside the list are
      // passed to writeInt as null rather than being skipped.
      it.writeList(RESPONSE_FIELDS[2], cachedOrganizationAccessGroupIDs) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeInt(it) }
      }
      it.writeString(RESPONSE_FIELDS[3], endDate)
      it.writeString(RESPONSE_FIELDS[4], enterOnDay)
      it.writeInt(RESPONSE_FIELDS[5], entryEarlierThan)
      it.writeInt(RESPONSE_FIELDS[6], entryLaterThan)
      it.writeInt(RESPONSE_FIELDS[7], eventID)
      it.writeInt(RESPONSE_FIELDS[8], exitEarlierThan)
      it.writeInt(RESPONSE_FIELDS[9], exitLaterThan)
      it.writeString(RESPONSE_FIELDS[10], exitOnDay)
      it.writeString(RESPONSE_FIELDS[11], exitOnOrBeforeDay)
      // Enums are written as their rawValue strings, or as null when unset; invoke turns the same
      // strings back into enum constants with safeValueOf.
      it.writeString(RESPONSE_FIELDS[12], feeCalculationType?.rawValue)
      it.writeDouble(RESPONSE_FIELDS[13], feePerUnit)
      it.writeDouble(RESPONSE_FIELDS[14], maxFee)
      it.writeString(RESPONSE_FIELDS[15], name)
      it.writeString(RESPONSE_FIELDS[16], rateClass?.rawValue)
      // rateID and siteID are non-null Ints here, matching the two non-optional Int entries in
      // RESPONSE_FIELDS.
      it.writeInt(RESPONSE_FIELDS[17], rateID)
      it.writeInt(RESPONSE_FIELDS[18], rootRateID)
      it.writeInt(RESPONSE_FIELDS[19], scale)
      it.writeInt(RESPONSE_FIELDS[20], siteID)
      it.writeString(RESPONSE_FIELDS[21], startDate)
      it.writeString(RESPONSE_FIELDS[22], unit)
      it.writeInt(RESPONSE_FIELDS[23], unitStaggeringScale)
      // Elements of availableDates are non-null, so each one's marshaller is called directly
      // without a null check.
      it.writeList(RESPONSE_FIELDS[24], availableDates) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it.marshaller()) }
      }
      // Elements of cachedVariedRates may be null, and a null element passes a null marshaller to
      // writeObject.
      it.writeList(RESPONSE_FIELDS[25], cachedVariedRates) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
      // A missing day object writes null under its field, because the safe call yields a null
      // marshaller.
      it.writeObject(RESPONSE_FIELDS[26], friday?.marshaller())
      it.writeObject(RESPONSE_FIELDS[27], monday?.marshaller())
      it.writeObject(RESPONSE_FIELDS[28], saturday?.marshaller())
      it.writeObject(RESPONSE_FIELDS[29], sunday?.marshaller())
      it.writeObject(RESPONSE_FIELDS[30], thursday?.marshaller())
      it.writeObject(RESPONSE_FIELDS[31], tuesday?.marshaller())
      it.writeObject(RESPONSE_FIELDS[32], wednesday?.marshaller())
    }

    /**
     * Holds the field table plus the reader-side entry points, so parsing needs no instance of the
     * class.
     */
    companion object {
      /**
       * Each entry gives the response name, field name, arguments (none here), an optional flag
       * and conditions (none). Only __typename, RateID and SiteID are marked non-optional (false),
       * and these are the three fields invoke reads with !!.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          forString("__typename", "__typename", null, false, null),
          forDouble("BlocksAdditionalOperatorFee", "BlocksAdditionalOperatorFee", null, true, null),
          forList("CachedOrganizationAccessGroupIDs", "CachedOrganizationAccessGroupIDs", null, true, null),
          forString("EndDate", "EndDate", null, true, null),
          forString("EnterOnDay", "EnterOnDay", null, true, null),
          forInt("EntryEarlierThan", "EntryEarlierThan", null, true, null),
          forInt("EntryLaterThan", "EntryLaterThan", null, true, null),
          forInt("EventID", "EventID", null, true, null),
          forInt("ExitEarlierThan", "ExitEarlierThan", null, true, null),
          forInt("ExitLaterThan", "ExitLaterThan", null, true, null),
          forString("ExitOnDay", "ExitOnDay", null, true, null),
          forString("ExitOnOrBeforeDay", "ExitOnOrBeforeDay", null, true, null),
          forEnum("FeeCalculationType", "FeeCalculationType", null, true, null),
          forDouble("FeePerUnit", "FeePerUnit", null, true, null),
          forDouble("MaxFee", "MaxFee", null, true, null),
          forString("Name", "Name", null, true, null),
          forEnum("RateClass", "RateClass", null, true, null),
          forInt("RateID", "RateID", null, false, null),
          forInt("RootRateID", "RootRateID", null, true, null),
          forInt("Scale", "Scale", null, true, null),
          forInt("SiteID", "SiteID", null, false, null),
          forString("StartDate", "StartDate", null, true, null),
          forString("Unit", "Unit", null, true, null),
          forInt("UnitStaggeringScale", "UnitStaggeringScale", null, true, null),
          forList("AvailableDates", "AvailableDates", null, true, null),
          forList("CachedVariedRates", "CachedVariedRates", null, true, null),
          forObject("Friday", "Friday", null, true, null),
          forObject("Monday", "Monday", null, true, null),
          forObject("Saturday", "Saturday", null, true, null),
          forObject("Sunday", "Sunday", null, true, null),
          forObject("Thursday", "Thursday", null, true, null),
          forObject("Tuesday", "Tuesday", null, true, null),
          forObject("Wednesday", "Wednesday", null, true, null)
          )

      /**
       * Reads every field by its index. For example, a rate whose RateID is 5 and SiteID is 3,
       * with every other field null, gives rateID 5 and siteID 3 and leaves every nullable
       * property null. If RateID, SiteID or __typename is null, the !! throws a
       * NullPointerException and the whole parse fails.
       */
      operator fun invoke(reader: ResponseReader): GetCurrentRatesForEventIdAndSiteId =
          GetCurrentRatesForEventIdAndSiteId(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          blocksAdditionalOperatorFee = reader.readDouble(RESPONSE_FIELDS[1]),
          cachedOrganizationAccessGroupIDs = reader.readList(RESPONSE_FIELDS[2]) { it.readInt() },
          endDate = reader.readString(RESPONSE_FIELDS[3]),
          enterOnDay = reader.readString(RESPONSE_FIELDS[4]),
          entryEarlierThan = reader.readInt(RESPONSE_FIELDS[5]),
          entryLaterThan = reader.readInt(RESPONSE_FIELDS[6]),
          eventID = reader.readInt(RESPONSE_FIELDS[7]),
          exitEarlierThan = reader.readInt(RESPONSE_FIELDS[8]),
          exitLaterThan = reader.readInt(RESPONSE_FIELDS[9]),
          exitOnDay = reader.readString(RESPONSE_FIELDS[10]),
          exitOnOrBeforeDay = reader.readString(RESPONSE_FIELDS[11]),
          feeCalculationType = reader.readString(RESPONSE_FIELDS[12])?.let {
            // safeValueOf is only called for a non-null string; a null FeeCalculationType in the
            // JSON stays null without reaching the enum. RateClass below follows the same pattern.
            FeeCalculationType.safeValueOf(it)
          },
          feePerUnit = reader.readDouble(RESPONSE_FIELDS[13]),
          maxFee = reader.readDouble(RESPONSE_FIELDS[14]),
          name = reader.readString(RESPONSE_FIELDS[15]),
          rateClass = reader.readString(RESPONSE_FIELDS[16])?.let { RateClass.safeValueOf(it) },
          rateID = reader.readInt(RESPONSE_FIELDS[17])!!,
          rootRateID = reader.readInt(RESPONSE_FIELDS[18]),
          scale = reader.readInt(RESPONSE_FIELDS[19]),
          siteID = reader.readInt(RESPONSE_FIELDS[20])!!,
          startDate = reader.readString(RESPONSE_FIELDS[21]),
          unit = reader.readString(RESPONSE_FIELDS[22]),
          unitStaggeringScale = reader.readInt(RESPONSE_FIELDS[23]),
          availableDates = reader.readList(RESPONSE_FIELDS[24]) { it.readObject<AvailableDate> {
                // The readObject lambda builds each AvailableDate. The trailing map with !! turns
                // List<AvailableDate?> into List<AvailableDate>, so a null element throws, while a
                // null list stays null.
                AvailableDate(it) } }?.map { it!! },
          cachedVariedRates = reader.readList(RESPONSE_FIELDS[25]) { it.readObject<CachedVariedRate> {
                // No !! is applied here, so the list keeps the nullable element type and null
                // entries survive parsing.
                CachedVariedRate(it) } },
          friday = reader.readObject(RESPONSE_FIELDS[26]) { Friday(it) },
          monday = reader.readObject(RESPONSE_FIELDS[27]) { Monday(it) },
          saturday = reader.readObject(RESPONSE_FIELDS[28]) { Saturday(it) },
          sunday = reader.readObject(RESPONSE_FIELDS[29]) { Sunday(it) },
          thursday = reader.readObject(RESPONSE_FIELDS[30]) { Thursday(it) },
          tuesday = reader.readObject(RESPONSE_FIELDS[31]) { Tuesday(it) },
          wednesday = reader.readObject(RESPONSE_FIELDS[32]) { Wednesday(it) }
          )

      /**
       * Wraps invoke as a ResponseFieldMapper for callers that need one. The capitalised,
       * type-like function name is why the naming warning is suppressed.
       */
      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<GetCurrentRatesForEventIdAndSiteId> =
          ResponseFieldMapper {
        // Resolves to the companion invoke operator above, not to the data class constructor,
        // because the argument is a ResponseReader.
        GetCurrentRatesForEventIdAndSiteId(it)
      }
    }
  }

  /**
   * @param __typename the AvailableDate type name. Should always be
   * 'RateAvailableDates'
   */
  data class AvailableDate(
    val __typename: String = "RateAvailableDates",
    val endFormattedLong: String,
    val startFormattedLong: String
  ) {
    /**
     * Writes three fields at indices 0 to 2; both formatted strings are non-null, so each write
     * always carries a value.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeString(RESPONSE_FIELDS[1], endFormattedLong)
      it.writeString(RESPONSE_FIELDS[2], startFormattedLong)
    }

    companion object {
      /**
       * Every entry is non-optional, so this table has no nullable field.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          forString("__typename", "__typename", null, false, null),
          forString("EndFormattedLong", "EndFormattedLong", null, false, null),
          forString("StartFormattedLong", "StartFormattedLong", null, false, null)
          )

      /**
       * Each of the three reads uses !!, so a null EndFormattedLong or StartFormattedLong fails
       * the whole parse, and through the !! in the rate's invoke, the parse of the rate list as
       * well.
       */
      operator fun invoke(reader: ResponseReader): AvailableDate = AvailableDate(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          endFormattedLong = reader.readString(RESPONSE_FIELDS[1])!!,
          startFormattedLong = reader.readString(RESPONSE_FIELDS[2])!!
          )

      /**
       * Lets AvailableDate be parsed through a mapper with the same behaviour as invoke.
       */
      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<AvailableDate> = ResponseFieldMapper {
        AvailableDate(it)
      }
    }
  }

  /**
   * @param __typename the VariedRate type name. Should always be 'VariedRate'
   */
  data class CachedVariedRate(
    val __typename: String = "VariedRate",
    val cost: String?,
    val end: Int?,
    val endFee: Double?,
    val endUnit: String?,
    val feePerUnit: Double?,
    val hasScale: Boolean?,
    val maxFee: Double?,
    val scale: Int?,
    val start: Int?,
    val startFee: Double?,
    val startUnit: String?,
    val time: String?,
    val unit: String?
  ) {
    /**
     * Fourteen fields at indices 0 to 13. Everything except __typename is nullable and is written
     * as null when unset.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeString(RESPONSE_FIELDS[1], cost)
      it.writeInt(RESPONSE_FIELDS[2], end)
      it.writeDouble(RESPONSE_FIELDS[3], endFee)
      it.writeString(RESPONSE_FIELDS[4], endUnit)
      it.writeDouble(RESPONSE_FIELDS[5], feePerUnit)
      // hasScale is the only Boolean field in this class, and its entry in RESPONSE_FIELDS is
      // built with forBoolean.
      it.writeBoolean(RESPONSE_FIELDS[6], hasScale)
      it.writeDouble(RESPONSE_FIELDS[7], maxFee)
      it.writeInt(RESPONSE_FIELDS[8], scale)
      it.writeInt(RESPONSE_FIELDS[9], start)
      it.writeDouble(RESPONSE_FIELDS[10], startFee)
      it.writeString(RESPONSE_FIELDS[11], startUnit)
      it.writeString(RESPONSE_FIELDS[12], time)
      it.writeString(RESPONSE_FIELDS[13], unit)
    }

    companion object {
      /**
       * Only __typename is non-optional; the other thirteen entries allow null.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          forString("__typename", "__typename", null, false, null),
          forString("Cost", "Cost", null, true, null),
          forInt("End", "End", null, true, null),
          forDouble("EndFee", "EndFee", null, true, null),
          forString("EndUnit", "EndUnit", null, true, null),
          forDouble("FeePerUnit", "FeePerUnit", null, true, null),
          forBoolean("HasScale", "HasScale", null, true, null),
          forDouble("MaxFee", "MaxFee", null, true, null),
          forInt("Scale", "Scale", null, true, null),
          forInt("Start", "Start", null, true, null),
          forDouble("StartFee", "StartFee", null, true, null),
          forString("StartUnit", "StartUnit", null, true, null),
          forString("Time", "Time", null, true, null),
          forString("Unit", "Unit", null, true, null)
          )

      /**
       * Only the __typename read uses !!. Any other field that arrives as null simply leaves its
       * property null.
       */
      operator fun invoke(reader: ResponseReader): CachedVariedRate = CachedVariedRate(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          cost = reader.readString(RESPONSE_FIELDS[1]),
          end = reader.readInt(RESPONSE_FIELDS[2]),
          endFee = reader.readDouble(RESPONSE_FIELDS[3]),
          endUnit = reader.readString(RESPONSE_FIELDS[4]),
          feePerUnit = reader.readDouble(RESPONSE_FIELDS[5]),
          hasScale = reader.readBoolean(RESPONSE_FIELDS[6]),
          maxFee = reader.readDouble(RESPONSE_FIELDS[7]),
          scale = reader.readInt(RESPONSE_FIELDS[8]),
          start = reader.readInt(RESPONSE_FIELDS[9]),
          startFee = reader.readDouble(RESPONSE_FIELDS[10]),
          startUnit = reader.readString(RESPONSE_FIELDS[11]),
          time = reader.readString(RESPONSE_FIELDS[12]),
          unit = reader.readString(RESPONSE_FIELDS[13])
          )

      /**
       * Mapper form of invoke for CachedVariedRate.
       */
      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<CachedVariedRate> = ResponseFieldMapper {
        CachedVariedRate(it)
      }
    }
  }

  /**
   * @param __typename the Day type name. Should always be 'Day'.
   */
  data class Friday(
    val __typename: String = "Day",
    val end: Int?,
    val isOpen: Boolean?,
    val start: Int?
  ) {
    /**
     * The seven day classes share one four-field layout, __typename, End, IsOpen and Start, at
     * indices 0 to 3. Each class keeps its own table and marshaller, so a change to one day must
     * be repeated in the other six.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeInt(RESPONSE_FIELDS[1], end)
      it.writeBoolean(RESPONSE_FIELDS[2], isOpen)
      it.writeInt(RESPONSE_FIELDS[3], start)
    }

    companion object {
      /**
       * Only __typename is non-optional; End, IsOpen and Start may all be null.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          forString("__typename", "__typename", null, false, null),
          forInt("End", "End", null, true, null),
          forBoolean("IsOpen", "IsOpen", null, true, null),
          forInt("Start", "Start", null, true, null)
          )

      /**
       * For example, a Friday object with End 1700, IsOpen true and Start 800 gives
       * Friday(end=1700, isOpen=true, start=800), and __typename must be present because of the
       * !!.
       */
      operator fun invoke(reader: ResponseReader): Friday = Friday(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          end = reader.readInt(RESPONSE_FIELDS[1]),
          isOpen = reader.readBoolean(RESPONSE_FIELDS[2]),
          start = reader.readInt(RESPONSE_FIELDS[3])
          )

      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<Friday> = ResponseFieldMapper {
        // Resolves to the companion invoke above.
        Friday(it)
      }
    }
  }

  /**
   * @param __typename the Day type name. Should always be 'Day'.
   */
  data class Monday(
    val __typename: String = "Day",
    val end: Int?,
    val isOpen: Boolean?,
    val start: Int?
  ) {
    /**
     * Same write order and indices as Friday's marshaller.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeInt(RESPONSE_FIELDS[1], end)
      it.writeBoolean(RESPONSE_FIELDS[2], isOpen)
      it.writeInt(RESPONSE_FIELDS[3], start)
    }

    companion object {
      /**
       * Identical to Friday's table; the names must stay aligned with the Monday selection in
       * QUERY_DOCUMENT.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          forString("__typename", "__typename", null, false, null),
          forInt("End", "End", null, true, null),
          forBoolean("IsOpen", "IsOpen", null, true, null),
          forInt("Start", "Start", null, true, null)
          )

      /**
       * Reads the same four fields as Friday; only the __typename read can fail on null.
       */
      operator fun invoke(reader: ResponseReader): Monday = Monday(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          end = reader.readInt(RESPONSE_FIELDS[1]),
          isOpen = reader.readBoolean(RESPONSE_FIELDS[2]),
          start = reader.readInt(RESPONSE_FIELDS[3])
          )

      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<Monday> = ResponseFieldMapper {
        Monday(it)
      }
    }
  }

  /**
   * @param __typename the Day type name. Should always be 'Day'.
   */
  data class Saturday(
    val __typename: String = "Day",
    val end: Int?,
    val isOpen: Boolean?,
    val start: Int?
  ) {
    /**
     * Same write order and indices as the other day classes.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeInt(RESPONSE_FIELDS[1], end)
      it.writeBoolean(RESPONSE_FIELDS[2], isOpen)
      it.writeInt(RESPONSE_FIELDS[3], start)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          forString("__typename", "__typename", null, false, null),
          forInt("End", "End", null, true, null),
          forBoolean("IsOpen", "IsOpen", null, true, null),
          forInt("Start", "Start", null, true, null)
          )

      /**
       * Same reading rules as Friday: End, IsOpen and Start may each be null.
       */
      operator fun invoke(reader: ResponseReader): Saturday = Saturday(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          end = reader.readInt(RESPONSE_FIELDS[1]),
          isOpen = reader.readBoolean(RESPONSE_FIELDS[2]),
          start = reader.readInt(RESPONSE_FIELDS[3])
          )

      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<Saturday> = ResponseFieldMapper {
        Saturday(it)
      }
    }
  }

  /**
   * @param __typename the Day type name. Should always be 'Day'.
   */
  data class Sunday(
    val __typename: String = "Day",
    val end: Int?,
    val isOpen: Boolean?,
    val start: Int?
  ) {
    /**
     * Same write order and indices as the other day classes.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeInt(RESPONSE_FIELDS[1], end)
      it.writeBoolean(RESPONSE_FIELDS[2], isOpen)
      it.writeInt(RESPONSE_FIELDS[3], start)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          forString("__typename", "__typename", null, false, null),
          forInt("End", "End", null, true, null),
          forBoolean("IsOpen", "IsOpen", null, true, null),
          forInt("Start", "Start", null, true, null)
          )

      /**
       * Same reading rules as Friday; Sunday has no fields of its own.
       */
      operator fun invoke(reader: ResponseReader): Sunday = Sunday(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          end = reader.readInt(RESPONSE_FIELDS[1]),
          isOpen = reader.readBoolean(RESPONSE_FIELDS[2]),
          start = reader.readInt(RESPONSE_FIELDS[3])
          )

      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<Sunday> = ResponseFieldMapper {
        Sunday(it)
      }
    }
  }

  /**
   * @param __typename the Day type name. Should always be 'Day'.
   */
  data class Thursday(
    val __typename: String = "Day",
    val end: Int?,
    val isOpen: Boolean?,
    val start: Int?
  ) {
    /**
     * Same write order and indices as the other day classes.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeInt(RESPONSE_FIELDS[1], end)
      it.writeBoolean(RESPONSE_FIELDS[2], isOpen)
      it.writeInt(RESPONSE_FIELDS[3], start)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          forString("__typename", "__typename", null, false, null),
          forInt("End", "End", null, true, null),
          forBoolean("IsOpen", "IsOpen", null, true, null),
          forInt("Start", "Start", null, true, null)
          )

      /**
       * Same reading rules as Friday.
       */
      operator fun invoke(reader: ResponseReader): Thursday = Thursday(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          end = reader.readInt(RESPONSE_FIELDS[1]),
          isOpen = reader.readBoolean(RESPONSE_FIELDS[2]),
          start = reader.readInt(RESPONSE_FIELDS[3])
          )

      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<Thursday> = ResponseFieldMapper {
        Thursday(it)
      }
    }
  }

  /**
   * @param __typename the Day type name. Should always be 'Day'.
   */
  data class Tuesday(
    val __typename: String = "Day",
    val end: Int?,
    val isOpen: Boolean?,
    val start: Int?
  ) {
    /**
     * Same write order and indices as the other day classes.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeInt(RESPONSE_FIELDS[1], end)
      it.writeBoolean(RESPONSE_FIELDS[2], isOpen)
      it.writeInt(RESPONSE_FIELDS[3], start)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          forString("__typename", "__typename", null, false, null),
          forInt("End", "End", null, true, null),
          forBoolean("IsOpen", "IsOpen", null, true, null),
          forInt("Start", "Start", null, true, null)
          )

      /**
       * Same reading rules as Friday.
       */
      operator fun invoke(reader: ResponseReader): Tuesday = Tuesday(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          end = reader.readInt(RESPONSE_FIELDS[1]),
          isOpen = reader.readBoolean(RESPONSE_FIELDS[2]),
          start = reader.readInt(RESPONSE_FIELDS[3])
          )

      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<Tuesday> = ResponseFieldMapper {
        Tuesday(it)
      }
    }
  }

  /**
   * @param __typename the Day type name. Should always be 'Day'.
   */
  data class Wednesday(
    val __typename: String = "Day",
    val end: Int?,
    val isOpen: Boolean?,
    val start: Int?
  ) {
    /**
     * Same write order and indices as the other day classes.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeInt(RESPONSE_FIELDS[1], end)
      it.writeBoolean(RESPONSE_FIELDS[2], isOpen)
      it.writeInt(RESPONSE_FIELDS[3], start)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          forString("__typename", "__typename", null, false, null),
          forInt("End", "End", null, true, null),
          forBoolean("IsOpen", "IsOpen", null, true, null),
          forInt("Start", "Start", null, true, null)
          )

      /**
       * Same reading rules as Friday.
       */
      operator fun invoke(reader: ResponseReader): Wednesday = Wednesday(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          end = reader.readInt(RESPONSE_FIELDS[1]),
          isOpen = reader.readBoolean(RESPONSE_FIELDS[2]),
          start = reader.readInt(RESPONSE_FIELDS[3])
          )

      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<Wednesday> = ResponseFieldMapper {
        Wednesday(it)
      }
    }
  }

  /**
   * Root of the response. Both the list and its elements are nullable, so a null result and null
   * entries are both kept as they arrive.
   */
  data class Data(
    val getCurrentRatesForEventIdAndSiteId: List<GetCurrentRatesForEventIdAndSiteId?>?
  ) : Operation.Data {
    /**
     * A null list writes no items; a null entry passes a null marshaller to writeObject.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeList(RESPONSE_FIELDS[0], getCurrentRatesForEventIdAndSiteId) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      /**
       * The argument map marks eventId and siteId as variables by name, with kind "Variable" and
       * variableName. The names must match the keys put into valueMap(), or the field's arguments
       * cannot be resolved from the query's variables.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          forList("getCurrentRatesForEventIdAndSiteId", "getCurrentRatesForEventIdAndSiteId",
          mapOf<String, Any>(
          "eventId" to mapOf<String, Any>(
          "kind" to "Variable",
          "variableName" to "eventId"
          ), 
          "siteId" to mapOf<String, Any>(
          "kind" to "Variable",
          "variableName" to "siteId"
          )
          ), true, null)
          )

      /**
       * Each non-null list element is read with GetCurrentRatesForEventIdAndSiteId's invoke
       * operator. The result keeps nullable elements, unlike the !! mapping used for
       * AvailableDates.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
          getCurrentRatesForEventIdAndSiteId = reader.readList(RESPONSE_FIELDS[0]) { it.readObject<GetCurrentRatesForEventIdAndSiteId> {
                GetCurrentRatesForEventIdAndSiteId(it) } }
          )

      /**
       * Mapper form of Data's invoke; responseFieldMapper() builds an equivalent mapper itself
       * instead of calling this one.
       */
      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
        Data(it)
      }
    }
  }

  /**
   * Constants shared by every instance of the query and returned by name(), operationId() and
   * queryDocument().
   */
  companion object {
    /**
     * A fixed identifier returned by operationId(). It must be kept in step with QUERY_DOCUMENT
     * wherever the server identifies the operation by this id.
     */
    const val OPERATION_ID: String =
        "b113ff3709d3382015e7247be3ad3b346ff553a013b7cda8718fa14688fedab8"

    /**
     * trimMargin strips the leading | prefixes, ${'$'} produces a literal $ so Kotlin does not
     * treat $eventId as a template, and QueryDocumentMinifier.minify compacts whitespace once,
     * when the companion is initialised. The field order in the selection mirrors the
     * RESPONSE_FIELDS arrays.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
        |query GetCurrentRatesForEventIdAndSiteId(${'$'}eventId: ID!, ${'$'}siteId: ID!) {
        |  getCurrentRatesForEventIdAndSiteId(eventId: ${'$'}eventId, siteId: ${'$'}siteId) {
        |    __typename
        |    BlocksAdditionalOperatorFee
        |    CachedOrganizationAccessGroupIDs
        |    EndDate
        |    EnterOnDay
        |    EntryEarlierThan
        |    EntryLaterThan
        |    EventID
        |    ExitEarlierThan
        |    ExitLaterThan
        |    ExitOnDay
        |    ExitOnOrBeforeDay
        |    FeeCalculationType
        |    FeePerUnit
        |    MaxFee
        |    Name
        |    RateClass
        |    RateID
        |    RootRateID
        |    Scale
        |    SiteID
        |    StartDate
        |    Unit
        |    UnitStaggeringScale
        |    AvailableDates {
        |      __typename
        |      EndFormattedLong
        |      StartFormattedLong
        |    }
        |    CachedVariedRates {
        |      __typename
        |      Cost
        |      End
        |      EndFee
        |      EndUnit
        |      FeePerUnit
        |      HasScale
        |      MaxFee
        |      Scale
        |      Start
        |      StartFee
        |      StartUnit
        |      Time
        |      Unit
        |    }
        |    Friday {
        |      __typename
        |      End
        |      IsOpen
        |      Start
        |    }
        |    Monday {
        |      __typename
        |      End
        |      IsOpen
        |      Start
        |    }
        |    Saturday {
        |      __typename
        |      End
        |      IsOpen
        |      Start
        |    }
        |    Sunday {
        |      __typename
        |      End
        |      IsOpen
        |      Start
        |    }
        |    Thursday {
        |      __typename
        |      End
        |      IsOpen
        |      Start
        |    }
        |    Tuesday {
        |      __typename
        |      End
        |      IsOpen
        |      Start
        |    }
        |    Wednesday {
        |      __typename
        |      End
        |      IsOpen
        |      Start
        |    }
        |  }
        |}
        """.trimMargin()
        )

    /**
     * Returns "GetCurrentRatesForEventIdAndSiteId", the same name declared after the query keyword
     * in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetCurrentRatesForEventIdAndSiteId"
    }
  }
}
