/*
 * Describes one GraphQL query that fetches a single site by its integer ID, optionally with a
 * latitude and longitude, and turns the server's reply into typed Kotlin objects. A
 * GetSiteByIDQuery instance holds the arguments. Its variables object serialises them, and
 * composeRequestBody sends them together with QUERY_DOCUMENT. On the way back, parse hands the
 * bytes to Apollo's SimpleOperationResponseParser, which uses responseFieldMapper; reading then
 * goes from Data to GetSiteById to Fragments, which builds the SiteInfo fragment. Each nested type
 * also has a marshaller that writes the same fields back out in the same shape.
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
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import com.dalmedex.core.graphql.fragment.SiteInfo
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Equality, hashing and copy cover only siteId, latitude and longitude. Leaving latitude or
 * longitude as Input.absent() leaves that argument out of the request, which is not the same as
 * sending it as null.
 */
data class GetSiteByIDQuery(
  val siteId: Int,
  val latitude: Input<Double> = Input.absent(),
  val longitude: Input<Double> = Input.absent()
) : Query<GetSiteByIDQuery.Data, GetSiteByIDQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Returns the variables object built when this query was constructed. Because copy() creates a
   * new query, it also gets a new variables object over the new values.
   */
  override fun variables(): Operation.Variables = variables

  /**
   * A new mapper is made on every call; it reads the top-level Data from the response.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = Data.Mapper()

  /**
   * The data type and the wrapped type are the same Data class, so the parsed value is returned
   * unchanged, including null.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Every other parse overload ends here. The parser reads JSON from source and builds Data
   * through this operation's mapper.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = SimpleOperationResponseParser.parse(source,
      this, scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source,
      ScalarTypeAdapters.DEFAULT)

  /**
   * Wraps the bytes in a new okio Buffer so they can be read as a BufferedSource.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Both overloads without an adapter argument fall back to ScalarTypeAdapters.DEFAULT.
   */
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
      ScalarTypeAdapters.DEFAULT)

  /**
   * With autoPersistQueries false and withQueryDocument true, the body carries the full query
   * text, not only the operation id.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Makes the same fixed choices as the overload above, but uses the default scalar adapters.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  /**
   * The only overload where the caller picks both flags, and so the only one that can leave out
   * the query text.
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

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Example: siteId 42 with latitude Input.fromNullable(1.5) and longitude left absent gives
    // {siteId=42, latitude=1.5}, and longitude gets no key at all.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["siteId"] = siteId
      // defined is true even when the Input wraps null, so an explicit null still produces a key
      // with a null value.
      if (latitude.defined) {
        result["latitude"] = latitude.value
      }
      if (longitude.defined) {
        result["longitude"] = longitude.value
      }
      return result
    }

    // Must write the same keys, under the same conditions, as valueMap so that the serialised
    // variables agree with the variable map.
    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller { writer ->
        writer.writeInt("siteId", siteId)
        if (latitude.defined) {
          writer.writeDouble("latitude", latitude.value)
        }
        if (longitude.defined) {
          writer.writeDouble("longitude", longitude.value)
        }
      }
    }
  }

  /**
   * getSiteById is nullable because its field is declared optional below, so a null site gives a
   * Data holding null.
   */
  data class Data(
    val getSiteById: GetSiteById?
  ) : Operation.Data {
    /**
     * Writes the site object under the getSiteById key. When the site is null, a null marshaller
     * is passed in.
     */
    override fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeObject(RESPONSE_FIELDS[0], getSiteById?.marshaller())
      }
    }

    companion object {
      /**
       * Each argument points to the query variable of the same name, so its value is taken from
       * the variables at run time. true marks the field as optional, and null means it has no
       * conditions.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject(
              "getSiteById", "getSiteById", mapOf<String, Any?>(
              "siteId" to mapOf<String, Any>(
                  "kind" to "Variable",
                  "variableName" to "siteId"
              ),
              "latitude" to mapOf<String, Any>(
                  "kind" to "Variable",
                  "variableName" to "latitude"
              ),
              "longitude" to mapOf<String, Any>(
                  "kind" to "Variable",
                  "variableName" to "longitude"
              )
          ), true, null
          )
      )

      /**
       * The lambda receives a reader placed inside the getSiteById object and builds GetSiteById
       * from it.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
          getSiteById = reader.readObject<GetSiteById>(RESPONSE_FIELDS[0]) { reader ->
            GetSiteById(reader)
          }
      )

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper<Data> { reader ->
        Data(reader)
      }
    }
  }

  /**
   * __typename defaults to Site only when the constructor is called directly. Values read from a
   * response take whatever the server sent.
   */
  data class GetSiteById(
    val __typename: String = "Site",
    val fragments: Fragments
  ) {
    /**
     * Writes __typename first, then lets the fragments write into the same writer. The fragment's
     * fields therefore land on the site object itself, not under a nested key.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    /**
     * Holds the fragment spreads of the site selection, which here is only SiteInfo.
     */
    data class Fragments(
      val siteInfo: SiteInfo
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(siteInfo.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * readFragment may return null. The !! turns that into a NullPointerException, so parsing
         * fails when no SiteInfo can be built.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
            siteInfo = reader.readFragment<SiteInfo>(RESPONSE_FIELDS[0]) { reader ->
              SiteInfo(reader)
            }!!
        )

        fun Mapper(): ResponseFieldMapper<Fragments> = ResponseFieldMapper<Fragments> { reader ->
          Fragments(reader)
        }
      }
    }

    companion object {
      /**
       * __typename is declared non-optional, which matches the !! in invoke.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Fragments is built from the same reader as __typename because the fragment's fields come
       * from this same JSON object. A missing __typename throws at the !!.
       */
      operator fun invoke(reader: ResponseReader): GetSiteById = GetSiteById(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          fragments = Fragments(reader)
      )

      fun Mapper(): ResponseFieldMapper<GetSiteById> = ResponseFieldMapper<GetSiteById> { reader ->
        GetSiteById(reader)
      }
    }
  }

  companion object {
    /**
     * Constant returned by operationId(). It is not computed from QUERY_DOCUMENT here, so editing
     * the query text does not change it.
     */
    const val OPERATION_ID: String = "3bf2f884bb8f65eb04d721ba63fa5330b4b8f2248bd9f49fcd08f887b9b33561"

    /**
     * Minified once, when the companion object is initialised. The dollar signs are escaped so
     * Kotlin does not read them as templates. The text includes the OpeningHoursInfo and NodeInfo
     * fragments because SiteInfo spreads both of them.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query GetSiteByID(\$siteId: Int!, \$latitude: Float, \$longitude: Float) {\n  getSiteById(siteId: \$siteId, latitude: \$latitude, longitude: \$longitude) {\n    __typename\n    ...SiteInfo\n  }\n}\nfragment SiteInfo on Site {\n  __typename\n  SiteID\n  Name\n  Description\n  TnCs\n  Address\n  Latitude\n  Longitude\n  Timezone\n  IsUnaffiliated\n  StreetViewRotation\n  PreviewFee\n  PreviewFeeDuration\n  IsOpen\n  NextClosingTime\n  HasLeaseParking\n  HasCasualParking\n  HasPublicAccess\n  HasSessionlessAccess\n  Country\n  Currency\n  Distance\n  DistanceFormatted\n  SiteType\n  MaximumCapacity\n  IsOperational\n  ShowBookingAvailability\n  Has2FA\n  PermitRadius\n  PermitExpiry\n  UseCustomImages\n  Images\n  UserHasRemoteAccess\n  EnquiryEmail\n  EnquiryPhone\n  SecureParkingExternalID\n  BillingDetails {\n    __typename\n    ConvenienceFeeBlocks {\n      __typename\n      Min\n      Max\n      Fee\n    }\n    UserPaysCreditCardFee\n  }\n  OpeningHours {\n    __typename\n    ...OpeningHoursInfo\n  }\n  SpecialOpeningHours {\n    __typename\n    ...OpeningHoursInfo\n  }\n  Instructions {\n    __typename\n    Type\n    Title\n    Instruction\n    InstructionOrder\n  }\n  Rates {\n    __typename\n    RateID\n    Name\n    FeePerUnit\n    UnitStaggeringScale\n    MaxFee\n    Scale\n    Unit\n    RateClass\n    EntryLaterThan\n    EntryEarlierThan\n    ExitLaterThan\n    ExitEarlierThan\n    StartDate\n    EndDate\n    EnterOnDay\n    ExitOnDay\n    ExitOnOrBeforeDay\n    FeeCalculationType\n    CachedOrganizationAccessGroupIDs\n    Sunday {\n      __typename\n      IsOpen\n      Start\n      End\n    }\n    Monday {\n      __typename\n      IsOpen\n      Start\n      End\n    }\n    Tuesday {\n      __typename\n      IsOpen\n      Start\n      End\n    }\n    Wednesday {\n      __typename\n      IsOpen\n      Start\n      End\n    }\n    Thursday {\n      __typename\n      IsOpen\n      Start\n      End\n    }\n    Friday {\n      __typename\n      IsOpen\n      Start\n      End\n    }\n    Saturday {\n      __typename\n      IsOpen\n      Start\n      End\n    }\n    CachedVariedRates {\n      __typename\n      FeePerUnit\n      MaxFee\n      Start\n      StartFee\n      StartUnit\n      End\n      EndFee\n      EndUnit\n      Scale\n      Unit\n      HasScale\n      Time\n      Cost\n    }\n    AvailableDates {\n      __typename\n      StartFormattedLong\n      EndFormattedLong\n    }\n  }\n  Lanes {\n    __typename\n    Node1Status\n    Node2Status\n    Node1 {\n      __typename\n      ...NodeInfo\n    }\n    Node2 {\n      __typename\n      ...NodeInfo\n    }\n    Name\n    LaneID\n    IsReversible\n  }\n  SecureCarPark {\n    __typename\n    Products {\n      __typename\n      Name\n      Description\n      Category\n      FromRate\n      OnlineStatus\n      Rates {\n        __typename\n        Name\n        IsMultiDay\n        Configurations {\n          __typename\n          UsageDays\n          Availability\n          EntrySchedule {\n            __typename\n            StartTime\n            EndTime\n            StartNextDay\n            EndNextDay\n          }\n          ExitSchedule {\n            __typename\n            StartTime\n            EndTime\n            StartNextDay\n            EndNextDay\n          }\n          TierUnit\n          Tiers {\n            __typename\n            Description\n            RangeFrom\n            RangeTo\n            DriveUpRate\n            PreBookRate\n          }\n        }\n      }\n    }\n    Categories {\n      __typename\n      Type\n      Name\n      Description\n    }\n    Policy {\n      __typename\n      MinBooking\n      MinBookingAmend\n      MaxAdvanceBookingDays\n    }\n    MaximumHeight\n  }\n  Configuration {\n    __typename\n    SiteConfigurationID\n    HasLPRPayAfterExit\n    HasLPRPayOnExit\n    HasLPRPayOnEntry\n    HasLPRPayAutomatically\n    OutstandingBalanceExpiryMinutes\n    LocationCode\n    MaxSessionDuration\n    MaxDuration\n    SiteCategory\n  }\n  PollingExpiry\n  HasUpcomingEvents\n  AvailableLeaseRates {\n    __typename\n    LeaseRateID\n  }\n}\nfragment OpeningHoursInfo on OpeningHours {\n  __typename\n  FromTime\n  ToTime\n  IsHidden\n  DayOfTheWeek\n  CustomDate\n  OpeningHourType\n}\nfragment NodeInfo on Node {\n  __typename\n  Name\n  NodeID\n  SerialNumber\n  BLEAddress\n  HardwareID\n  TypeOfAccess: AccessType\n  LoopDetection\n  IsOnline\n  OfflineOnly\n  IsEnabled\n  LoopDetection\n  PreAuthEnabled\n  GateOpenSignal\n  GateCloseRelay\n  CommsMethod: CommunicationMethod\n  AndroidRssiThreshold\n  Attenuation\n  TxPower\n  ForceSessionlessAccess\n  LocationBasedAccess\n  ShowAccessButton\n  Beacons {\n    __typename\n    BeaconID\n    BeaconDeviceID\n    UniqueID\n    MacAddress\n    AndroidRssiThreshold\n  }\n}"
    )

    /**
     * Must match the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetSiteByID"
    }
  }
}
