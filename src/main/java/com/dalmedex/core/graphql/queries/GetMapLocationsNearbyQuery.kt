/*
 * Describes one GraphQL query that fetches the sites near a point, bounded by a latitude and
 * longitude box, optionally filtered by park type, and maps each result onto the SiteInfo
 * fragment. A request starts from the constructor arguments: variables() exposes them, and
 * composeRequestBody serialises them together with QUERY_DOCUMENT. A response comes back through
 * parse, which hands the bytes to SimpleOperationResponseParser. That parser calls
 * responseFieldMapper, which builds Data, then GetMapLocationsNearby for each list item, then
 * Fragments, which reads SiteInfo. The marshaller methods run the same chain in reverse, writing
 * each level back out through the RESPONSE_FIELDS array of its own companion.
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
import com.dalmedex.core.graphql.fragment.SiteInfo
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RemoveExplicitTypeArguments", "NestedLambdaShadowedImplicitParameter",
    "PropertyName", "RedundantVisibilityModifier", "RedundantUnitReturnType",
    "RemoveRedundantQualifierName", "RemoveExplicitTypeArguments", "UnusedImport", "CanBeVal")
/**
 * The six Double coordinates are always sent, while parkType is sent only when it is defined.
 * Because this is a data class, two queries with equal coordinates and an equal parkType Input
 * compare equal.
 */
