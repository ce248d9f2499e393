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
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.type.CustomType
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Typed query for one site plus its available leases. latitude and longitude are sent only as
 * getSiteById arguments, and startDateTime and endDateTime only as getAvailableLeases arguments.
 * siteId is shared by both.
 */
data class GetSiteByIdWithAvailableLeasesQuery(
  val siteId: Int,
  val latitude: Input<Double> = Input.absent(),
  val longitude: Input<Double> = Input.absent(),
  val startDateTime: Input<Any> = Input.absent(),
  val endDateTime: Input<Any> = Input.absent()
) : Query<GetSiteByIdWithAvailableLeasesQuery.Data, GetSiteByIdWithAvailableLeasesQuery.Data, Operation.Variables> {
  
  /**
   * Marked transient so Java serialization skips this anonymous object. It is declared in the body
   * rather than the constructor, so data-class equals and hashCode ignore it and depend only on
   * the five constructor values.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables {
    // Only variables whose Input is defined get a key. Input.absent() leaves the key out entirely.
    // That differs from a defined Input holding null, which adds the key with a null value.
    // valueMap and marshaller must apply the same rule, or the variables seen in one place
    // disagree with the ones sent.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      // siteId is declared Int! in QUERY_DOCUMENT, so it is always present and is never wrapped in
      // Input.
      result["siteId"] = siteId
      if (latitude.defined) {
        result["latitude"] = latitude.value
      }
      if (longitude.defined) {
        result["longitude"] = longitude.value
      }
      if (startDateTime.defined) {
        result["startDateTime"] = startDateTime.value
      }
      if (endDateTime.defined) {
        result["endDateTime"] = endDateTime.value
      }
      return result
    }

    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller.invoke { writer ->
        writer.writeInt("siteId", siteId)
        if (latitude.defined) {
          writer.writeDouble("latitude", latitude.value)
        }
        if (longitude.defined) {
          writer.writeDouble("longitude", longitude.value)
        }
        if (startDateTime.defined) {
          // Timestamp is a custom scalar and the property is typed Any. The value goes through the
          // adapter registered for CustomType.TIMESTAMP in the ScalarTypeAdapters used to compose
          // the request.
          writer.writeCustom("startDateTime", CustomType.TIMESTAMP, startDateTime.value)
        }
        if (endDateTime.defined) {
          writer.writeCustom("endDateTime", CustomType.TIMESTAMP, endDateTime.value)
        }
      }
    }
  }

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into an okio Buffer and reuses the BufferedSource path.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Falls back to ScalarTypeAdapters.DEFAULT when no adapters are given.
   */
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * The defaults send the full query text (withQueryDocument = true) and do not use the automatic
   * persisted-query flow (autoPersistQueries = false).
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString = composeRequestBody(false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = composeRequestBody(false, true, ScalarTypeAdapters.DEFAULT)

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(
      operation = this@GetSiteByIdWithAvailableLeasesQuery,
      autoPersistQueries = autoPersistQueries,
      withQueryDocument = withQueryDocument,
      scalarTypeAdapters = scalarTypeAdapters
    )

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  /**
   * Data is both the raw and the wrapped type, so no conversion takes place.
   */
  override fun wrapData(data: Data): Data = data

  /**
   * Both root fields are nullable, so either can be null independently of the other.
   */
  data class Data(
    val getSiteById: GetSiteById?,
    val getAvailableLeases: List<GetAvailableLease?>?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer: ResponseWriter ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.getSiteById?.marshaller())
      // A null list writes null. A null item is passed to writeObject as a null marshaller rather
      // than being skipped.
      writer.writeList(RESPONSE_FIELDS[1], this@Data.getAvailableLeases) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value?.marshaller())
        }
      }
    }

    companion object {
      /**
       * Readers and writers address these entries by index, so their order must match the
       * positions used in invoke and marshaller. Each argument map names an operation variable
       * instead of a literal, mirroring the arguments in QUERY_DOCUMENT.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
    ResponseField.forObject(
    "getSiteById",
    "getSiteById",
    mapOf<String, Any?>(
    "siteId" to mapOf<String, Any?>(
    "kind" to "Variable", 
          "variableName" to "siteId"), 
    "latitude" to mapOf<String, Any?>(
    "kind" to "Variable", 
          "variableName" to "latitude"), 
    "longitude" to mapOf<String, Any?>(
    "kind" to "Variable", 
          "variableName" to "longitude")),
    true,
    null
  ),
    ResponseField.forList(
    "getAvailableLeases",
    "getAvailableLeases",
    mapOf<String, Any?>(
    "siteId" to mapOf<String, Any?>(
    "kind" to "Variable", 
          "variableName" to "siteId"), 
    "startDateTime" to mapOf<String, Any?>(
    "kind" to "Variable", 
          "variableName" to "startDateTime"), 
    "endDateTime" to mapOf<String, Any?>(
    "kind" to "Variable", 
          "variableName" to "endDateTime")),
    true,
    null
  )
  )

      /**
       * Parses the two root fields in RESPONSE_FIELDS order.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        val getSiteById = readObject<GetSiteById>(RESPONSE_FIELDS[0]) { reader ->
          GetSiteById(reader)
        }
        // Unlike DailyFees, null elements are kept here. The list type and its items are both
        // nullable.
        val getAvailableLeases = readList<GetAvailableLease>(RESPONSE_FIELDS[1]) { reader ->
          reader.readObject<GetAvailableLease> { reader ->
            GetAvailableLease(reader)
          }
        }
        Data(
          getSiteById = getSiteById,
          getAvailableLeases = getAvailableLeases
        )
      }

      /**
       * Returns a mapper that performs the same parsing as invoke.
       */
      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }
    }
  }

  /**
   * The default __typename applies only when an instance is built by hand. Parsing always passes
   * the value read from the response.
   */
  data class GetSiteById(
    val __typename: String = "Site",
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer: ResponseWriter ->
      writer.writeString(RESPONSE_FIELDS[0], this@GetSiteById.__typename)
      // Writes the SiteInfo fields directly into this object next to __typename, matching the
      // "...SiteInfo" spread in the query.
      this@GetSiteById.fragments.marshaller().marshal(writer)
    }

    companion object {
      /**
       * Only index 0 is read or written. The fragment's fields come from Fragments, not from this
       * array.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
    ResponseField.forString("__typename", "__typename", null, false, null),
    ResponseField.forString("__typename", "__typename", null, false, null)
  )

      /**
       * __typename must be read first, and Fragments then reads SiteInfo from the same reader. The
       * fragment's fields sit on the same object, not under a nested key.
       */
      operator fun invoke(reader: ResponseReader): GetSiteById = reader.run {
        // __typename is declared non-null, so a missing value fails here with a
        // NullPointerException instead of producing a partial object.
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val fragments = Fragments(reader)
        GetSiteById(
          __typename = __typename,
          fragments = fragments
        )
      }

      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<GetSiteById> = ResponseFieldMapper.invoke { GetSiteById(it) }
    }

    /**
     * Wraps the SiteInfo fragment parsed from the same object as GetSiteById.
     */
    data class Fragments(
      val siteInfo: SiteInfo
    ) {
      /**
       * writeFragment merges SiteInfo's fields into the enclosing object rather than nesting them.
       */
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer: ResponseWriter ->
        writer.writeFragment(this@Fragments.siteInfo.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fragments = reader.run {
          // A null result from readFragment is treated as a hard failure, so a site object that
          // cannot be read as SiteInfo aborts the whole parse.
          val siteInfo = readFragment<SiteInfo>(RESPONSE_FIELDS[0]) { reader ->
            SiteInfo(reader)
          }!!
          Fragments(
            siteInfo = siteInfo
          )
        }

        @Suppress("FunctionName")
        fun Mapper(): ResponseFieldMapper<Fragments> = ResponseFieldMapper.invoke { Fragments(it) }
      }
    }
  }

  /**
   * Each lease preview maps one-to-one onto the fields selected under getAvailableLeases.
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
     * Writes the fields in the same index order the reader uses. A change to one side must be made
     * on the other too.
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
      // A null dailyFees writes a null list. Items are non-null, so no null check is applied per
      // element.
      writer.writeList(RESPONSE_FIELDS[17], this@GetAvailableLease.dailyFees) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
      writer.writeInt(RESPONSE_FIELDS[18], this@GetAvailableLease.eventSeriesID)
    }

    companion object {
      /**
       * The response keys are the capitalised names used in QUERY_DOCUMENT; the Kotlin properties
       * are their camel-case forms.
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
       * Reads follow RESPONSE_FIELDS order one-for-one. Every field except __typename may come
       * back null.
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
        // A missing DailyFees list stays null. A null element inside a present list throws,
        // because DailyFee items are non-null in the model.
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
   * Holds one entry of a lease's DailyFees list.
   */
  data class DailyFee(
    val __typename: String = "DailyFee",
    val day: Int,
    val fee: Double,
    val weekday: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer: ResponseWriter ->
      writer.writeString(RESPONSE_FIELDS[0], this@DailyFee.__typename)
      writer.writeInt(RESPONSE_FIELDS[1], this@DailyFee.day)
      writer.writeDouble(RESPONSE_FIELDS[2], this@DailyFee.fee)
      writer.writeString(RESPONSE_FIELDS[3], this@DailyFee.weekday)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
    ResponseField.forString("__typename", "__typename", null, false, null),
    ResponseField.forInt("Day", "Day", null, false, null),
    ResponseField.forDouble("Fee", "Fee", null, false, null),
    ResponseField.forString("Weekday", "Weekday", null, true, null)
  )

      /**
       * Day and Fee are declared non-null, so a null for either throws. Weekday may be null.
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

      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<DailyFee> = ResponseFieldMapper.invoke { DailyFee(it) }
    }
  }

  companion object {
    /**
     * Identifies this exact document for persisted-query requests, so it must be regenerated
     * whenever QUERY_DOCUMENT changes. Otherwise the id and the text describe different queries.
     */
    const val OPERATION_ID: String = "142513a49b4ba6d7ab739518787296623ed82ac949378b379c098b141f7800d0"

    /**
     * trimMargin strips the leading "|" from each line, and minify then collapses the whitespace.
     * The ${'$'} form is needed because a bare $ inside a Kotlin raw string starts a template.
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

    /**
     * Must match the operation name declared on the first line of QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
  override fun name(): String = "GetSiteByIdWithAvailableLeases"
}

  }
}
