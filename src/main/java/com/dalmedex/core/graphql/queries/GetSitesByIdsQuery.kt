/*
 * Defines a GraphQL query that fetches several sites by their numeric ids, optionally passing a
 * latitude and longitude, and turns the JSON reply into typed Kotlin objects. The constructor
 * arguments feed the variables object, which both builds a plain map and writes the request's
 * variables. composeRequestBody joins those variables with the query text. On the way back, the
 * parse overloads hand the bytes to Apollo's parser, which calls Data.Mapper, then GetSitesById
 * and Fragments, so each returned site is read into the shared SiteInfo fragment. Instances hold
 * no mutable state, so one query object can be reused for any number of requests.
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

import java.io.IOException

import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Only siteIds is required. The two coordinates default to Input.absent(), so callers that leave
 * them out send no latitude or longitude variable at all, not an explicit null.
 */
data class GetSitesByIdsQuery(
  val siteIds: List<Int>,
  val latitude: Input<Double> = Input.absent(),
  val longitude: Input<Double> = Input.absent()
) : Query<GetSitesByIdsQuery.Data, GetSitesByIdsQuery.Data, Operation.Variables> {
  /**
   * Returns the fixed hash-like constant from the companion. It is passed to the request composer
   * along with the query text.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Response data and the wrapped data are the same type here, so the parsed Data is returned
   * unchanged and null stays null.
   */
  override fun wrapData(`data`: Data?): Data? = data

  /**
   * A new mapper is built on each call. It reads the whole response through Data.invoke.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = Data.Mapper()

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Marked transient so the anonymous variables object is left out of Java serialization. It is
   * rebuilt from the constructor properties when the query is constructed.
   */
  @Transient
  private val variables = object : Operation.Variables() {
    // Builds a fresh map on every call, with siteIds always present. For example,
    // GetSitesByIdsQuery(listOf(3, 7), latitude = Input.fromNullable(1.5)) gives {siteIds=[3, 7],
    // latitude=1.5} and has no longitude key.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["siteIds"] = siteIds
      // The check is whether the value was defined, not whether it is non-null. An Input that is
      // present but holds null still adds a key that maps to null.
      if (latitude.defined) {
        result["latitude"] = latitude.value
      }
      if (longitude.defined) {
        result["longitude"] = longitude.value
      }
      return result
    }

    // Writes the same variables as valueMap in the same conditional way, so the JSON request body
    // and the map stay in step. Change both together if a variable is added.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller {
      // The list is written item by item as ints. An empty siteIds list is still sent, as an empty
      // JSON array, because the query document declares the variable as a non-null [Int]! list.
      it.writeList("siteIds") { listItemWriter ->
        for (__item in siteIds) {
          listItemWriter.writeInt(__item)
        }
      }
      if (latitude.defined) {
        it.writeDouble("latitude", latitude.value)
      }
      if (longitude.defined) {
        it.writeDouble("longitude", longitude.value)
      }
    }
  }

  override fun variables(): Operation.Variables = variables

  /**
   * Main parse entry. The overloads below all funnel into it, and Apollo's parser uses
   * responseFieldMapper to build Data from the stream.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Same as above, using Apollo's default scalar adapters.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  /**
   * Copies the ByteString into a new okio Buffer so it can be read as a BufferedSource by the
   * overload above.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Always sends the full query text and never uses automatic persisted queries. Callers that need
   * other settings should use the three-argument overload.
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

  /**
   * Passes the caller's flags straight to the composer. With withQueryDocument false, the server
   * only sees the operation id and variables.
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
   * Root of the reply. Both the list and each of its entries may be null, which matches the
   * optional list field declared below.
   */
  data class Data(
    val getSitesByIds: List<GetSitesById?>?
  ) : Operation.Data {
    // Writes the list back out in response form. A null entry is written through writeObject(null)
    // so the list keeps its positions.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeList(RESPONSE_FIELDS[0], getSitesByIds) { value, listItemWriter -> value?.forEach { listItemWriter.writeObject(it?.marshaller()) } }
    }

    companion object {
      /**
       * Tells the reader which JSON key to read and which arguments map to which variables. The
       * three arguments are tied by name to the keys written by the variables object.
       */
      private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forList(
              responseName = "getSitesByIds", 
              fieldName = "getSitesByIds", 
              arguments = mapOf(
                  "siteIds" to mapOf(
                    "kind" to "Variable", 
                    "variableName" to "siteIds"),
                  "latitude" to mapOf(
                    "kind" to "Variable", 
                    "variableName" to "latitude"),
                  "longitude" to mapOf(
                    "kind" to "Variable", 
                    "variableName" to "longitude")
                   ), 
              optional = true, 
              conditions = null
          )
      )

      /**
       * Reads the getSitesByIds list and turns each object element into a GetSitesById. The list
       * itself is returned as null when the response has no value for it.
       */
      operator fun invoke(reader: ResponseReader): Data {
        val getSitesByIds = reader.readList<GetSitesById>(RESPONSE_FIELDS[0]) {
          it.readObject<GetSitesById> {
            GetSitesById.invoke(it)
          }
        }
        return Data(
            getSitesByIds = getSitesByIds
          )
      }

      /**
       * The mapper used by responseFieldMapper. Like the other Mapper functions in this file, it
       * just hands the reader to the matching invoke.
       */
      fun Mapper() = object : ResponseFieldMapper<Data> {
        override fun map(responseReader: ResponseReader) = invoke(responseReader)
      }
    }
  }

  /**
   * One site from the reply. It keeps the reported type name next to the SiteInfo fragment holding
   * all site fields; the name defaults to "Site" when built directly.
   */
  data class GetSitesById(
    val __typename: String = "Site",
    val fragments: Fragments
  ) {
    /**
     * Writes __typename first and then lets the fragment add its own fields to the same writer.
     * The result is a single flat object, not a nested one.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(it)
    }

    /**
     * Holds the fragments that were spread into this selection. The query document spreads only
     * SiteInfo here.
     */
    data class Fragments(
      val siteInfo: SiteInfo
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
        // writeFragment merges SiteInfo's fields into the enclosing object's writer rather than
        // under a separate key.
        it.writeFragment(siteInfo.marshaller())
      }

      companion object {
        /**
         * The fragment field is keyed on __typename and has no type conditions, so it is read for
         * every site object.
         */
        private val RESPONSE_FIELDS = arrayOf(
            ResponseField.forFragment(
                responseName = "__typename", 
                fieldName = "__typename", 
                conditions = null
            )
        )

        /**
         * Reads SiteInfo from the same reader as the outer object. The !! throws a
         * NullPointerException if the reader yields no fragment for an entry.
         */
        operator fun invoke(reader: ResponseReader): Fragments = reader.run {
          val siteInfo = readFragment<SiteInfo>(RESPONSE_FIELDS[0]) {
            SiteInfo(it)
          }!!
          Fragments(
            siteInfo = siteInfo
          )
        }

        fun Mapper() = object : ResponseFieldMapper<Fragments> {
          override fun map(responseReader: ResponseReader) = invoke(responseReader)
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forString(
              responseName = "__typename", 
              fieldName = "__typename", 
              arguments = null, 
              optional = false, 
              conditions = null
          ),
          ResponseField.forString(
              responseName = "__typename", 
              fieldName = "__typename", 
              arguments = null, 
              optional = false, 
              conditions = null
          )
      )

      /**
       * Reads the required __typename first and fails with !! if it is missing. Fragments is then
       * read from this same reader, so the SiteInfo fields come from the same JSON object.
       */
      operator fun invoke(reader: ResponseReader): GetSitesById = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val fragments = Fragments.invoke(reader)
        GetSitesById(
          __typename = __typename,
          fragments = fragments
        )
      }

      fun Mapper() = object : ResponseFieldMapper<GetSitesById> {
        override fun map(responseReader: ResponseReader) = invoke(responseReader)
      }
    }
  }

  companion object {
    const val OPERATION_ID: String =
        "7d743361f3a77b4fd624dfe7183c74002aec284ece912f7c1b882d02610361ee"

    /**
     * Built once when the class loads. The raw string uses ${'$'} to produce literal $ signs for
     * the GraphQL variables, trimIndent removes the Kotlin indentation, and the minifier then
     * compacts the text that is sent as the query. The operation name, variable names and field
     * arguments here must match OPERATION_NAME, the variables object and RESPONSE_FIELDS.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
      query GetSitesByIds(${'$'}siteIds: [Int]!, ${'$'}latitude: Float, ${'$'}longitude: Float) {
        getSitesByIds(siteIds: ${'$'}siteIds, latitude: ${'$'}latitude, longitude: ${'$'}longitude) {
          __typename
          ...SiteInfo
        }
      }
      fragment SiteInfo on Site {
        __typename
        SiteID
        Name
        Description
        TnCs
        Address
        Latitude
        Longitude
        Timezone
        IsUnaffiliated
        StreetViewRotation
        PreviewFee
        PreviewFeeDuration
        IsOpen
        NextClosingTime
        HasLeaseParking
        HasCasualParking
        HasPublicAccess
        HasSessionlessAccess
        Country
        Currency
        Distance
        DistanceFormatted
        SiteType
        MaximumCapacity
        IsOperational
        ShowBookingAvailability
        Has2FA
        PermitRadius
        PermitExpiry
        UseCustomImages
        Images
        UserHasRemoteAccess
        EnquiryEmail
        EnquiryPhone
        SecureParkingExternalID
        BillingDetails {
          __typename
          ConvenienceFeeBlocks {
            __typename
            Min
            Max
            Fee
          }
          UserPaysCreditCardFee
        }
        OpeningHours {
          __typename
          ...OpeningHoursInfo
        }
        SpecialOpeningHours {
          __typename
          ...OpeningHoursInfo
        }
        Instructions {
          __typename
          Type
          Title
          Instruction
          InstructionOrder
        }
        Rates {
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
          AvailableDates {
            __typename
            StartFormattedLong
            EndFormattedLong
          }
        }
        Lanes {
          __typename
          Node1Status
          Node2Status
          Node1 {
            __typename
            ...NodeInfo
          }
          Node2 {
            __typename
            ...NodeInfo
          }
          Name
          LaneID
          IsReversible
        }
        SecureCarPark {
          __typename
          Products {
            __typename
            Name
            Description
            Category
            FromRate
            OnlineStatus
            Rates {
              __typename
              Name
              IsMultiDay
              Configurations {
                __typename
                UsageDays
                Availability
                EntrySchedule {
                  __typename
                  StartTime
                  EndTime
                  StartNextDay
                  EndNextDay
                }
                ExitSchedule {
                  __typename
                  StartTime
                  EndTime
                  StartNextDay
                  EndNextDay
                }
                TierUnit
                Tiers {
                  __typename
                  Description
                  RangeFrom
                  RangeTo
                  DriveUpRate
                  PreBookRate
                }
              }
            }
          }
          Categories {
            __typename
            Type
            Name
            Description
          }
          Policy {
            __typename
            MinBooking
            MinBookingAmend
            MaxAdvanceBookingDays
          }
          MaximumHeight
        }
        Configuration {
          __typename
          SiteConfigurationID
          HasLPRPayAfterExit
          HasLPRPayOnExit
          HasLPRPayOnEntry
          HasLPRPayAutomatically
          OutstandingBalanceExpiryMinutes
          LocationCode
          MaxSessionDuration
          MaxDuration
          SiteCategory
        }
        PollingExpiry
        HasUpcomingEvents
        AvailableLeaseRates {
          __typename
          LeaseRateID
        }
      }
      fragment OpeningHoursInfo on OpeningHours {
        __typename
        FromTime
        ToTime
        IsHidden
        DayOfTheWeek
        CustomDate
        OpeningHourType
      }
      fragment NodeInfo on Node {
        __typename
        Name
        NodeID
        SerialNumber
        BLEAddress
        HardwareID
        TypeOfAccess: AccessType
        LoopDetection
        IsOnline
        OfflineOnly
        IsEnabled
        LoopDetection
        PreAuthEnabled
        GateOpenSignal
        GateCloseRelay
        CommsMethod: CommunicationMethod
        AndroidRssiThreshold
        Attenuation
        TxPower
        ForceSessionlessAccess
        LocationBasedAccess
        ShowAccessButton
        Beacons {
          __typename
          BeaconID
          BeaconDeviceID
          UniqueID
          MacAddress
          AndroidRssiThreshold
        }
      }
      """.trimIndent()
        )

    /**
     * Must equal the operation name inside QUERY_DOCUMENT, GetSitesByIds, because it is sent next
     * to that document in the request.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetSitesByIds"
    }
  }
}