data class GetMapLocationsNearbyQuery(
  val latitude: Double,
  val longitude: Double,
  val maximumLatitude: Double,
  val maximumLongitude: Double,
  val minimumLatitude: Double,
  val minimumLongitude: Double,
  val parkType: Input<String> = Input.absent()
) : Query<GetMapLocationsNearbyQuery.Data, GetMapLocationsNearbyQuery.Data, Operation.Variables> {
  /**
   * Returns the constant hash string, so every instance has the same id whatever its variables
   * are.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Always embeds the full query text and never asks for persisted-query handling, whatever the
   * caller's scalar adapters are.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Uses the same fixed flags as the overload above, and uses ScalarTypeAdapters.DEFAULT in place
   * of caller-supplied adapters.
   */
  override fun composeRequestBody(): ByteString =
      OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  /**
   * The only overload that lets the caller choose both flags, for example withQueryDocument =
   * false to send just the variables and the operation id.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString =
      OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = autoPersistQueries,
    withQueryDocument = withQueryDocument,
    scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * The byte-string and source overloads without adapters use ScalarTypeAdapters.DEFAULT. All four
   * overloads end in the BufferedSource version below.
   */
  override fun parse(byteString: ByteString): Response<GetMapLocationsNearbyQuery.Data> =
      parse(byteString, ScalarTypeAdapters.DEFAULT)

  override fun parse(source: BufferedSource): Response<GetMapLocationsNearbyQuery.Data> =
      parse(source, ScalarTypeAdapters.DEFAULT)

  /**
   * Copies the bytes into a fresh okio Buffer so that they can be read as a BufferedSource.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<GetMapLocationsNearbyQuery.Data> = parse(Buffer().write(byteString),
      scalarTypeAdapters)

  /**
   * The parser reads the JSON envelope and gets this operation's responseFieldMapper from the
   * `this` argument. This is how Data.invoke is reached.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<GetMapLocationsNearbyQuery.Data> = SimpleOperationResponseParser.parse(source,
      this, scalarTypeAdapters)

  /**
   * Builds the root Data object from the reader for the top-level fields.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<GetMapLocationsNearbyQuery.Data> =
      ResponseFieldMapper.invoke { GetMapLocationsNearbyQuery.Data(it) }

  /**
   * Data is both the raw and the wrapped type in the Query signature, so the parsed value is
   * passed back unchanged, including null.
   */
  override fun wrapData(data: GetMapLocationsNearbyQuery.Data?):
      GetMapLocationsNearbyQuery.Data? = data

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // The map always holds the six coordinate keys. With parkType = Input.absent() it has 6
    // entries, and with Input.fromNullable("x") it has 7, the last being "parkType" to "x".
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>("latitude" to latitude,
        "longitude" to longitude, "maximumLatitude" to maximumLatitude, "maximumLongitude" to
        maximumLongitude, "minimumLatitude" to minimumLatitude, "minimumLongitude" to minimumLongitude).apply {
      // An Input that is defined but holds null still adds the key, with a null value, so an
      // explicit null can be told apart from leaving the filter out.
      if (parkType.defined) {
        put("parkType", parkType.value)
      }
    }

    // Writes the same fields, under the same rule, as valueMap. The two methods must change
    // together or the JSON body and the map will disagree.
    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller {
        it.writeDouble("latitude", latitude)
        it.writeDouble("longitude", longitude)
        it.writeDouble("maximumLatitude", maximumLatitude)
        it.writeDouble("maximumLongitude", maximumLongitude)
        it.writeDouble("minimumLatitude", minimumLatitude)
        it.writeDouble("minimumLongitude", minimumLongitude)
        // With this guard, an absent parkType is left out of the request body entirely instead of
        // being written out.
        if (parkType.defined) {
          it.writeString("parkType", parkType.value)
        }
      }
    }
  }

  /**
   * Returns the single instance built at construction time, so repeated calls share one object.
   */
  override fun variables(): Operation.Variables = variables

  /**
   * The list itself and each item in it may be null, matching the nullable list field declared in
   * RESPONSE_FIELDS.
   */
  data class Data(
    val getMapLocationsNearby: List<GetMapLocationsNearby?>?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke {
      // If the list is null, value?.forEach writes nothing inside the list. A null item is passed
      // to writeObject as null. For example, [siteA, null] writes siteA's fields followed by a
      // null entry.
      it.writeList(RESPONSE_FIELDS[0], getMapLocationsNearby) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value?.marshaller())
        }
      }
    }

    companion object {
      /**
       * Each query argument is stored as a map with "kind" set to "Variable" that names the
       * variable to substitute. The limit argument is kept as the literal "1000", matching limit:
       * 1000 in QUERY_DOCUMENT. The true flag marks the field as optional.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forList("getMapLocationsNearby", "getMapLocationsNearby", mapOf<String,
            Any>("latitude" to mapOf<String, Any>("kind" to
            "Variable", "variableName" to "latitude"), "longitude" to mapOf<String, Any>("kind" to
            "Variable", "variableName" to "longitude"), "maximumLatitude" to mapOf<String, Any>("kind"
            to "Variable", "variableName" to "maximumLatitude"), "maximumLongitude" to
            mapOf<String, Any>("kind" to "Variable", "variableName" to
            "maximumLongitude"), "minimumLatitude" to mapOf<String, Any>("kind" to
            "Variable", "variableName" to "minimumLatitude"), "minimumLongitude" to
            mapOf<String, Any>("kind" to "Variable", "variableName" to "minimumLongitude"),
            "parkType" to mapOf<String, Any>("kind" to "Variable", "variableName" to
            "parkType"), "limit" to "1000"), true, null)
      )

      /**
       * Reads the list field and builds each object item through GetMapLocationsNearby.invoke. For
       * example, a response array of three site objects gives a Data whose list has three entries,
       * in the same order.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(reader.readList<GetMapLocationsNearby>(RESPONSE_FIELDS[0]) { reader ->
          reader.readObject<GetMapLocationsNearby> { reader ->
          GetMapLocationsNearby.invoke(reader)
        }
      })

      /**
       * Returns a mapper with the same behaviour as responseFieldMapper in the enclosing query.
       */
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }
    }
  }

  /**
   * __typename defaults to "Site", but when the object is parsed from a response it always takes
   * the value read from that response.
   */
  data class GetMapLocationsNearby(
    val __typename: String = "Site",
    val fragments: Fragments
  ) {
    /**
     * Writes __typename first and then lets the fragment write its own fields into the same
     * writer. The fragment's fields therefore sit beside __typename, not nested under it.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(it)
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * readString is followed by !!, so a response item without __typename throws a
       * NullPointerException here. Fragments then reads from the same reader, at the same object
       * level.
       */
      operator fun invoke(reader: ResponseReader): GetMapLocationsNearby =
          GetMapLocationsNearby(reader.readString(RESPONSE_FIELDS[0])!!, Fragments(reader))

      /**
       * Delegates to invoke, so a mapper obtained this way parses items exactly as Data.invoke
       * does.
       */
      fun Mapper(): ResponseFieldMapper<GetMapLocationsNearby> = ResponseFieldMapper.invoke {
          GetMapLocationsNearby.invoke(it)
      }
    }

    /**
     * Holds the fragment that is spread into each result item. SiteInfo is required and is never
     * null once parsing has succeeded.
     */
    data class Fragments(
      val siteInfo: SiteInfo
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke {
        // The marshaller is taken from SiteInfo itself, so the fields that get written are decided
        // by the SiteInfo class, not by this class.
        val __siteInfo = siteInfo.marshaller()
        it.writeFragment(__siteInfo)
      }

      companion object {
        /**
         * The fragment is keyed on "__typename" with no type conditions, so readFragment is tried
         * for every item.
         */
        private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          // The lambda parses the fragment fields from the same object reader that the enclosing
          // item uses.
          val siteInfo = reader.readFragment<SiteInfo>(RESPONSE_FIELDS[0]) { reader ->
            SiteInfo.invoke(reader)
          }

          // The !! makes a missing SiteInfo fail with a NullPointerException instead of producing
          // a partial item.
          return Fragments(
            siteInfo = siteInfo!!
          )
        }

        fun Mapper(): ResponseFieldMapper<Fragments> = ResponseFieldMapper.invoke { Fragments(it) }
      }
    }
  }

  companion object {
    /**
     * The value returned by operationId(). It is used as given and nothing in this class computes
     * it.
     */
    const val OPERATION_ID: String =
        "98a57e317e3d8913fcd06f54d11bb820686763681715cd6940625ffa62a4237a"

    /**
     * In the raw string, `${'$'}` produces a literal dollar sign for each GraphQL variable, and
     * trimMargin strips everything up to each leading pipe. The result is then minified once, when
     * the class loads. The SiteInfo, OpeningHoursInfo and NodeInfo fragment definitions are all
     * part of this one document because SiteInfo spreads the other two. Aliases such as
     * TypeOfAccess and CommsMethod set the keys that appear in the response.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """query GetMapLocationsNearby(${'$'}latitude: Float!, ${'$'}longitude: Float!, ${'$'}maximumLatitude: Float!, ${'$'}maximumLongitude: Float!, ${'$'}minimumLatitude: Float!, ${'$'}minimumLongitude: Float!, ${'$'}parkType: String) {
          |  getMapLocationsNearby(latitude: ${'$'}latitude, longitude: ${'$'}longitude, maximumLatitude: ${'$'}maximumLatitude, maximumLongitude: ${'$'}maximumLongitude, minimumLatitude: ${'$'}minimumLatitude, minimumLongitude: ${'$'}minimumLongitude, parkType: ${'$'}parkType, limit: 1000) {
          |    __typename
          |    ...SiteInfo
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
     * Supplies the name that name() reports for every instance of the query.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetMapLocationsNearby"
    }
  }
}
