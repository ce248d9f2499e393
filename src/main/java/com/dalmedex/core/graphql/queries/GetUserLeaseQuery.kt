/*
 * Defines one GraphQL query that fetches a single user lease. It binds up to three optional lookup
 * arguments as variables and turns the JSON reply into nested immutable Kotlin data classes.
 * Sending goes through composeRequestBody, which serialises the query text and the variables
 * produced by the private variables object. Receiving goes through the parse overloads, which all
 * funnel into SimpleOperationResponseParser and then into Data.invoke. Each nested class keeps a
 * private RESPONSE_FIELDS table whose indices are shared by its invoke reader and its marshaller
 * writer, so those three places must change together, and the selection set in QUERY_DOCUMENT must
 * list every field the tables expect.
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
import com.dalmedex.core.graphql.type.CustomType
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Equality and hashCode of the query cover only the three Input arguments, because variables is
 * declared in the body rather than in the constructor. Every argument defaults to Input.absent(),
 * so a query built with no arguments sends none of the three variables.
 */
data class GetUserLeaseQuery(
    val userLeaseId: Input<Int> = Input.absent(),
    val bookingId: Input<String> = Input.absent(),
    val bookingDetailId: Input<String> = Input.absent()
) : Query<GetUserLeaseQuery.Data, GetUserLeaseQuery.Data, Operation.Variables> {
    /**
     * Returns the constant identifier from the companion object; it does not depend on the
     * argument values, so every instance of this query reports the same id.
     */
    override fun operationId(): String = OPERATION_ID

    /**
     * Returns the text minified once when the companion initialises, so this call does no string
     * work.
     */
    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * The name reported here, "GetUserLease", matches the operation name written in
     * QUERY_DOCUMENT; renaming one without the other would make them disagree.
     */
    override fun name(): OperationName = OPERATION_NAME

    /**
     * Hands out the single Variables object created with this instance; its maps are rebuilt from
     * the Input fields on every call rather than stored.
     */
    override fun variables(): Operation.Variables = variables

    /**
     * Data is both the raw and the wrapped type of this query, so wrapping is the identity and a
     * null reply stays null.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * Core parse path that the other three overloads end in: reads the response body from the
     * source with the given scalar adapters and maps its data through this query's
     * responseFieldMapper. The TIMESTAMP and NUMBERPLATEVALUE fields are decoded by whatever
     * adapters are passed here, and read failures surface as IOException.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
            Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Wraps the bytes in a fresh okio Buffer so the ByteString form can reuse the BufferedSource
     * overload above.
     */
    @Throws(IOException::class)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
            Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * Convenience overload using ScalarTypeAdapters.DEFAULT, so the custom scalar fields get only
     * the handling the default adapter set gives them.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource): Response<Data> = parse(source,
            ScalarTypeAdapters.DEFAULT)

    /**
     * Chains ByteString to Buffer to BufferedSource and on to the adapter-taking overload, again
     * with the default adapters.
     */
    @Throws(IOException::class)
    override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
            ScalarTypeAdapters.DEFAULT)

    /**
     * Builds the request body with the full query document and with automatic persisted queries
     * turned off, so the body always carries the complete query text alongside the variables.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
            OperationRequestBodyComposer.compose(
                    operation = this,
                    autoPersistQueries = false,
                    withQueryDocument = true,
                    scalarTypeAdapters = scalarTypeAdapters
            )

    /**
     * Same as the one-argument overload above with ScalarTypeAdapters.DEFAULT; the three variables
     * here are plain Int and String values, so no custom adapter is needed to write them.
     */
    override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

    /**
     * Passes both flags straight to the composer. For example, autoPersistQueries = true with
     * withQueryDocument = false asks the composer for a body that omits the query text.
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
     * Produces a new mapper on each call that reads the root of the response with Data.invoke; it
     * behaves the same as Data.Mapper().
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data.invoke(it) }

    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // Builds the plain map of variable values, keyed by the names used in QUERY_DOCUMENT.
        // Example: GetUserLeaseQuery(userLeaseId = Input.fromNullable(42)) yields {"userLeaseId":
        // 42}, and the two booking keys are left out because those inputs are absent.
        override fun valueMap(): Map<String, Any?> {
            // mutableMapOf keeps insertion order, so present keys appear as userLeaseId,
            // bookingId, bookingDetailId, following the three checks below.
            val result: MutableMap<String, Any?> = mutableMapOf()
            userLeaseId.apply {
                // Only defined inputs are added. A defined Input holding null still creates the
                // key with a null value, so the variable is sent as an explicit null rather than
                // left out.
                if (defined) {
                    result["userLeaseId"] = userLeaseId.value
                }
            }
            bookingId.apply {
                if (defined) {
                    // Key strings must equal the variable names in QUERY_DOCUMENT and in the
                    // argument maps of Data.RESPONSE_FIELDS; a mismatch would leave the query's
                    // variable without a value from this map.
                    result["bookingId"] = bookingId.value
                }
            }
            bookingDetailId.apply {
                if (defined) {
                    result["bookingDetailId"] = bookingDetailId.value
                }
            }
            return result
        }

        // Writes the same variables as valueMap, using typed writes so userLeaseId goes out as an
        // Int and the two booking ids as Strings. Skipping undefined inputs here in the same way
        // keeps this output in step with valueMap.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
            userLeaseId.apply {
                if (defined) {
                    // Binds the value to a local before writing; a null value is handed to the
                    // writer as is.
                    val `$userLeaseId` = userLeaseId.value
                    writer.writeInt("userLeaseId", `$userLeaseId`)
                }
            }
            bookingId.apply {
                if (defined) {
                    val `$bookingId` = bookingId.value
                    // bookingId is written as a String to match the String type declared for it in
                    // the query header; changing that declared type would need the matching writer
                    // call here.
                    writer.writeString("bookingId", `$bookingId`)
                }
            }
            bookingDetailId.apply {
                if (defined) {
                    val `$bookingDetailId` = bookingDetailId.value
                    // bookingDetailId follows the same rule as bookingId: String on both sides,
                    // and nothing is written when the input is absent.
                    writer.writeString("bookingDetailId", `$bookingDetailId`)
                }
            }
        }
    }

    companion object {
        /**
         * Fixed identifier returned by operationId(). It is a compile-time constant and is not
         * derived from QUERY_DOCUMENT at runtime, so editing the query text leaves this value
         * unchanged.
         */
        const val OPERATION_ID: String =
                "ac12ce389aa16c9c0e317a90246de0a7e72c166b397dbb138a89bf254c81c789"

        /**
         * The raw string uses ${'$'} to emit a literal dollar sign, since a bare $ would start a
         * Kotlin string template. trimMargin strips everything up to each '|' before the minifier
         * compacts the text, once, at class initialisation. The selection set must contain every
         * field named in the nested RESPONSE_FIELDS tables.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
                """
        |query GetUserLease(${'$'}userLeaseId: Int, ${'$'}bookingId: String, ${'$'}bookingDetailId: String) {
        |  getUserLease(userLeaseId: ${'$'}userLeaseId, bookingId: ${'$'}bookingId, bookingDetailId: ${'$'}bookingDetailId) {
        |    __typename
        |    UserLeaseID
        |    IsActive
        |    IsInFuture
        |    IsExpired
        |    IsCancelled
        |    IsInvalid
        |    CachedDurationType
        |    CreatedOn
        |    CancelledOn
        |    StartDateTime
        |    EndDateTime
        |    Numberplate
        |    CancelFee
        |    GoogleWalletPass
        |    Site {
        |      __typename
        |      SiteID
        |      Name
        |      Country
        |      Currency
        |      Address
        |      Latitude
        |      Longitude
        |      StreetViewRotation
        |      TnCs
        |      SecureCarPark {
        |        __typename
        |        Policy {
        |          __typename
        |          MinBookingAmend
        |          MaxAdvanceBookingDays
        |        }
        |      }
        |    }
        |    Groups {
        |      __typename
        |      OrganizationAccessGroupID
        |      Name
        |    }
        |    LeasePayments {
        |      __typename
        |      LeasePaymentID
        |      DueDateTimestamp
        |      Fee
        |      BaseFee
        |      ConsumerServiceFee
        |      AdditionalOperatorFee
        |      IsPaid
        |    }
        |    SecureBooking {
        |      __typename
        |      BookingID
        |      BookingDetailID
        |      QRCode
        |      Pin
        |      Category
        |      ParkingCost
        |      BookingFee
        |      Surcharge
        |      SurchargePercentage
        |      VoucherDiscount {
        |        __typename
        |        VoucherID
        |        Description
        |        Amount
        |        Currency
        |      }
        |      GiftCardDiscounts {
        |        __typename
        |        GiftCardID
        |        Description
        |        Amount
        |      }
        |      TotalAmount
        |      PaymentID
        |      CarParkID
        |      BookingDetailID
        |      Status
        |      UsageStatus
        |      IsMultiDay
        |      EntryStartTime
        |      EntryEndTime
        |      ExitStartTime
        |      ExitEndTime
        |    }
        |  }
        |}
        """.trimMargin()
        )

        /**
         * Anonymous OperationName whose only member returns the fixed name; the one object is
         * shared by every instance through name().
         */
        val OPERATION_NAME: OperationName = object : OperationName {
                    override fun name(): String = "GetUserLease"
                }
    }

    /**
     * Root of the reply. It holds the single top-level field, which is declared optional and stays
     * null when the reply carries no lease.
     */
    data class Data(
        val getUserLease: GetUserLease?
    ) : Operation.Data {
        /**
         * Writes the lease back through the writer using the same field descriptor the reader
         * used; a null lease is written as a null object.
         */
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], getUserLease?.marshaller())
        }

        companion object {
            /**
             * One entry describing getUserLease with its three arguments, each marked as kind
             * Variable and pointing at a variable by name. These names must match the keys
             * valueMap produces, and the true flag marks the field as optional.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forObject("getUserLease", "getUserLease", mapOf("userLeaseId" to
                    mapOf("kind" to "Variable", "variableName" to "userLeaseId"), "bookingId" to
                    mapOf("kind" to "Variable", "variableName" to "bookingId"),
                    "bookingDetailId" to mapOf("kind" to "Variable", "variableName" to
                    "bookingDetailId")), true, null)
            )

            /**
             * Reads the top-level object and, when it is present, delegates to GetUserLease.invoke
             * with a reader scoped to that object. A null field yields Data(null) without calling
             * the nested reader.
             */
            operator fun invoke(reader: ResponseReader): Data = Data(
                getUserLease = reader.readObject(RESPONSE_FIELDS[0]) { reader ->
                    GetUserLease.invoke(reader)
                }
            )

            /**
             * Returns a response field mapper that maps a response to [Data].
             */
            fun Mapper(): ResponseFieldMapper<Data> {
                // Each call returns a new mapper with the same behaviour as the query's
                // responseFieldMapper().
                return ResponseFieldMapper { Data.invoke(it) }
            }
        }
    }

    /**
     * Lease record. Every property except __typename is nullable, so a reply with missing values
     * still parses. The five Any? properties carry custom scalar values whose runtime type comes
     * from the ScalarTypeAdapters used while parsing. The __typename default only applies when
     * building an instance by hand; invoke always passes the value read from the reply.
     */
    data class GetUserLease(
        val __typename: String = "UserLease",
        val userLeaseID: Int?,
        val isActive: Boolean?,
        val isInFuture: Boolean?,
        val isExpired: Boolean?,
        val isCancelled: Boolean?,
        val isInvalid: Boolean?,
        val cachedDurationType: String?,
        val createdOn: Any?,
        val cancelledOn: Any?,
        val startDateTime: Any?,
        val endDateTime: Any?,
        val numberplate: Any?,
        val cancelFee: Double?,
        val googleWalletPass: String?,
        val site: Site?,
        val groups: List<Group?>?,
        val leasePayments: List<LeasePayment?>?,
        val secureBooking: SecureBooking?
    ) {
        /**
         * Writes the 19 fields in table order, reusing the indices that invoke reads, so index i
         * here and in invoke must name the same entry of RESPONSE_FIELDS.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeInt(RESPONSE_FIELDS[1], userLeaseID)
            writer.writeBoolean(RESPONSE_FIELDS[2], isActive)
            writer.writeBoolean(RESPONSE_FIELDS[3], isInFuture)
            writer.writeBoolean(RESPONSE_FIELDS[4], isExpired)
            writer.writeBoolean(RESPONSE_FIELDS[5], isCancelled)
            writer.writeBoolean(RESPONSE_FIELDS[6], isInvalid)
            writer.writeString(RESPONSE_FIELDS[7], cachedDurationType)
            // The cast is needed because the table is typed as plain ResponseField. It succeeds
            // only while index 8 is built with forCustomType; otherwise it throws
            // ClassCastException.
            writer.writeCustom(RESPONSE_FIELDS[8] as ResponseField.CustomTypeField,
                    createdOn)
            writer.writeCustom(RESPONSE_FIELDS[9] as ResponseField.CustomTypeField,
                    cancelledOn)
            writer.writeCustom(RESPONSE_FIELDS[10] as ResponseField.CustomTypeField,
                    startDateTime)
            writer.writeCustom(RESPONSE_FIELDS[11] as ResponseField.CustomTypeField,
                    endDateTime)
            // Numberplate uses the NUMBERPLATEVALUE custom type rather than TIMESTAMP, so it is
            // encoded by a different adapter than the four date fields above.
            writer.writeCustom(RESPONSE_FIELDS[12] as ResponseField.CustomTypeField,
                    numberplate)
            writer.writeDouble(RESPONSE_FIELDS[13], cancelFee)
            writer.writeString(RESPONSE_FIELDS[14], googleWalletPass)
            // Nested objects delegate to their own marshaller; a null site passes null, so the
            // writer records a null object.
            writer.writeObject(RESPONSE_FIELDS[15], site?.marshaller())
            // A null list is written as null. Inside a list, null entries are written as null
            // objects and the rest through their own marshallers, so item order and positions are
            // kept.
            writer.writeList(RESPONSE_FIELDS[16], groups) { value, listItemWriter ->
                value?.forEach { value -> listItemWriter.writeObject(value?.marshaller()) }
            }
            writer.writeList(RESPONSE_FIELDS[17], leasePayments) { value, listItemWriter ->
                value?.forEach { value -> listItemWriter.writeObject(value?.marshaller()) }
            }
            writer.writeObject(RESPONSE_FIELDS[18], secureBooking?.marshaller())
        }

        companion object {
            /**
             * Field table for the lease, 19 entries indexed 0 to 18. Each entry gives the response
             * name and field name (identical here because the query uses no aliases), no
             * arguments, the optional flag and no conditions. Only __typename is marked required,
             * and custom-type entries also name the CustomType used to pick an adapter.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false,
                            null),
                    ResponseField.forInt("UserLeaseID", "UserLeaseID", null, true, null),
                    ResponseField.forBoolean("IsActive", "IsActive", null, true, null),
                    ResponseField.forBoolean("IsInFuture", "IsInFuture", null, true,
                            null),
                    ResponseField.forBoolean("IsExpired", "IsExpired", null, true, null),
                    ResponseField.forBoolean("IsCancelled", "IsCancelled", null, true,
                            null),
                    ResponseField.forBoolean("IsInvalid", "IsInvalid", null, true, null),
                    ResponseField.forString("CachedDurationType", "CachedDurationType",
                            null, true, null),
                    ResponseField.forCustomType("CreatedOn", "CreatedOn", null, true,
                            CustomType.TIMESTAMP, null),
                    ResponseField.forCustomType("CancelledOn", "CancelledOn", null, true,
                            CustomType.TIMESTAMP, null),
                    ResponseField.forCustomType("StartDateTime", "StartDateTime", null,
                            true, CustomType.TIMESTAMP, null),
                    ResponseField.forCustomType("EndDateTime", "EndDateTime", null, true,
                            CustomType.TIMESTAMP, null),
                    ResponseField.forCustomType("Numberplate", "Numberplate", null, true,
                            CustomType.NUMBERPLATEVALUE, null),
                    ResponseField.forDouble("CancelFee", "CancelFee", null, true, null),
                    ResponseField.forString("GoogleWalletPass", "GoogleWalletPass", null,
                            true, null),
                    ResponseField.forObject("Site", "Site", null, true, null),
                    ResponseField.forList("Groups", "Groups", null, true, null),
                    ResponseField.forList("LeasePayments", "LeasePayments", null, true,
                            null),
                    ResponseField.forObject("SecureBooking", "SecureBooking", null, true,
                            null)
            )

            /**
             * Reads each field by its table entry and builds the lease. Only __typename is forced
             * with !!, so a null __typename throws NullPointerException, while any other null just
             * leaves that property null. Lists are read item by item, each item through readObject
             * and the matching nested invoke.
             */
            operator fun invoke(reader: ResponseReader): GetUserLease =
                    GetUserLease(
                            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                            userLeaseID = reader.readInt(RESPONSE_FIELDS[1]),
                            isActive = reader.readBoolean(RESPONSE_FIELDS[2]),
                            isInFuture = reader.readBoolean(RESPONSE_FIELDS[3]),
                            isExpired = reader.readBoolean(RESPONSE_FIELDS[4]),
                            isCancelled = reader.readBoolean(RESPONSE_FIELDS[5]),
                            isInvalid = reader.readBoolean(RESPONSE_FIELDS[6]),
                            cachedDurationType = reader.readString(RESPONSE_FIELDS[7]),
                            createdOn = reader.readCustomType(RESPONSE_FIELDS[8] as
                                    ResponseField.CustomTypeField),
                            cancelledOn = reader.readCustomType(RESPONSE_FIELDS[9] as
                                    ResponseField.CustomTypeField),
                            startDateTime = reader.readCustomType(RESPONSE_FIELDS[10] as
                                    ResponseField.CustomTypeField),
                            endDateTime = reader.readCustomType(RESPONSE_FIELDS[11] as
                                    ResponseField.CustomTypeField),
                            numberplate = reader.readCustomType(RESPONSE_FIELDS[12] as
                                    ResponseField.CustomTypeField),
                            cancelFee = reader.readDouble(RESPONSE_FIELDS[13]),
                            googleWalletPass = reader.readString(RESPONSE_FIELDS[14]),
                            site = reader.readObject(RESPONSE_FIELDS[15]) { reader ->
                                Site
                                        .invoke(reader)
                            },
                            groups = reader.readList(RESPONSE_FIELDS[16]) { reader ->
                                reader.readObject { reader ->
                                    Group
                                            .invoke(reader)
                                }
                            },
                            leasePayments = reader.readList(RESPONSE_FIELDS[17]) { reader ->
                                reader.readObject { reader ->
                                    LeasePayment
                                            .invoke(reader)
                                }
                            },
                            secureBooking = reader.readObject(RESPONSE_FIELDS[18]) { reader ->
                                SecureBooking
                                        .invoke(reader)
                            }
                    )

            /**
             * Returns a response field mapper that maps a response to [GetUserLease].
             */
            fun Mapper(): ResponseFieldMapper<GetUserLease> {
                return ResponseFieldMapper { GetUserLease.invoke(it) }
            }
        }
    }

    /**
     * Unlike the lease, Site has six non-null properties: siteID, name, currency, address,
     * latitude and longitude. These match the entries marked false in its table and are forced
     * with !! in invoke.
     */
    data class Site(
        val __typename: String = "Site",
        val siteID: Int,
        val name: String,
        val country: String?,
        val currency: String,
        val address: String,
        val latitude: Double,
        val longitude: Double,
        val streetViewRotation: Double?,
        val tnCs: String?,
        val secureCarPark: SecureCarPark?
    ) {
        /**
         * Writes the 11 Site fields in index order 0 to 10, with the nested car park last.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeInt(RESPONSE_FIELDS[1], siteID)
            writer.writeString(RESPONSE_FIELDS[2], name)
            writer.writeString(RESPONSE_FIELDS[3], country)
            writer.writeString(RESPONSE_FIELDS[4], currency)
            writer.writeString(RESPONSE_FIELDS[5], address)
            writer.writeDouble(RESPONSE_FIELDS[6], latitude)
            writer.writeDouble(RESPONSE_FIELDS[7], longitude)
            // streetViewRotation is nullable and may be written as null, while latitude and
            // longitude above always hold a value.
            writer.writeDouble(RESPONSE_FIELDS[8], streetViewRotation)
            writer.writeString(RESPONSE_FIELDS[9], tnCs)
            writer.writeObject(RESPONSE_FIELDS[10], secureCarPark?.marshaller())
        }

        companion object {
            /**
             * Required flags here must agree with the !! in invoke and with the constructor's
             * nullability. An entry marked false is expected to be non-null; one marked true may
             * be null.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false,
                            null),
                    ResponseField.forInt("SiteID", "SiteID", null, false, null),
                    ResponseField.forString("Name", "Name", null, false, null),
                    ResponseField.forString("Country", "Country", null, true, null),
                    ResponseField.forString("Currency", "Currency", null, false, null),
                    ResponseField.forString("Address", "Address", null, false, null),
                    ResponseField.forDouble("Latitude", "Latitude", null, false, null),
                    ResponseField.forDouble("Longitude", "Longitude", null, false, null),
                    ResponseField.forDouble("StreetViewRotation", "StreetViewRotation",
                            null, true, null),
                    ResponseField.forString("TnCs", "TnCs", null, true, null),
                    ResponseField.forObject("SecureCarPark", "SecureCarPark", null, true,
                            null)
            )

            /**
             * A null in any of the six required fields throws NullPointerException while building
             * Site, so invoke returns no Site at all rather than a partial one. Example: a reply
             * with "Latitude": null stops at the latitude read.
             */
            operator fun invoke(reader: ResponseReader): Site = Site(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    siteID = reader.readInt(RESPONSE_FIELDS[1])!!,
                    name = reader.readString(RESPONSE_FIELDS[2])!!,
                    country = reader.readString(RESPONSE_FIELDS[3]),
                    currency = reader.readString(RESPONSE_FIELDS[4])!!,
                    address = reader.readString(RESPONSE_FIELDS[5])!!,
                    latitude = reader.readDouble(RESPONSE_FIELDS[6])!!,
                    longitude = reader.readDouble(RESPONSE_FIELDS[7])!!,
                    streetViewRotation = reader.readDouble(RESPONSE_FIELDS[8]),
                    tnCs = reader.readString(RESPONSE_FIELDS[9]),
                    secureCarPark = reader.readObject(RESPONSE_FIELDS[10]) { reader,
                    ->
                        SecureCarPark
                                .invoke(reader)
                    }
            )

            /**
             * Returns a response field mapper that maps a response to [Site].
             */
            fun Mapper(): ResponseFieldMapper<Site> {
                return ResponseFieldMapper { Site.invoke(it) }
            }
        }
    }

    /**
     * Wrapper holding only the optional booking policy of the car park.
     */
    data class SecureCarPark(
        val __typename: String = "SecureCarPark",
        val policy: Policy?
    ) {
        /**
         * Writes __typename, then the policy, passing null when no policy was returned.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeObject(RESPONSE_FIELDS[1], policy?.marshaller())
        }

        companion object {
            /**
             * Two entries: the required __typename and the optional Policy object.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false,
                            null),
                    ResponseField.forObject("Policy", "Policy", null, true, null)
            )

            /**
             * Delegates to Policy.invoke only when the Policy field is present; otherwise policy
             * stays null.
             */
            operator fun invoke(reader: ResponseReader): SecureCarPark =
                    SecureCarPark(
                            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                            policy = reader.readObject(RESPONSE_FIELDS[1]) { reader -> Policy.invoke(reader)
                            }
                    )

            /**
             * Returns a response field mapper that maps a response to [SecureCarPark].
             */
            fun Mapper(): ResponseFieldMapper<SecureCarPark> {
                return ResponseFieldMapper { SecureCarPark.invoke(it) }
            }
        }
    }

    /**
     * Booking limits of the car park, both optional integers; this code only carries them and does
     * no range checks.
     */
    data class Policy(
        val __typename: String = "SecurePolicy",
        val minBookingAmend: Int?,
        val maxAdvanceBookingDays: Int?
    ) {
        /**
         * Writes the two limits as Int; either may be null.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeInt(RESPONSE_FIELDS[1], minBookingAmend)
            writer.writeInt(RESPONSE_FIELDS[2], maxAdvanceBookingDays)
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false,
                            null),
                    ResponseField.forInt("MinBookingAmend", "MinBookingAmend", null, true,
                            null),
                    ResponseField.forInt("MaxAdvanceBookingDays", "MaxAdvanceBookingDays",
                            null, true, null)
            )

            /**
             * Reads both limits without forcing them, so a missing value becomes null rather than
             * an error.
             */
            operator fun invoke(reader: ResponseReader): Policy =
                    Policy(
                            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                            minBookingAmend = reader.readInt(RESPONSE_FIELDS[1]),
                            maxAdvanceBookingDays = reader.readInt(RESPONSE_FIELDS[2])
                    )

            /**
             * Returns a response field mapper that maps a response to [Policy].
             */
            fun Mapper(): ResponseFieldMapper<Policy> {
                return ResponseFieldMapper { Policy.invoke(it) }
            }
        }
    }

    /**
     * Access group entry in the lease's Groups list; both the id and the name are required.
     */
    data class Group(
        val __typename: String = "OrganizationAccessGroup",
        val organizationAccessGroupID: Int,
        val name: String
    ) {
        /**
         * Writes the id and name at the same indices that invoke reads.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeInt(RESPONSE_FIELDS[1], organizationAccessGroupID)
            writer.writeString(RESPONSE_FIELDS[2], name)
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false,
                            null),
                    ResponseField.forInt("OrganizationAccessGroupID",
                            "OrganizationAccessGroupID", null, false, null),
                    ResponseField.forString("Name", "Name", null, false, null)
            )

            /**
             * Both !! here throw NullPointerException when the reply has null for the id or the
             * name, in line with the false flags in the table.
             */
            operator fun invoke(reader: ResponseReader): Group = Group(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    organizationAccessGroupID = reader.readInt(RESPONSE_FIELDS[1])!!,
                    name = reader.readString(RESPONSE_FIELDS[2])!!
            )

            /**
             * Returns a response field mapper that maps a response to [Group].
             */
            fun Mapper(): ResponseFieldMapper<Group> {
                return ResponseFieldMapper { Group.invoke(it) }
            }
        }
    }

    /**
     * One scheduled payment of the lease, with all properties optional. dueDateTimestamp is a
     * TIMESTAMP custom scalar, so its runtime type depends on the adapter in use.
     */
    data class LeasePayment(
        val __typename: String = "LeasePayment",
        val leasePaymentID: Int?,
        val dueDateTimestamp: Any?,
        val fee: Double?,
        val baseFee: Double?,
        val consumerServiceFee: Double?,
        val additionalOperatorFee: Double?,
        val isPaid: Boolean?
    ) {
        /**
         * Writes the 8 fields in table order; index 2 must stay a custom-type entry for the cast
         * to succeed.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeInt(RESPONSE_FIELDS[1], leasePaymentID)
            writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField,
                    dueDateTimestamp)
            writer.writeDouble(RESPONSE_FIELDS[3], fee)
            writer.writeDouble(RESPONSE_FIELDS[4], baseFee)
            writer.writeDouble(RESPONSE_FIELDS[5], consumerServiceFee)
            writer.writeDouble(RESPONSE_FIELDS[6], additionalOperatorFee)
            writer.writeBoolean(RESPONSE_FIELDS[7], isPaid)
        }

        companion object {
            /**
             * The fee amounts are plain Double entries; this code does no rounding or currency
             * handling on them.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false,
                            null),
                    ResponseField.forInt("LeasePaymentID", "LeasePaymentID", null, true,
                            null),
                    ResponseField.forCustomType("DueDateTimestamp", "DueDateTimestamp",
                            null, true, CustomType.TIMESTAMP, null),
                    ResponseField.forDouble("Fee", "Fee", null, true, null),
                    ResponseField.forDouble("BaseFee", "BaseFee", null, true, null),
                    ResponseField.forDouble("ConsumerServiceFee", "ConsumerServiceFee",
                            null, true, null),
                    ResponseField.forDouble("AdditionalOperatorFee",
                            "AdditionalOperatorFee", null, true, null),
                    ResponseField.forBoolean("IsPaid", "IsPaid", null, true, null)
            )

            /**
             * Reads every field without !! except __typename, so any absent amount or flag becomes
             * null.
             */
            operator fun invoke(reader: ResponseReader): LeasePayment =
                    LeasePayment(
                            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                            leasePaymentID = reader.readInt(RESPONSE_FIELDS[1]),
                            dueDateTimestamp = reader.readCustomType(RESPONSE_FIELDS[2] as
                                    ResponseField.CustomTypeField),
                            fee = reader.readDouble(RESPONSE_FIELDS[3]),
                            baseFee = reader.readDouble(RESPONSE_FIELDS[4]),
                            consumerServiceFee = reader.readDouble(RESPONSE_FIELDS[5]),
                            additionalOperatorFee = reader.readDouble(RESPONSE_FIELDS[6]),
                            isPaid = reader.readBoolean(RESPONSE_FIELDS[7])
                    )

            /**
             * Returns a response field mapper that maps a response to [LeasePayment].
             */
            fun Mapper(): ResponseFieldMapper<LeasePayment> {
                return ResponseFieldMapper { LeasePayment.invoke(it) }
            }
        }
    }

    /**
     * Booking details attached to the lease: 22 properties at indices 0 to 21. The entry and exit
     * times are plain Strings here, not the TIMESTAMP custom type used by the lease dates.
     */
    data class SecureBooking(
        val __typename: String = "SecureBooking",
        val bookingID: String?,
        val bookingDetailID: String?,
        val qRCode: String?,
        val pin: String?,
        val category: String?,
        val parkingCost: Double?,
        val bookingFee: Double?,
        val surcharge: Double?,
        val surchargePercentage: Double?,
        val voucherDiscount: VoucherDiscount?,
        val giftCardDiscounts: List<GiftCardDiscount?>?,
        val totalAmount: Double?,
        val paymentID: String?,
        val carParkID: String?,
        val status: String?,
        val usageStatus: String?,
        val isMultiDay: Boolean?,
        val entryStartTime: String?,
        val entryEndTime: String?,
        val exitStartTime: String?,
        val exitEndTime: String?
    ) {
        /**
         * Writes all 22 fields, each at the same index that invoke reads; the two nested entries,
         * the voucher at 10 and the gift card list at 11, go through their own marshallers.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeString(RESPONSE_FIELDS[1], bookingID)
            writer.writeString(RESPONSE_FIELDS[2], bookingDetailID)
            writer.writeString(RESPONSE_FIELDS[3], qRCode)
            writer.writeString(RESPONSE_FIELDS[4], pin)
            writer.writeString(RESPONSE_FIELDS[5], category)
            writer.writeDouble(RESPONSE_FIELDS[6], parkingCost)
            writer.writeDouble(RESPONSE_FIELDS[7], bookingFee)
            writer.writeDouble(RESPONSE_FIELDS[8], surcharge)
            writer.writeDouble(RESPONSE_FIELDS[9], surchargePercentage)
            writer.writeObject(RESPONSE_FIELDS[10], voucherDiscount?.marshaller())
            // A null list becomes null; each item is written through its own marshaller, and null
            // items are written as null objects.
            writer.writeList(RESPONSE_FIELDS[11], giftCardDiscounts) { value,
                    listItemWriter ->
                value?.forEach { value -> listItemWriter.writeObject(value?.marshaller()) }
            }
            writer.writeDouble(RESPONSE_FIELDS[12], totalAmount)
            writer.writeString(RESPONSE_FIELDS[13], paymentID)
            writer.writeString(RESPONSE_FIELDS[14], carParkID)
            writer.writeString(RESPONSE_FIELDS[15], status)
            writer.writeString(RESPONSE_FIELDS[16], usageStatus)
            writer.writeBoolean(RESPONSE_FIELDS[17], isMultiDay)
            writer.writeString(RESPONSE_FIELDS[18], entryStartTime)
            writer.writeString(RESPONSE_FIELDS[19], entryEndTime)
            writer.writeString(RESPONSE_FIELDS[20], exitStartTime)
            writer.writeString(RESPONSE_FIELDS[21], exitEndTime)
        }

        companion object {
            /**
             * Field table for the secure booking. Every entry except __typename is optional,
             * matching the nullable constructor properties.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false,
                            null),
                    ResponseField.forString("BookingID", "BookingID", null, true, null),
                    ResponseField.forString("BookingDetailID", "BookingDetailID", null,
                            true, null),
                    ResponseField.forString("QRCode", "QRCode", null, true, null),
                    ResponseField.forString("Pin", "Pin", null, true, null),
                    ResponseField.forString("Category", "Category", null, true, null),
                    ResponseField.forDouble("ParkingCost", "ParkingCost", null, true,
                            null),
                    ResponseField.forDouble("BookingFee", "BookingFee", null, true, null),
                    ResponseField.forDouble("Surcharge", "Surcharge", null, true, null),
                    ResponseField.forDouble("SurchargePercentage", "SurchargePercentage",
                            null, true, null),
                    ResponseField.forObject("VoucherDiscount", "VoucherDiscount", null,
                            true, null),
                    ResponseField.forList("GiftCardDiscounts", "GiftCardDiscounts", null,
                            true, null),
                    ResponseField.forDouble("TotalAmount", "TotalAmount", null, true,
                            null),
                    ResponseField.forString("PaymentID", "PaymentID", null, true, null),
                    ResponseField.forString("CarParkID", "CarParkID", null, true, null),
                    ResponseField.forString("Status", "Status", null, true, null),
                    ResponseField.forString("UsageStatus", "UsageStatus", null, true,
                            null),
                    ResponseField.forBoolean("IsMultiDay", "IsMultiDay", null, true, null),
                    ResponseField.forString("EntryStartTime", "EntryStartTime", null,
                            true, null),
                    ResponseField.forString("EntryEndTime", "EntryEndTime", null, true,
                            null),
                    ResponseField.forString("ExitStartTime", "ExitStartTime", null, true,
                            null),
                    ResponseField.forString("ExitEndTime", "ExitEndTime", null, true, null)
            )

            /**
             * Builds the booking from 22 reads. The voucher and each gift card item are read
             * through their own invoke, and only __typename is forced.
             */
            operator fun invoke(reader: ResponseReader): SecureBooking =
                    SecureBooking(
                            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                            bookingID  = reader.readString(RESPONSE_FIELDS[1]),
                            bookingDetailID = reader.readString(RESPONSE_FIELDS[2]),
                            qRCode = reader.readString(RESPONSE_FIELDS[3]),
                            pin = reader.readString(RESPONSE_FIELDS[4]),
                            category = reader.readString(RESPONSE_FIELDS[5]),
                            parkingCost = reader.readDouble(RESPONSE_FIELDS[6]),
                            bookingFee = reader.readDouble(RESPONSE_FIELDS[7]),
                            surcharge = reader.readDouble(RESPONSE_FIELDS[8]),
                            surchargePercentage = reader.readDouble(RESPONSE_FIELDS[9]),
                            voucherDiscount = reader.readObject(RESPONSE_FIELDS[10]) { reader
                            -> VoucherDiscount.invoke(reader) },
                            giftCardDiscounts = reader.readList(RESPONSE_FIELDS[11]) { reader ->
                                reader.readObject { reader ->
                                    GiftCardDiscount
                                            .invoke(reader)
                                }
                                        },
                            totalAmount = reader.readDouble(RESPONSE_FIELDS[12]),
                            paymentID = reader.readString(RESPONSE_FIELDS[13]),
                            carParkID = reader.readString(RESPONSE_FIELDS[14]),
                            status = reader.readString(RESPONSE_FIELDS[15]),
                            usageStatus = reader.readString(RESPONSE_FIELDS[16]),
                            isMultiDay = reader.readBoolean(RESPONSE_FIELDS[17]),
                            entryStartTime = reader.readString(RESPONSE_FIELDS[18]),
                            entryEndTime = reader.readString(RESPONSE_FIELDS[19]),
                            exitStartTime = reader.readString(RESPONSE_FIELDS[20]),
                            exitEndTime = reader.readString(RESPONSE_FIELDS[21])
                            )

            /**
             * Returns a response field mapper that maps a response to [SecureBooking].
             */
            fun Mapper(): ResponseFieldMapper<SecureBooking> {
                        // Returns a new mapper on each call; it does the same work as calling
                        // invoke directly.
                        return ResponseFieldMapper { SecureBooking.invoke(it) }
                        }
        }
    }

    /**
     * Single voucher applied to a booking. All values are optional, including its own currency
     * string.
     */
    data class VoucherDiscount(
        val __typename: String = "VoucherDiscount",
        val voucherID: String?,
        val description: String?,
        val amount: Double?,
        val currency: String?
    ) {
        /**
         * Writes the five voucher fields in table order.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeString(RESPONSE_FIELDS[1], voucherID)
            writer.writeString(RESPONSE_FIELDS[2], description)
            writer.writeDouble(RESPONSE_FIELDS[3], amount)
            writer.writeString(RESPONSE_FIELDS[4], currency)
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false,
                            null),
                    ResponseField.forString("VoucherID", "VoucherID", null, true, null),
                    ResponseField.forString("Description", "Description", null, true,
                            null),
                    ResponseField.forDouble("Amount", "Amount", null, true, null),
                    ResponseField.forString("Currency", "Currency", null, true, null)
            )

            /**
             * Reads all five fields, forcing only __typename, so a voucher with a null amount
             * still parses.
             */
            operator fun invoke(reader: ResponseReader): VoucherDiscount =
                    VoucherDiscount(
                            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                            voucherID = reader.readString(RESPONSE_FIELDS[1]),
                            description = reader.readString(RESPONSE_FIELDS[2]),
                            amount = reader.readDouble(RESPONSE_FIELDS[3]),
                            currency = reader.readString(RESPONSE_FIELDS[4])
                    )

            /**
             * Returns a response field mapper that maps a response to [VoucherDiscount].
             */
            fun Mapper(): ResponseFieldMapper<VoucherDiscount> {
                return ResponseFieldMapper { VoucherDiscount.invoke(it) }
            }
        }
    }

    /**
     * One gift card discount; amount is the only required property besides __typename.
     */
    data class GiftCardDiscount(
        val __typename: String = "SecureGiftCard",
        val giftCardID: String?,
        val description: String?,
        val amount: Double
    ) {
        /**
         * Writes the four fields; amount is non-null here, so no null is ever written for it.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeString(RESPONSE_FIELDS[1], giftCardID)
            writer.writeString(RESPONSE_FIELDS[2], description)
            writer.writeDouble(RESPONSE_FIELDS[3], amount)
        }

        companion object {
            /**
             * Amount is marked required (false), which matches the !! in invoke and the non-null
             * constructor property.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false,
                            null),
                    ResponseField.forString("GiftCardID", "GiftCardID", null, true, null),
                    ResponseField.forString("Description", "Description", null, true,
                            null),
                    ResponseField.forDouble("Amount", "Amount", null, false, null)
            )

            /**
             * A null Amount throws NullPointerException while reading a list item. The exception
             * leaves the readList call in SecureBooking.invoke, so one such card stops the read of
             * the whole GiftCardDiscounts list.
             */
            operator fun invoke(reader: ResponseReader): GiftCardDiscount =
                    GiftCardDiscount(
                            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                            giftCardID = reader.readString(RESPONSE_FIELDS[1]),
                            description = reader.readString(RESPONSE_FIELDS[2]),
                            amount = reader.readDouble(RESPONSE_FIELDS[3])!!
                    )

            /**
             * Returns a response field mapper that maps a response to [GiftCardDiscount].
             */
            fun Mapper(): ResponseFieldMapper<GiftCardDiscount> {
                return ResponseFieldMapper { GiftCardDiscount.invoke(it) }
            }
        }
    }
}
