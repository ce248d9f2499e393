/*
 * Builds one GraphQL query that fetches a site, through the SiteInfo fragment, together with the
 * site's available leases, and turns the JSON reply back into typed Kotlin objects. The
 * constructor arguments become query variables through the private variables object, and the
 * request body pairs them with QUERY_DOCUMENT, whose hash is OPERATION_ID. On the way back, parse
 * hands the bytes to SimpleOperationResponseParser. The parser drives responseFieldMapper into
 * Data, which builds GetSiteById and GetAvailableLease; those in turn build Fragments and
 * DailyFee. Readers and writers address fields by index into each type's own RESPONSE_FIELDS
 * array, so the entry order there must match the indexes used in both directions.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.ScalarTypeAdapters.Companion.DEFAULT
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.type.CustomType
import java.io.IOException
import java.util.Date
import okio.Buffer
import okio.BufferedSource
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8

/**
 * The query's inputs. siteId is a plain Int because the document declares it Int!, so it must
 * always be sent. The other four default to Input.absent(), which leaves them out of the request
 * entirely rather than sending them as null. Equality and hashCode come from the data class and
 * cover only these five constructor values.
 */
data class GetSiteByIdWithAvailableLeasesQuery(
  val siteId: Int,
  val latitude: Input<Double> = Input.absent(),
  val longitude: Input<Double> = Input.absent(),
  val startDateTime: Input<Date> = Input.absent(),
  val endDateTime: Input<Date> = Input.absent()
) : Query<GetSiteByIdWithAvailableLeasesQuery.Data, GetSiteByIdWithAvailableLeasesQuery.Data, Operation.Variables> {
  /**
   * Built once per query instance. Both valueMap and marshaller read the same constructor values,
   * so a new input must be added to both. As a body property it is not part of the data class
   * equals.
   */
  private val variables: Operation.Variables = object : Operation.Variables() {
    // siteId is always present. Each optional key is added only when its Input is defined, and a
    // defined Input holding null still adds the key with a null value. Example: siteId = 7 and
    // latitude = Input.fromNullable(51.5), with the rest absent, gives {siteId=7, latitude=51.5}.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["siteId"] = this@GetSiteByIdWithAvailableLeasesQuery.siteId
      if (this@GetSiteByIdWithAvailableLeasesQuery.latitude.defined) {
        this["latitude"] = this@GetSiteByIdWithAvailableLeasesQuery.latitude.value
      }
      if (this@GetSiteByIdWithAvailableLeasesQuery.longitude.defined) {
        this["longitude"] = this@GetSiteByIdWithAvailableLeasesQuery.longitude.value
      }
      if (this@GetSiteByIdWithAvailableLeasesQuery.startDateTime.defined) {
        this["startDateTime"] = this@GetSiteByIdWithAvailableLeasesQuery.startDateTime.value
      }
      if (this@GetSiteByIdWithAvailableLeasesQuery.endDateTime.defined) {
        this["endDateTime"] = this@GetSiteByIdWithAvailableLeasesQuery.endDateTime.value
      }
    }

    // Writes the same keys, under the same definedness rules, into the request JSON. The two dates
    // go through writeCustom with CustomType.TIMESTAMP, so their serialized form comes from
    // whatever adapter the ScalarTypeAdapters used to compose the body supplies for that type.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeInt("siteId", this@GetSiteByIdWithAvailableLeasesQuery.siteId)
      if (this@GetSiteByIdWithAvailableLeasesQuery.latitude.defined) {
        writer.writeDouble("latitude", this@GetSiteByIdWithAvailableLeasesQuery.latitude.value)
      }
      if (this@GetSiteByIdWithAvailableLeasesQuery.longitude.defined) {
        writer.writeDouble("longitude", this@GetSiteByIdWithAvailableLeasesQuery.longitude.value)
      }
      if (this@GetSiteByIdWithAvailableLeasesQuery.startDateTime.defined) {
        writer.writeCustom("startDateTime", CustomType.TIMESTAMP, this@GetSiteByIdWithAvailableLeasesQuery.startDateTime.value)
      }
      if (this@GetSiteByIdWithAvailableLeasesQuery.endDateTime.defined) {
        writer.writeCustom("endDateTime", CustomType.TIMESTAMP, this@GetSiteByIdWithAvailableLeasesQuery.endDateTime.value)
      }
    }
  }

  /**
   * Returns the precomputed hash from the companion, so every instance shares one id regardless of
   * its variable values.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data is both the raw and the wrapped type parameter of this Query, so the parsed data passes
   * through unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Entry point the response parser applies to the top-level reader; it delegates to Data.invoke,
   * which reads both root fields.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data.invoke(it)
  }

  /**
   * Reads the whole response into a Response, using this operation's responseFieldMapper for the
   * data part. Read or format failures surface as IOException.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a fresh okio Buffer so the BufferedSource overload does all the work.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Overloads without adapters fall back to DEFAULT, the library's adapter set with no project
   * mappings added.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, DEFAULT)

  /**
   * The body always carries the full query text, with the persisted-query flag off, using the
   * caller's scalar adapters.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Same as the overload above but with DEFAULT adapters. When startDateTime or endDateTime is
   * defined, their encoding depends on what DEFAULT provides for the TIMESTAMP custom type.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = DEFAULT
  )

  /**
   * The general form. With autoPersistQueries true and withQueryDocument false, the body can carry
   * just OPERATION_ID instead of the text, so that id only helps while QUERY_DOCUMENT matches what
   * the server knows.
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
   * One entry of a lease's DailyFees list. The __typename default matters only when an instance is
   * built by hand; invoke always passes the value it read.
   */
  data class DailyFee(
    val __typename: String = "DailyFee",
    val day: Int,
    val fee: Double,
    val weekday: String?
  ) {
    // Writes the four fields at the same indexes invoke reads them from. weekday may be written as
    // null, matching its nullable flag.
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer: ResponseWriter ->
      writer.writeString(RESPONSE_FIELDS[0], this@DailyFee.__typename)
      writer.writeInt(RESPONSE_FIELDS[1], this@DailyFee.day)
      writer.writeDouble(RESPONSE_FIELDS[2], this@DailyFee.fee)
      writer.writeString(RESPONSE_FIELDS[3], this@DailyFee.weekday)
    }

    companion object {
      /**
       * Response names are capitalized as in the document ("Day", "Fee") while the properties are
       * not, so the mapping rests purely on index. The fourth argument is the nullability flag,
       * which is true only for Weekday here.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
    ResponseField.forString("__typename", "__typename", null, false, null),
    ResponseField.forInt("Day", "Day", null, false, null),
    ResponseField.forDouble("Fee", "Fee", null, false, null),
    ResponseField.forString("Weekday", "Weekday", null, true, null)
  )

      /**
       * The three non-null fields are forced with !!, so a null or missing __typename, Day or Fee
       * in the reply throws NullPointerException instead of yielding a partial DailyFee.
       */
      operator fun invoke(reader: ResponseReader): DailyFee = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val day = readInt(RESPONSE_FIELDS[1])!!
        val fee = readDouble(RESPONSE_FIELDS[2])!!
        val weekday = readString(RESPONSE_FIELDS[3])
        DailyFee(
          __typename = __typename,
          day = day,
          fee = fee,
          weekday = weekday
        )
      }

      /**
       * Factory for callers that want a ResponseFieldMapper rather than calling invoke directly.
       * The suppression only silences the lint warning about the capitalized function name.
       */
      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<DailyFee> = ResponseFieldMapper.invoke { DailyFee(it) }
    }
  }

  /**
   * One element of getAvailableLeases. Every property except __typename is nullable, matching the
   * true flags in RESPONSE_FIELDS, so the reply may omit or null any of them without failing.
   */
  data class GetAvailableLease(
    val __typename: String = "UserLeasePreview",
    val name: String?,
    val leaseRateID: Int?,
    val leaseParkID: Int?,
    val leaseRateName: String?,
    val durationType: String?,
    val feePerTerm: Double?,
    val minimumDuration: Int?,
    val maximumDuration: Int?,
    val bookInAdvanceDuration: Int?,
    val bookInAdvanceUnitType: String?,
    val startDate: String?,
    val endDate: String?,
    val availableSpaces: Int?,
    val isAvailable: Boolean?,
    val hourlyBillableDuration: Int?,
    val nonConsecutiveBooking: Boolean?,
    val dailyFees: List<DailyFee>?,
    val eventSeriesID: Int?
  ) {
    /**
     * Writes the 19 fields at indexes 0 to 18 in RESPONSE_FIELDS order, using the writer method
     * that matches each field's declared type.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer: ResponseWriter ->
      writer.writeString(RESPONSE_FIELDS[0], this@GetAvailableLease.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@GetAvailableLease.name)
      writer.writeInt(RESPONSE_FIELDS[2], this@GetAvailableLease.leaseRateID)
      writer.writeInt(RESPONSE_FIELDS[3], this@GetAvailableLease.leaseParkID)
      writer.writeString(RESPONSE_FIELDS[4], this@GetAvailableLease.leaseRateName)
      writer.writeString(RESPONSE_FIELDS[5], this@GetAvailableLease.durationType)
      writer.writeDouble(RESPONSE_FIELDS[6], this@GetAvailableLease.feePerTerm)
      writer.writeInt(RESPONSE_FIELDS[7], this@GetAvailableLease.minimumDuration)
      writer.writeInt(RESPONSE_FIELDS[8], this@GetAvailableLease.maximumDuration)
      writer.writeInt(RESPONSE_FIELDS[9], this@GetAvailableLease.bookInAdvanceDuration)
      writer.writeString(RESPONSE_FIELDS[10], this@GetAvailableLease.bookInAdvanceUnitType)
      writer.writeString(RESPONSE_FIELDS[11], this@GetAvailableLease.startDate)
      writer.writeString(RESPONSE_FIELDS[12], this@GetAvailableLease.endDate)
      writer.writeInt(RESPONSE_FIELDS[13], this@GetAvailableLease.availableSpaces)
      writer.writeBoolean(RESPONSE_FIELDS[14], this@GetAvailableLease.isAvailable)
      writer.writeInt(RESPONSE_FIELDS[15], this@GetAvailableLease.hourlyBillableDuration)
      writer.writeBoolean(RESPONSE_FIELDS[16], this@GetAvailableLease.nonConsecutiveBooking)
      // The safe call makes a null dailyFees list write no items. Each fee is written as a nested
      // object through its own marshaller, mirroring how invoke reads it.
      writer.writeList(RESPONSE_FIELDS[17], this@GetAvailableLease.dailyFees) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
      writer.writeInt(RESPONSE_FIELDS[18], this@GetAvailableLease.eventSeriesID)
    }

    companion object {
      /**
       * Entry order must match the indexes used in both invoke and marshaller. For example, index
       * 6 is FeePerTerm, read with readDouble; swapping two entries would read a field with the
       * wrong type or under the wrong name.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
    ResponseField.forString("__typename", "__typename", null, false, null),
    ResponseField.forString("Name", "Name", null, true, null),
    ResponseField.forInt("LeaseRateID", "LeaseRateID", null, true, null),
    ResponseField.forInt("LeaseParkID", "LeaseParkID", null, true, null),
    ResponseField.forString("LeaseRateName", "LeaseRateName", null, true, null),
    ResponseField.forString("DurationType", "DurationType", null, true, null),
    ResponseField.forDouble("FeePerTerm", "FeePerTerm", null, true, null),
    ResponseField.forInt("MinimumDuration", "MinimumDuration", null, true, null),
    ResponseField.forInt("MaximumDuration", "MaximumDuration", null, true, null),
    ResponseField.forInt("BookInAdvanceDuration", "BookInAdvanceDuration", null, true, null),
    ResponseField.forString("BookInAdvanceUnitType", "BookInAdvanceUnitType", null, true, null),
    ResponseField.forString("StartDate", "StartDate", null, true, null),
    ResponseField.forString("EndDate", "EndDate", null, true, null),
    ResponseField.forInt("AvailableSpaces", "AvailableSpaces", null, true, null),
    ResponseField.forBoolean("IsAvailable", "IsAvailable", null, true, null),
    ResponseField.forInt("HourlyBillableDuration", "HourlyBillableDuration", null, true, null),
    ResponseField.forBoolean("NonConsecutiveBooking", "NonConsecutiveBooking", null, true, null),
    ResponseField.forList("DailyFees", "DailyFees", null, true, null),
    ResponseField.forInt("EventSeriesID", "EventSeriesID", null, true, null)
  )

      /**
       * Only __typename is forced non-null; every other field keeps whatever null the reply holds.
       */
      operator fun invoke(reader: ResponseReader): GetAvailableLease = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val name = readString(RESPONSE_FIELDS[1])
        val leaseRateID = readInt(RESPONSE_FIELDS[2])
        val leaseParkID = readInt(RESPONSE_FIELDS[3])
        val leaseRateName = readString(RESPONSE_FIELDS[4])
        val durationType = readString(RESPONSE_FIELDS[5])
        val feePerTerm = readDouble(RESPONSE_FIELDS[6])
        val minimumDuration = readInt(RESPONSE_FIELDS[7])
        val maximumDuration = readInt(RESPONSE_FIELDS[8])
        val bookInAdvanceDuration = readInt(RESPONSE_FIELDS[9])
        val bookInAdvanceUnitType = readString(RESPONSE_FIELDS[10])
        val startDate = readString(RESPONSE_FIELDS[11])
        val endDate = readString(RESPONSE_FIELDS[12])
        val availableSpaces = readInt(RESPONSE_FIELDS[13])
        val isAvailable = readBoolean(RESPONSE_FIELDS[14])
        val hourlyBillableDuration = readInt(RESPONSE_FIELDS[15])
        val nonConsecutiveBooking = readBoolean(RESPONSE_FIELDS[16])
        // Reads the list item by item as nested DailyFee objects. map { it!! } then turns the
        // List<DailyFee?> into List<DailyFee>: a null list stays null, but a null element inside
        // it throws. For example, [{Day:1, Fee:2.0}, null] fails on the second item.
        val dailyFees = readList<DailyFee>(RESPONSE_FIELDS[17]) { reader ->
          reader.readObject<DailyFee> { reader ->
            DailyFee(reader)
          }
        }?.map { it!! }
        val eventSeriesID = readInt(RESPONSE_FIELDS[18])
        GetAvailableLease(
          __typename = __typename,
          name = name,
          leaseRateID = leaseRateID,
          leaseParkID = leaseParkID,
          leaseRateName = leaseRateName,
          durationType = durationType,
          feePerTerm = feePerTerm,
          minimumDuration = minimumDuration,
          maximumDuration = maximumDuration,
          bookInAdvanceDuration = bookInAdvanceDuration,
          bookInAdvanceUnitType = bookInAdvanceUnitType,
          startDate = startDate,
          endDate = endDate,
          availableSpaces = availableSpaces,
          isAvailable = isAvailable,
          hourlyBillableDuration = hourlyBillableDuration,
          nonConsecutiveBooking = nonConsecutiveBooking,
          dailyFees = dailyFees,
          eventSeriesID = eventSeriesID
        )
      }

      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<GetAvailableLease> = ResponseFieldMapper.invoke { GetAvailableLease(it) }
    }
  }

  /**
   * The site object. Its own selection is only __typename plus the SiteInfo spread, and the
   * spread's fields come from the same JSON object.
   */
  data class GetSiteById(
    val __typename: String = "Site",
    val fragments: Fragments
  ) {
    /**
     * Writes __typename, then lets the fragment write its fields onto the same writer, so the
     * output is one flat object, as in the reply.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@GetSiteById.__typename)
      this@GetSiteById.fragments.marshaller().marshal(writer)
    }

    companion object {
      /**
       * Lists only __typename; the fragment's fields are described by SiteInfo itself.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null)
          )

      /**
       * Fragments.invoke receives the same reader after __typename has been read, so the fragment
       * reads its fields from this object rather than from a nested one.
       */
      operator fun invoke(reader: ResponseReader): GetSiteById = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val fragments = Fragments.invoke(reader)
        GetSiteById(
          __typename = __typename,
          fragments = fragments
        )
      }

      /**
       * Mapper factory with the same role as DailyFee.Mapper.
       */
      fun Mapper(): ResponseFieldMapper<GetSiteById> = ResponseFieldMapper.invoke { invoke(it) }
    }

    /**
     * Holds exactly one fragment, SiteInfo, which is non-null once read.
     */
    data class Fragments(
      val siteInfo: SiteInfo
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        this@Fragments.siteInfo.marshaller().marshal(writer)
      }

      companion object {
        /**
         * A fragment field keyed on __typename with null type conditions.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null)
            )

        operator fun invoke(reader: ResponseReader): Fragments = reader.run {
          // readFragment builds the fragment through SiteInfoReader. The !! makes a null result
          // throw NullPointerException, so a GetSiteById always carries a SiteInfo.
          val siteInfo = readFragment<SiteInfo>(RESPONSE_FIELDS[0], SiteInfoReader)!!
          Fragments(
            siteInfo = siteInfo
          )
        }

        fun Mapper(): ResponseFieldMapper<Fragments> = ResponseFieldMapper.invoke { invoke(it) }
      }
    }
  }

  /**
   * Root of the response. Both root fields are nullable, and unlike dailyFees, the lease list
   * keeps null elements rather than failing on them.
   */
  data class Data(
    val getSiteById: GetSiteById?,
    val getAvailableLeases: List<GetAvailableLease?>?
  ) : Operation.Data {
    /**
     * When getSiteById is null, writeObject receives a null marshaller and the field is written as
     * null. The lease list goes through AvailableLeasesWriter.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.getSiteById?.marshaller())
      writer.writeList(RESPONSE_FIELDS[1], this@Data.getAvailableLeases, AvailableLeasesWriter)
    }

    companion object {
      /**
       * Each argument refers to a query variable by name and is resolved against valueMap when the
       * field is processed, for example when building cache keys. getSiteById takes siteId,
       * latitude and longitude, while getAvailableLeases takes siteId, startDateTime and
       * endDateTime, mirroring the document, so an argument change there needs a matching change
       * here.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("getSiteById", "getSiteById", mapOf<String, Any?>(
            "siteId" to mapOf<String, Any?>(
              "kind" to "Variable",
              "variableName" to "siteId"),
            "latitude" to mapOf<String, Any?>(
              "kind" to "Variable",
              "variableName" to "latitude"),
            "longitude" to mapOf<String, Any?>(
              "kind" to "Variable",
              "variableName" to "longitude")), true, null),
          ResponseField.forList("getAvailableLeases", "getAvailableLeases", mapOf<String, Any?>(
            "siteId" to mapOf<String, Any?>(
              "kind" to "Variable",
              "variableName" to "siteId"),
            "startDateTime" to mapOf<String, Any?>(
              "kind" to "Variable",
              "variableName" to "startDateTime"),
            "endDateTime" to mapOf<String, Any?>(
              "kind" to "Variable",
              "variableName" to "endDateTime")), true, null)
          )

      /**
       * Reads getSiteById, then getAvailableLeases, each through a reader singleton. With no !!
       * here, either root may be null and null list items are kept.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        val getSiteById = readObject<GetSiteById>(RESPONSE_FIELDS[0], SiteByIdReader)
        val getAvailableLeases = readList<GetAvailableLease>(RESPONSE_FIELDS[1], AvailableLeaseListReader)
        Data(
          getSiteById = getSiteById,
          getAvailableLeases = getAvailableLeases
        )
      }

      /**
       * Mapper factory for Data, the same as the nested types' Mapper.
       */
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  /**
   * Constants shared by every instance, computed once when the class is first used.
   */
  companion object {
    /**
     * trimMargin strips the leading "|" margin from each line, and ${'$'} yields a literal dollar
     * because a bare $ would start a Kotlin string template. The minifier collapses whitespace
     * before hashing. The text also defines OpeningHoursInfo and NodeInfo because SiteInfo spreads
     * them, and every spread fragment must be defined in the same document. Declared types line up
     * with the inputs: Int! with siteId, Float with Double, and Timestamp with Date via
     * CustomType.TIMESTAMP.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
      |query GetSiteByIdWithAvailableLeases(${'$'}siteId: Int!, ${'$'}latitude: Float, ${'$'}longitude: Float, ${'$'}startDateTime: Timestamp, ${'$'}endDateTime: Timestamp) {
      |  getSiteById(siteId: ${'$'}siteId, latitude: ${'$'}latitude, longitude: ${'$'}longitude) {
      |    __typename
      |    ...SiteInfo
      |  }
      |  getAvailableLeases(siteId: ${'$'}siteId, startDateTime: ${'$'}startDateTime, endDateTime: ${'$'}endDateTime) {
      |    __typename
      |    Name
      |    LeaseRateID
      |    LeaseParkID
      |    LeaseRateName
      |    DurationType
      |    FeePerTerm
      |    MinimumDuration
      |    MaximumDuration
      |    BookInAdvanceDuration
      |    BookInAdvanceUnitType
      |    StartDate
      |    EndDate
      |    AvailableSpaces
      |    IsAvailable
      |    HourlyBillableDuration
      |    NonConsecutiveBooking
      |    DailyFees {
      |      __typename
      |      Day
      |      Fee
      |      Weekday
      |    }
      |    EventSeriesID
      |  }
      |}
      |fragment SiteInfo on Site {
      |  __typename
      |  SiteID
      |  Name
      |  Description
      |  TnCs
      |  Address
      |  Latitude
      |  Longitude
      |  Timezone
      |  IsUnaffiliated
      |  StreetViewRotation
      |  PreviewFee
      |  PreviewFeeDuration
      |  IsOpen
      |  NextClosingTime
      |  HasLeaseParking
      |  HasCasualParking
      |  HasPublicAccess
      |  HasSessionlessAccess
      |  Country
      |  Currency
      |  Distance
      |  DistanceFormatted
      |  SiteType
      |  MaximumCapacity
      |  IsOperational
      |  ShowBookingAvailability
      |  Has2FA
      |  PermitRadius
      |  PermitExpiry
      |  UseCustomImages
      |  Images
      |  UserHasRemoteAccess
      |  EnquiryEmail
      |  EnquiryPhone
      |  SecureParkingExternalID
      |  BillingDetails {
      |    __typename
      |    ConvenienceFeeBlocks {
      |      __typename
      |      Min
      |      Max
      |      Fee
      |    }
      |    UserPaysCreditCardFee
      |  }
      |  OpeningHours {
      |    __typename
      |    ...OpeningHoursInfo
      |  }
      |  SpecialOpeningHours {
      |    __typename
      |    ...OpeningHoursInfo
      |  }
      |  Instructions {
      |    __typename
      |    Type
      |    Title
      |    Instruction
      |    InstructionOrder
      |  }
      |  Rates {
      |    __typename
      |    RateID
      |    Name
      |    FeePerUnit
      |    UnitStaggeringScale
      |    MaxFee
      |    Scale
      |    Unit
      |    RateClass
      |    EntryLaterThan
      |    EntryEarlierThan
      |    ExitLaterThan
      |    ExitEarlierThan
      |    StartDate
      |    EndDate
      |    EnterOnDay
      |    ExitOnDay
      |    ExitOnOrBeforeDay
      |    FeeCalculationType
      |    CachedOrganizationAccessGroupIDs
      |    Sunday {
      |      __typename
      |      IsOpen
      |      Start
      |      End
      |    }
      |    Monday {
      |      __typename
      |      IsOpen
      |      Start
      |      End
      |    }
      |    Tuesday {
      |      __typename
      |      IsOpen
      |      Start
      |      End
      |    }
      |    Wednesday {
      |      __typename
      |      IsOpen
      |      Start
      |      End
      |    }
      |    Thursday {
      |      __typename
      |      IsOpen
      |      Start
      |      End
      |    }
      |    Friday {
      |      __typename
      |      IsOpen
      |      Start
      |      End
      |    }
      |    Saturday {
      |      __typename
      |      IsOpen
      |      Start
      |      End
      |    }
      |    CachedVariedRates {
      |      __typename
      |      FeePerUnit
      |      MaxFee
      |      Start
      |      StartFee
      |      StartUnit
      |      End
      |      EndFee
      |      EndUnit
      |      Scale
      |      Unit
      |      HasScale
      |      Time
      |      Cost
      |    }
      |    AvailableDates {
      |      __typename
      |      StartFormattedLong
      |      EndFormattedLong
      |    }
      |  }
      |  Lanes {
      |    __typename
      |    Node1Status
      |    Node2Status
      |    Node1 {
      |      __typename
      |      ...NodeInfo
      |    }
      |    Node2 {
      |      __typename
      |      ...NodeInfo
      |    }
      |    Name
      |    LaneID
      |    IsReversible
      |  }
      |  SecureCarPark {
      |    __typename
      |    Products {
      |      __typename
      |      Name
      |      Description
      |      Category
      |      FromRate
      |      OnlineStatus
      |      Rates {
      |        __typename
      |        Name
      |        IsMultiDay
      |        Configurations {
      |          __typename
      |          UsageDays
      |          Availability
      |          EntrySchedule {
      |            __typename
      |            StartTime
      |            EndTime
      |            StartNextDay
      |            EndNextDay
      |          }
      |          ExitSchedule {
      |            __typename
      |            StartTime
      |            EndTime
      |            StartNextDay
      |            EndNextDay
      |          }
      |          TierUnit
      |          Tiers {
      |            __typename
      |            Description
      |            RangeFrom
      |            RangeTo
      |            DriveUpRate
      |            PreBookRate
      |          }
      |        }
      |      }
      |    }
      |    Categories {
      |      __typename
      |      Type
      |      Name
      |      Description
      |    }
      |    Policy {
      |      __typename
      |      MinBooking
      |      MinBookingAmend
      |      MaxAdvanceBookingDays
      |    }
      |    MaximumHeight
      |  }
      |  Configuration {
      |    __typename
      |    SiteConfigurationID
      |    HasLPRPayAfterExit
      |    HasLPRPayOnExit
      |    HasLPRPayOnEntry
      |    HasLPRPayAutomatically
      |    OutstandingBalanceExpiryMinutes
      |    LocationCode
      |    MaxSessionDuration
      |    MaxDuration
      |    SiteCategory
      |  }
      |  PollingExpiry
      |  HasUpcomingEvents
      |  AvailableLeaseRates {
      |    __typename
      |    LeaseRateID
      |  }
      |}
      |fragment OpeningHoursInfo on OpeningHours {
      |  __typename
      |  FromTime
      |  ToTime
      |  IsHidden
      |  DayOfTheWeek
      |  CustomDate
      |  OpeningHourType
      |}
      |fragment NodeInfo on Node {
      |  __typename
      |  Name
      |  NodeID
      |  SerialNumber
      |  BLEAddress
      |  HardwareID
      |  TypeOfAccess: AccessType
      |  LoopDetection
      |  IsOnline
      |  OfflineOnly
      |  IsEnabled
      |  LoopDetection
      |  PreAuthEnabled
      |  GateOpenSignal
      |  GateCloseRelay
      |  CommsMethod: CommunicationMethod
      |  AndroidRssiThreshold
      |  Attenuation
      |  TxPower
      |  ForceSessionlessAccess
      |  LocationBasedAccess
      |  ShowAccessButton
      |  Beacons {
      |    __typename
      |    BeaconID
      |    BeaconDeviceID
      |    UniqueID
      |    MacAddress
      |    AndroidRssiThreshold
      |  }
      |}
      """.trimMargin()
    )

    // The operation id is the SHA-256 hash of the query document.
    val OPERATION_ID: String = QUERY_DOCUMENT.encodeUtf8().sha256().hex()

    /**
     * The name returned must equal the operation name written after "query" in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetSiteByIdWithAvailableLeases"
    }
  }

  /**
   * Stateless singleton that exposes DailyFee.invoke as a function value.
   */
  object DailyFeeReader : Function1<ResponseReader, DailyFee> {
    override fun invoke(reader: ResponseReader): DailyFee {
      return DailyFee.invoke(reader)
    }
  }

  /**
   * List-item form: reads one element as a nested object through DailyFeeReader.
   */
  object DailyFeeListReader : Function1<ResponseReader.ListItemReader, DailyFee> {
    override fun invoke(reader: ResponseReader.ListItemReader): DailyFee {
      return reader.readObject<DailyFee>(DailyFeeReader)
    }
  }

  /**
   * Writes each fee as a nested object through its marshaller; a null list writes no items.
   */
  object DailyFeesWriter : Function2<List<DailyFee>?, ResponseWriter.ListItemWriter, Unit> {
    override fun invoke(list: List<DailyFee>?, listItemWriter: ResponseWriter.ListItemWriter) {
      list?.forEach { fee ->
        listItemWriter.writeObject(fee.marshaller())
      }
    }
  }

  /**
   * Stateless singleton that exposes GetAvailableLease.invoke as a function value.
   */
  object AvailableLeaseReader : Function1<ResponseReader, GetAvailableLease> {
    override fun invoke(reader: ResponseReader): GetAvailableLease {
      return GetAvailableLease.invoke(reader)
    }
  }

  /**
   * Passed to readList in Data.invoke to read each getAvailableLeases element as a nested object.
   */
  object AvailableLeaseListReader : Function1<ResponseReader.ListItemReader, GetAvailableLease> {
    override fun invoke(reader: ResponseReader.ListItemReader): GetAvailableLease {
      return reader.readObject<GetAvailableLease>(AvailableLeaseReader)
    }
  }

  /**
   * Passed to writeList in Data's marshaller. A null element becomes writeObject(null), keeping
   * its position, so [a, null, b] is written as three entries with a null in the middle.
   */
  object AvailableLeasesWriter : Function2<List<GetAvailableLease?>?, ResponseWriter.ListItemWriter, Unit> {
    override fun invoke(list: List<GetAvailableLease?>?, listItemWriter: ResponseWriter.ListItemWriter) {
      list?.forEach { value ->
        listItemWriter.writeObject(value?.marshaller())
      }
    }
  }

  /**
   * Passed to readObject in Data.invoke for the getSiteById field.
   */
  object SiteByIdReader : Function1<ResponseReader, GetSiteById> {
    override fun invoke(reader: ResponseReader): GetSiteById {
      return GetSiteById.invoke(reader)
    }
  }

  /**
   * Passed to readFragment in Fragments.invoke; it hands the shared site-level reader to
   * SiteInfo.invoke.
   */
  object SiteInfoReader : Function1<ResponseReader, SiteInfo> {
    override fun invoke(reader: ResponseReader): SiteInfo {
      return SiteInfo.invoke(reader)
    }
  }
}
