/*
 * Sends one latitude and longitude pair to a GraphQL server and reads back three things: the zones
 * near that point, the assigned access group IDs and the current user's profile. Apollo gets the
 * document text, operation id, name and variables from the outer class, and composeRequestBody
 * turns them into the request. A response goes from parse through Data.Mapper, where each nested
 * type reads its own fields through its companion invoke(reader). Each type's RESPONSE_FIELDS
 * array is read by invoke and written by marshaller in the same index order, so the two stay
 * matched only while all three agree. Hitzone is polymorphic: which variant gets filled depends on
 * the returned __typename.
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
import com.dalmedex.core.graphql.fragment.CurrentUser

import java.io.IOException

import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Equality and hashing of a data class come from the primary constructor only, so two queries with
 * the same latitude and longitude compare equal. Both values become the query's only two
 * variables.
 */
data class GetAppLoadDataQuery(val latitude: Double, val longitude: Double) : Query<GetAppLoadDataQuery.Data, GetAppLoadDataQuery.Data, Operation.Variables> {
    /**
     * Returns the fixed OPERATION_ID constant unchanged. With autoPersistQueries the request body
     * composer can send this id to identify the operation.
     */
    override fun  operationId():  String  =  OPERATION_ID

    override fun  name():  OperationName  =  OPERATION_NAME

    override fun  queryDocument():  String  =  QUERY_DOCUMENT

    /**
     * The query is declared as Query<Data, Data, …>, so the parsed Data is already the type
     * callers use and is handed back unchanged, null included.
     */
    override fun  wrapData(data:  Data?):  Data?  =  data

    /**
     * Root entry point for reading: each parse overload ends in SimpleOperationResponseParser,
     * which reads the response through this mapper.
     */
    override fun  responseFieldMapper():  com.apollographql.apollo.api.internal.ResponseFieldMapper<Data>  =  Data.Mapper()

    override fun  variables():  Operation.Variables  =  variables

    @Throws(IOException::class)
    override fun  parse(source:  BufferedSource,  scalarTypeAdapters:  ScalarTypeAdapters):  Response<Data>  =  SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * A ByteString is copied into a fresh okio Buffer so that it can go through the BufferedSource
     * overload. An IOException from a failing or malformed source reaches the caller.
     */
    @Throws(IOException::class)
    override fun  parse(byteString:  ByteString,  scalarTypeAdapters:  ScalarTypeAdapters):  Response<Data>  =  parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * The overloads without adapters use ScalarTypeAdapters.DEFAULT. Here that is enough, because
     * every scalar in this query is a built-in type (String, Int, Float).
     */
    @Throws(IOException::class)
    override fun  parse(source:  BufferedSource):  Response<Data>  =  parse(source, ScalarTypeAdapters.DEFAULT)

    @Throws(IOException::class)
    override fun  parse(byteString:  ByteString):  Response<Data>  =  parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * By default the body carries the full minified document and does not use persisted-query
     * mode: autoPersistQueries is false and withQueryDocument is true.
     */
    override fun  composeRequestBody(scalarTypeAdapters:  ScalarTypeAdapters):  ByteString  =  OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

    override fun  composeRequestBody():  ByteString  =  OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)

    override fun  composeRequestBody(autoPersistQueries:  Boolean,  withQueryDocument:  Boolean,  scalarTypeAdapters:  ScalarTypeAdapters):  ByteString  =  OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // Builds a new map on each call. The keys must match the $latitude and $longitude names in
        // QUERY_DOCUMENT. Example: GetAppLoadDataQuery(10.5, 20.25) yields {latitude=10.5,
        // longitude=20.25}.
        override fun valueMap(): Map<String, Any?> {
            val result = mutableMapOf<String, Any?>()
            result["latitude"] = latitude
            result["longitude"] = longitude
            return result
        }

        // Writes both values as Doubles to match the document's Float! declarations. Both Kotlin
        // properties are non-null, so both are always written.
        override fun marshaller(): InputFieldMarshaller {
            return InputFieldMarshaller.invoke { writer ->
                writer.writeDouble("latitude", latitude)
                writer.writeDouble("longitude", longitude)
            }
        }
    }

    companion object {
        /**
         * Opaque fixed id, returned as it stands by operationId().
         */
        const val OPERATION_ID: String = "146370770e95299aaffb0faf1952d54c2b0dfe14fbe022f3a50de9ff2a2ef018"

        /**
         * Minified once, when the companion is initialised. It carries the CurrentUser fragment
         * definition next to the operation, because the ...CurrentUser spread needs it in the same
         * document. In the MultiHitzone branch, Points is aliased to MultiplePoints because the
         * two inline fragments select Points with different nesting depths. The alias gives each
         * depth its own response key, and AsMultiHitzone reads that key.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
        query GetAppLoadData(${'$'}latitude: Float!, ${'$'}longitude: Float!) {
          getZonesNearCoordinates(latitude: ${'$'}latitude, longitude: ${'$'}longitude) {
            __typename
            ZoneID
            SiteID
            Name
            BufferMeters
            Hitzone {
              __typename
              ... on SingleHitzone {
                Points
              }
              ... on MultiHitzone {
                MultiplePoints: Points
              }
            }
            Points {
              __typename
              Latitude
              Longitude
            }
          }
          getAssignedAccessGroupIDs
          getCurrentUser {
            __typename
            ...CurrentUser
          }
        }
        fragment CurrentUser on User {
          __typename
          UserID
          Email
          FirstName
          LastName
          Phone
          CountryCode
          LastUsedAppVersion
          IsAdmin
          IsCSAdmin
          AdminDashboardEnabled
          FeaturesPreview
          DebugEnabled
          MarketingEmailConsent
          AllowEntryNotifications
          SingleUseEntryCode
          HasEnforcementAccess
          HasAttendantAccess
          HasAzureADAccount
          UsageDisclaimerAcceptedOn
          Preferences {
            __typename
            SessionOpenReminders
            SessionCloseReminders
          }
          Vehicles {
            __typename
            VehicleID
            IsPrimaryVehicle
            Numberplate {
              __typename
              NumberplateID
              Numberplate
              CountryCode
              StateCode
              ANPREnabled
            }
          }
          Numberplates {
            __typename
            NumberplateID
            Numberplate
            CountryCode
            StateCode
            ANPREnabled
          }
          UnpaidPaymentSummary {
            __typename
            ParkingSessions {
              __typename
              ParkingSessionID
              FinalFee
            }
            LeasePayments {
              __typename
              LeasePaymentID
              Fee
            }
            UserLeases {
              __typename
              UserLeaseID
              CancelFee
            }
            TotalUnpaid
            TotalPayments
          }
          UnpaidPaymentSummaryV2 {
            __typename
            TotalUnpaid
            TotalPayments
            CountryCode
            Currency
          }
          DefaultPaymentOption {
            __typename
            PaymentOptionID
            CardNumberPreview
            CreditCardType
            CanRemove
            AdvamAUToken
            AdvamNZToken
            IsAdvamAUTokenized
            IsAdvamNZTokenized
          }
          PaymentOptions {
            __typename
            PaymentOptionID
            CardNumberPreview
            CreditCardType
            CanRemove
            IsDefault
            AdvamAUToken
            AdvamNZToken
            IsAdvamAUTokenized
            IsAdvamNZTokenized
          }
          EventPasses {
            __typename
            EventPassID
            Code
            Status
            QRCode
            Sites {
              __typename
              Currency
              SiteID
              Name
            }
            Group {
              __typename
              OrganizationAccessGroupID
              Name
              AllowMultiEntry
            }
            Event {
              __typename
              EventID
              Name
              StartTimestamp
              EndTimestamp
              Brand {
                __typename
                IconLogo
              }
              EventSeries {
                __typename
                EventSeriesID
                Name
              }
            }
            HasCheckInHistory
          }
          Country
          State
          PreferredContactMethod
          AgreedToTC
          MailingLists {
            __typename
            id
            mailingListType
          }
          CanMigrate
          PhonePrefix
          RemoteAccess {
            __typename
            SiteID
          }
        }
    """.trimIndent())

        /**
         * Must equal the name after the query keyword in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name() = "GetAppLoadData"
        }
    }

    // Shared contract of the SingleHitzone / MultiHitzone fragment variants
    interface HitzoneSingleOrMulti {
        /**
         * Writes only the variant's own fields. Hitzone passes the result to writeFragment, so
         * those fields land in the enclosing Hitzone object.
         */
        fun marshaller(): ResponseFieldMarshaller
    }

    /**
     * Root response object. All three fields are nullable, so a missing or null top-level field
     * becomes null here instead of failing the parse.
     */
    data class Data(
        val getZonesNearCoordinates: List<GetZonesNearCoordinate?>?,
        val getAssignedAccessGroupIDs: List<Int?>?,
        val getCurrentUser: GetCurrentUser?
    ) : Operation.Data {
        /**
         * Writes the fields in the order of RESPONSE_FIELDS. A null zone entry goes to writeObject
         * as null, and a null list gives the item lambda nothing to iterate.
         */
        override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeList(RESPONSE_FIELDS[0], getZonesNearCoordinates) { value, listItemWriter -> value?.forEach { listItemWriter.writeObject(it?.marshaller()) } }
                writer.writeList(RESPONSE_FIELDS[1], getAssignedAccessGroupIDs) { value, listItemWriter -> value?.forEach { item -> listItemWriter.writeInt(item) } }
                writer.writeObject(RESPONSE_FIELDS[2], getCurrentUser?.marshaller())
            }
        }

        companion object {
            /**
             * Index 0 carries arguments that point to operation variables by name ("kind" to
             * "Variable"), not to literal values. They are therefore resolved against variables()
             * and must keep the names latitude and longitude. All three fields are flagged
             * optional, matching the nullable properties.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forList("getZonesNearCoordinates", "getZonesNearCoordinates", mapOf<String, Any?>("latitude" to (mapOf<String, Any?>("kind" to "Variable", "variableName" to "latitude")), "longitude" to (mapOf<String, Any?>("kind" to "Variable", "variableName" to "longitude"))), true, null),

                ResponseField.forList("getAssignedAccessGroupIDs", "getAssignedAccessGroupIDs", null, true, null),

                ResponseField.forObject("getCurrentUser", "getCurrentUser", null, true, null)
            )

            /**
             * Reads the fields in index order. Each zone element is read as a nested object by
             * GetZonesNearCoordinate.invoke, and each access group ID is read with readInt. The
             * user object is read by GetCurrentUser.invoke.
             */
            operator fun invoke(reader: ResponseReader): Data {
                return Data(
                    getZonesNearCoordinates = reader.readList<GetZonesNearCoordinate>(RESPONSE_FIELDS[0]) { reader ->
                        reader.readObject<GetZonesNearCoordinate>() { reader ->
                            GetZonesNearCoordinate.invoke(reader)
                        }
                    },

                    getAssignedAccessGroupIDs = reader.readList<Int>(RESPONSE_FIELDS[1]) { reader -> reader.readInt() },

                    getCurrentUser = reader.readObject<GetCurrentUser>(RESPONSE_FIELDS[2]) { reader ->
                        GetCurrentUser.invoke(reader)
                    }
                )
            }

            /**
             * Adapts invoke to Apollo's ResponseFieldMapper interface. responseFieldMapper()
             * returns a new one on each call.
             */
            fun Mapper(): com.apollographql.apollo.api.internal.ResponseFieldMapper<Data> {
                return com.apollographql.apollo.api.internal.ResponseFieldMapper { reader ->
                    Data.invoke(reader)
                }
            }
        }
    }

    /**
     * One zone near the queried point. zoneID and points are non-null, and the other fields may be
     * null. The __typename default applies only when an instance is built by hand; invoke always
     * passes the value it read.
     */
    data class GetZonesNearCoordinate(
        val __typename: String = "Zone",
        val zoneID: Int,
        val siteID: Int?,
        val name: String?,
        val bufferMeters: Int?,
        val hitzone: Hitzone?,
        val points: List<Point?>
    ) {
        /**
         * Writes the seven fields in RESPONSE_FIELDS order. A null hitzone becomes
         * writeObject(null), and a null point element is passed on as a null object.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeInt(RESPONSE_FIELDS[1], zoneID)
                writer.writeInt(RESPONSE_FIELDS[2], siteID)
                writer.writeString(RESPONSE_FIELDS[3], name)
                writer.writeInt(RESPONSE_FIELDS[4], bufferMeters)
                writer.writeObject(RESPONSE_FIELDS[5], hitzone?.marshaller())
                writer.writeList(RESPONSE_FIELDS[6], points) { value, listItemWriter -> value?.forEach { listItemWriter.writeObject(it?.marshaller()) } }
            }
        }

        companion object {
            /**
             * The optional flag (fourth argument) is false only for __typename, ZoneID and Points.
             * These are the fields that invoke unwraps with !!.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),

                ResponseField.forInt("ZoneID", "ZoneID", null, false, null),

                ResponseField.forInt("SiteID", "SiteID", null, true, null),

                ResponseField.forString("Name", "Name", null, true, null),

                ResponseField.forInt("BufferMeters", "BufferMeters", null, true, null),

                ResponseField.forObject("Hitzone", "Hitzone", null, true, null),

                ResponseField.forList("Points", "Points", null, false, null)
            )

            /**
             * A null or absent ZoneID or Points throws NullPointerException and aborts the whole
             * parse. A null SiteID, Name, BufferMeters or Hitzone only leaves that property null.
             * Example: {"ZoneID":7,"SiteID":null,...} gives zoneID=7 and siteID=null. Elements
             * inside Points may still be null.
             */
            operator fun invoke(reader: ResponseReader): GetZonesNearCoordinate {
                return GetZonesNearCoordinate(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,

                    zoneID = reader.readInt(RESPONSE_FIELDS[1])!!,

                    siteID = reader.readInt(RESPONSE_FIELDS[2]),

                    name = reader.readString(RESPONSE_FIELDS[3]),

                    bufferMeters = reader.readInt(RESPONSE_FIELDS[4]),

                    hitzone = reader.readObject<Hitzone>(RESPONSE_FIELDS[5]) { reader ->
                        Hitzone.invoke(reader)
                    },

                    points = reader.readList<Point>(RESPONSE_FIELDS[6]) { reader ->
                        reader.readObject<Point>() { reader ->
                            Point.invoke(reader)
                        }
                    }!!
                )
            }

            /**
             * Lets a zone be read on its own through the ResponseFieldMapper interface.
             */
            fun Mapper(): com.apollographql.apollo.api.internal.ResponseFieldMapper<GetZonesNearCoordinate> {
                return com.apollographql.apollo.api.internal.ResponseFieldMapper { reader ->
                    GetZonesNearCoordinate.invoke(reader)
                }
            }
        }
    }

    /**
     * Holds no user fields of its own except __typename. Everything else is read through the
     * CurrentUser fragment, which is kept in fragments.
     */
    data class GetCurrentUser(
        val __typename: String = "User",
        val fragments: Fragments
    ) {
        /**
         * Writes __typename, then lets the fragment write its fields into the same writer.
         * CurrentUser's fields therefore sit beside __typename in one object, not in a nested one.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                fragments.marshaller().marshal(writer)
            }
        }

        /**
         * Wraps the named fragment spread. currentUser is non-null, so a user object always
         * carries a parsed CurrentUser.
         */
        data class Fragments(
            val currentUser: CurrentUser
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller { writer ->
                    writer.writeFragment(currentUser.marshaller())
                }
            }

            companion object {
                /**
                 * This fragment field has no type conditions, so the fragment is read whatever
                 * __typename the user object reports.
                 */
                private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", null)
                )

                /**
                 * Reads the fragment from the same reader as the enclosing user object. If
                 * readFragment yields null, the !! throws NullPointerException and the parse
                 * fails.
                 */
                operator fun invoke(reader: ResponseReader): Fragments {
                    return Fragments(
                        currentUser = reader.readFragment<CurrentUser>(RESPONSE_FIELDS[0]) { reader ->
                            CurrentUser.invoke(reader)
                        }!!
                    )
                }

                fun Mapper(): com.apollographql.apollo.api.internal.ResponseFieldMapper<Fragments> {
                    return com.apollographql.apollo.api.internal.ResponseFieldMapper { reader ->
                        Fragments.invoke(reader)
                    }
                }
            }
        }

        /**
         * Only index 0 is used, by invoke and by marshaller, for the non-optional __typename.
         */
        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),

                ResponseField.forString("__typename", "__typename", null, false, null)
            )

            /**
             * Reads __typename first, then builds Fragments from the same reader, so both take
             * their values from one user object.
             */
            operator fun invoke(reader: ResponseReader): GetCurrentUser {
                return GetCurrentUser(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    fragments = Fragments.invoke(reader)
                )
            }

            fun Mapper(): com.apollographql.apollo.api.internal.ResponseFieldMapper<GetCurrentUser> {
                return com.apollographql.apollo.api.internal.ResponseFieldMapper { reader ->
                    GetCurrentUser.invoke(reader)
                }
            }
        }
    }

    /**
     * The SingleHitzone variant. Points is a list of numeric lists, for example
     * [[1.0,2.0],[3.0,4.0]]. Nulls are allowed for the outer list, each inner list and each
     * number.
     */
    data class AsSingleHitzone(
        val __typename: String = "SingleHitzone",
        val points: List<List<Double?>?>?
    ) : HitzoneSingleOrMulti {
        /**
         * A nested writeList writes each inner list, and the inner lambda's value and
         * listItemWriter shadow the outer ones. Null numbers are passed to writeDouble as null.
         */
        override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeList(RESPONSE_FIELDS[1], points) { value, listItemWriter -> value?.forEach { singleItem -> listItemWriter.writeList(singleItem) { value, listItemWriter -> value?.forEach { singleItem -> listItemWriter.writeDouble(singleItem) } } } }
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),

                ResponseField.forList("Points", "Points", null, true, null)
            )

            /**
             * Reads the two-level list item by item. Example: [[1.0,2.0]] gives points =
             * listOf(listOf(1.0, 2.0)). A null Points gives null and does not throw.
             */
            operator fun invoke(reader: ResponseReader): AsSingleHitzone {
                return AsSingleHitzone(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,

                    points = reader.readList<List<Double?>>(RESPONSE_FIELDS[1]) { reader -> reader.readList<Double>() { reader -> reader.readDouble() } }
                )
            }

            fun Mapper(): com.apollographql.apollo.api.internal.ResponseFieldMapper<AsSingleHitzone> {
                return com.apollographql.apollo.api.internal.ResponseFieldMapper { reader ->
                    AsSingleHitzone.invoke(reader)
                }
            }
        }
    }

    /**
     * The MultiHitzone variant. It has one more level of nesting than AsSingleHitzone, and it is
     * stored under the MultiplePoints alias from the document.
     */
    data class AsMultiHitzone(
        val __typename: String = "MultiHitzone",
        val multiplePoints: List<List<List<Double?>?>?>?
    ) : HitzoneSingleOrMulti {
        override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeList(RESPONSE_FIELDS[1], multiplePoints) { value, listItemWriter -> value?.forEach { singleItem -> listItemWriter.writeList(singleItem) { value, listItemWriter -> value?.forEach { singleItem -> listItemWriter.writeList(singleItem) { value, listItemWriter -> value?.forEach { singleItem -> listItemWriter.writeDouble(singleItem) } } } } } }
            }
        }

        companion object {
            /**
             * The response name "MultiplePoints" is the alias that the reader looks up in the
             * response. The field name "Points" is the schema field behind it.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),

                ResponseField.forList("MultiplePoints", "Points", null, true, null)
            )

            /**
             * Reads three nested list levels. Example: [[[1.0,2.0]],[[3.0,4.0],[5.0,6.0]]] yields
             * two groups, the first holding one numeric list and the second holding two.
             */
            operator fun invoke(reader: ResponseReader): AsMultiHitzone {
                return AsMultiHitzone(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,

                    multiplePoints = reader.readList<List<List<Double?>?>>(RESPONSE_FIELDS[1]) { reader -> reader.readList<List<Double?>>() { reader -> reader.readList<Double>() { reader -> reader.readDouble() } } }
                )
            }

            fun Mapper(): com.apollographql.apollo.api.internal.ResponseFieldMapper<AsMultiHitzone> {
                return com.apollographql.apollo.api.internal.ResponseFieldMapper { reader ->
                    AsMultiHitzone.invoke(reader)
                }
            }
        }
    }

    /**
     * Polymorphic hitzone. At most one variant is filled, because the two type conditions name
     * different types. If __typename matches neither name, both variants are null.
     */
    data class Hitzone(
        val __typename: String = "SingleOrMulti",
        val asSingleHitzone: AsSingleHitzone?,
        val asMultiHitzone: AsMultiHitzone?
    ) {
        /**
         * Writes __typename, then hands each variant to writeFragment. The variant that is absent
         * goes in as a null marshaller.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeFragment(asSingleHitzone?.marshaller())
                writer.writeFragment(asMultiHitzone?.marshaller())
            }
        }

        companion object {
            /**
             * Indices 1 and 2 each carry a type condition that is checked against the object's
             * __typename. The condition decides whether readFragment builds that variant or
             * returns null.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),

                ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("SingleHitzone")))),

                ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("MultiHitzone"))))
            )

            /**
             * Example: "__typename":"MultiHitzone" gives asSingleHitzone=null, and asMultiHitzone
             * is built from the MultiplePoints key. A null __typename throws NullPointerException.
             */
            operator fun invoke(reader: ResponseReader): Hitzone {
                return Hitzone(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,

                    asSingleHitzone = reader.readFragment<AsSingleHitzone>(RESPONSE_FIELDS[1]) { reader ->
                        AsSingleHitzone.invoke(reader)
                    },

                    asMultiHitzone = reader.readFragment<AsMultiHitzone>(RESPONSE_FIELDS[2]) { reader ->
                        AsMultiHitzone.invoke(reader)
                    }
                )
            }

            fun Mapper(): com.apollographql.apollo.api.internal.ResponseFieldMapper<Hitzone> {
                return com.apollographql.apollo.api.internal.ResponseFieldMapper { reader ->
                    Hitzone.invoke(reader)
                }
            }
        }
    }

    /**
     * One point of a zone outline. All three properties are non-null.
     */
    data class Point(
        val __typename: String = "GeoPoint",
        val latitude: Double,
        val longitude: Double
    ) {
        /**
         * Writes __typename, Latitude and Longitude in RESPONSE_FIELDS order. Both doubles are
         * always present.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeDouble(RESPONSE_FIELDS[1], latitude)
                writer.writeDouble(RESPONSE_FIELDS[2], longitude)
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),

                ResponseField.forDouble("Latitude", "Latitude", null, false, null),

                ResponseField.forDouble("Longitude", "Longitude", null, false, null)
            )

            /**
             * Each field is unwrapped with !!, so a null or absent Latitude or Longitude throws
             * NullPointerException during parsing. Example: {"Latitude":1.5,"Longitude":2.5} gives
             * Point(latitude=1.5, longitude=2.5).
             */
            operator fun invoke(reader: ResponseReader): Point {
                return Point(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,

                    latitude = reader.readDouble(RESPONSE_FIELDS[1])!!,

                    longitude = reader.readDouble(RESPONSE_FIELDS[2])!!
                )
            }

            /**
             * Lets one point be read on its own through the ResponseFieldMapper interface.
             */
            fun Mapper(): com.apollographql.apollo.api.internal.ResponseFieldMapper<Point> {
                return com.apollographql.apollo.api.internal.ResponseFieldMapper { reader ->
                    Point.invoke(reader)
                }
            }
        }
    }
}
