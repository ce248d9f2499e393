/*
 * Describes one GraphQL query that takes no arguments and fetches getUserLeasesForQuickRebook, a
 * list of lease records. Each record carries its site, that site's car park policy, its access
 * groups and a booking with voucher and gift card discounts. The JSON response is turned into
 * nested immutable Kotlin data classes. The outer class gives Apollo the query text, a fixed
 * operation id and a name, and builds request bodies. Apollo's parser calls responseFieldMapper,
 * which starts a chain of companion invoke(reader) calls down the nested types. In every nested
 * class the private RESPONSE_FIELDS array, invoke(reader) and marshaller() use the same index
 * order, so all three must change together. Required fields are unwrapped with !!, so a null in
 * any of them fails the read.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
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
 * Uses Data as both the parsed type and the wrapped type, and declares no variables, so callers
 * get Data back exactly as the parser built it.
 */
class GetUserLeasesForQuickRebookQuery : Query<GetUserLeasesForQuickRebookQuery.Data, GetUserLeasesForQuickRebookQuery.Data, Operation.Variables> {
  /**
   * Returns the fixed OPERATION_ID constant instead of computing an identifier from the query text
   * at run time.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Data is also the wrapped type, so there is nothing to convert; a null, which occurs when the
   * response has no data, passes through unchanged.
   */
  override fun wrapData(`data`: Data?): Data? = data

  /**
   * The query document declares no variables, so the empty variables object is all this operation
   * can send.
   */
  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  /**
   * Main parse path, which every other parse overload reaches. Apollo's parser reads the JSON from
   * source and builds Data through responseFieldMapper(). Custom scalar fields (timestamps,
   * numberplate) are converted by the adapters passed in here.
   */
  override fun parse(
    source: BufferedSource,
    scalarTypeAdapters: ScalarTypeAdapters
  ): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a fresh okio Buffer so they can be read as a BufferedSource, then uses
   * the adapter-aware overload.
   */
  override fun parse(
    byteString: ByteString,
    scalarTypeAdapters: ScalarTypeAdapters
  ): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Uses ScalarTypeAdapters.DEFAULT, so createdOn, startDateTime, numberplate and the other custom
   * scalar fields get whatever that default set yields. Pass explicit adapters when a specific
   * Kotlin type is needed.
   */
  override fun parse(source: BufferedSource): Response<Data> =
      parse(source, ScalarTypeAdapters.DEFAULT)

  /**
   * Same as the overload above, but for an in-memory ByteString; it goes through the Buffer copy
   * first.
   */
  override fun parse(byteString: ByteString): Response<Data> =
      parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * The body always includes the full query text and never asks for a persisted query; only the
   * scalar adapters are chosen by the caller.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
          operation = this,
          autoPersistQueries = false,
          withQueryDocument = true,
          scalarTypeAdapters = scalarTypeAdapters
      )

  /**
   * Same body as the overload above, with the default scalar adapters.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  /**
   * The only overload that lets the caller turn on persisted queries or leave out the query text.
   * With withQueryDocument false, the body carries no query text at all.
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
   * Root of the reading chain: Apollo hands in a reader positioned on the response's data object,
   * and Data.invoke walks it from there.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  /**
   * Top-level result. The list itself is never null, because the reader unwraps it with !!, but
   * single entries may be null.
   */
  data class Data(
    val getUserLeasesForQuickRebook: List<GetUserLeasesForQuickRebook?>
  ) : Operation.Data {
    /**
     * Writes the list back; a null entry becomes a null object through it?.marshaller(), so the
     * positions of entries are kept.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeList(RESPONSE_FIELDS[0], getUserLeasesForQuickRebook) { value, listItemWriter ->
            value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      /**
       * The fourth argument, false, marks the field as not optional, which matches the !! in
       * invoke.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forList("getUserLeasesForQuickRebook", "getUserLeasesForQuickRebook", null,
            false, null)
      )

      /**
       * Gives the same mapping as responseFieldMapper(), for code that needs a Data mapper without
       * a query instance.
       */
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
        Data(it)
      }

      /**
       * Reads each list element as an object and builds a lease from it. For example,
       * "getUserLeasesForQuickRebook": [] yields Data with an empty list, and a null element stays
       * null in the list. A null or missing list makes !! throw NullPointerException.
       */
      operator fun invoke(reader: ResponseReader): Data = run {
      val getUserLeasesForQuickRebook = reader.readList<GetUserLeasesForQuickRebook>(RESPONSE_FIELDS[0]) { reader ->
          reader.readObject<GetUserLeasesForQuickRebook> { reader ->
            GetUserLeasesForQuickRebook(reader)
          }
      }!!

      return Data(
          getUserLeasesForQuickRebook = getUserLeasesForQuickRebook
      )
        }
      }
  }

  /**
   * One lease entry. Every field except __typename is nullable. The timestamp fields and
   * numberplate are typed Any? because their Kotlin type comes from the custom scalar adapter used
   * at parse time. The __typename default only applies when the class is built by hand, since
   * invoke always passes the value it read.
   */
  data class GetUserLeasesForQuickRebook(
    val __typename: String = "UserLease",
    val userLeaseID: Int?,
    val isActive: Boolean?,
    val isInFuture: Boolean?,
    val isExpired: Boolean?,
    val isCancelled: Boolean?,
    val cachedDurationType: String?,
    val createdOn: Any?,
    val cancelledOn: Any?,
    val startDateTime: Any?,
    val endDateTime: Any?,
    val numberplate: Any?,
    val site: Site?,
    val groups: List<Group?>?,
    val secureBooking: SecureBooking?
  ) {
    /**
     * Writes the fields in RESPONSE_FIELDS order. The custom scalar fields go through writeCustom,
     * so the same adapters that decoded them encode them again.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], userLeaseID)
      writer.writeBoolean(RESPONSE_FIELDS[2], isActive)
      writer.writeBoolean(RESPONSE_FIELDS[3], isInFuture)
      writer.writeBoolean(RESPONSE_FIELDS[4], isExpired)
      writer.writeBoolean(RESPONSE_FIELDS[5], isCancelled)
      writer.writeString(RESPONSE_FIELDS[6], cachedDurationType)
      // The cast is needed because the array is typed as plain ResponseField. Indices 7 to 11 must
      // stay forCustomType entries, or the cast throws ClassCastException at run time.
      writer.writeCustom(RESPONSE_FIELDS[7] as ResponseField.CustomTypeField, createdOn)
      writer.writeCustom(RESPONSE_FIELDS[8] as ResponseField.CustomTypeField, cancelledOn)
      writer.writeCustom(RESPONSE_FIELDS[9] as ResponseField.CustomTypeField, startDateTime)
      writer.writeCustom(RESPONSE_FIELDS[10] as ResponseField.CustomTypeField, endDateTime)
      writer.writeCustom(RESPONSE_FIELDS[11] as ResponseField.CustomTypeField, numberplate)
      writer.writeObject(RESPONSE_FIELDS[12], site?.marshaller())
      // A null groups list is passed on as null, and value?.forEach then writes no items; null
      // items inside the list are written as null objects.
      writer.writeList(RESPONSE_FIELDS[13], groups) { value, listItemWriter ->
            value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
      writer.writeObject(RESPONSE_FIELDS[14], secureBooking?.marshaller())
    }

    companion object {
      /**
       * Index order here is the contract for marshaller and invoke: index 0 is __typename, 7 to 10
       * are the TIMESTAMP fields, 11 is Numberplate and 12 to 14 are the nested objects. Only
       * __typename is non-optional.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("UserLeaseID", "UserLeaseID", null, true, null),
        ResponseField.forBoolean("IsActive", "IsActive", null, true, null),
        ResponseField.forBoolean("IsInFuture", "IsInFuture", null, true, null),
        ResponseField.forBoolean("IsExpired", "IsExpired", null, true, null),
        ResponseField.forBoolean("IsCancelled", "IsCancelled", null, true, null),
        ResponseField.forString("CachedDurationType", "CachedDurationType", null, true, null),
        ResponseField.forCustomType("CreatedOn", "CreatedOn", null, true,
            CustomType.TIMESTAMP, null),
        ResponseField.forCustomType("CancelledOn", "CancelledOn", null, true,
            CustomType.TIMESTAMP, null),
        ResponseField.forCustomType("StartDateTime", "StartDateTime", null, true,
            CustomType.TIMESTAMP, null),
        ResponseField.forCustomType("EndDateTime", "EndDateTime", null, true,
            CustomType.TIMESTAMP, null),
        ResponseField.forCustomType("Numberplate", "Numberplate", null, true,
            CustomType.NUMBERPLATEVALUE, null),
        ResponseField.forObject("Site", "Site", null, true, null),
        ResponseField.forList("Groups", "Groups", null, true, null),
        ResponseField.forObject("SecureBooking", "SecureBooking", null, true, null)
      )

      /**
       * Mapper for reading a lease on its own; it uses the same invoke as the nested read in Data.
       */
      fun Mapper(): ResponseFieldMapper<GetUserLeasesForQuickRebook> = ResponseFieldMapper.invoke {
        GetUserLeasesForQuickRebook(it)
      }

      /**
       * Reads the fields in array order. Only __typename is asserted non-null, so a lease whose
       * other fields are all null still parses.
       */
      operator fun invoke(reader: ResponseReader): GetUserLeasesForQuickRebook = run {
      val __typename = reader.readString(RESPONSE_FIELDS[0])!!
      val userLeaseID = reader.readInt(RESPONSE_FIELDS[1])
      val isActive = reader.readBoolean(RESPONSE_FIELDS[2])
      val isInFuture = reader.readBoolean(RESPONSE_FIELDS[3])
      val isExpired = reader.readBoolean(RESPONSE_FIELDS[4])
      val isCancelled = reader.readBoolean(RESPONSE_FIELDS[5])
      val cachedDurationType = reader.readString(RESPONSE_FIELDS[6])
      // The value is decoded by the adapter registered for CustomType.TIMESTAMP; reading as Any
      // leaves the concrete type to that adapter. The same applies to the next three fields.
      val createdOn = reader.readCustomType<Any>(RESPONSE_FIELDS[7] as ResponseField.CustomTypeField)
      val cancelledOn = reader.readCustomType<Any>(RESPONSE_FIELDS[8] as ResponseField.CustomTypeField)
      val startDateTime = reader.readCustomType<Any>(RESPONSE_FIELDS[9] as ResponseField.CustomTypeField)
      val endDateTime = reader.readCustomType<Any>(RESPONSE_FIELDS[10] as ResponseField.CustomTypeField)
      // Decoded by the adapter for CustomType.NUMBERPLATEVALUE, so numberplate's runtime type also
      // depends on the adapters passed to parse.
      val numberplate = reader.readCustomType<Any>(RESPONSE_FIELDS[11] as ResponseField.CustomTypeField)
      // readObject yields null for a null Site; otherwise it gives the lambda a reader scoped to
      // the Site object.
      val site = reader.readObject<Site>(RESPONSE_FIELDS[12]) { reader ->
          Site(reader)
      }
      // Example: "Groups": [null, {"__typename": "OrganizationAccessGroup",
      // "OrganizationAccessGroupID": 3, "Name": "A"}] gives a list holding null and then Group(id
      // 3, "A"). "Groups": null gives null.
      val groups = reader.readList<Group>(RESPONSE_FIELDS[13]) { reader ->
          reader.readObject<Group> { reader ->
            Group(reader)
          }
      }
      // Nested booking; a null SecureBooking leaves secureBooking null without affecting the rest
      // of the lease.
      val secureBooking = reader.readObject<SecureBooking>(RESPONSE_FIELDS[14]) { reader ->
          SecureBooking(reader)
      }

      return GetUserLeasesForQuickRebook(
          __typename = __typename,
          userLeaseID = userLeaseID,
          isActive = isActive,
          isInFuture = isInFuture,
          isExpired = isExpired,
          isCancelled = isCancelled,
          cachedDurationType = cachedDurationType,
          createdOn = createdOn,
          cancelledOn = cancelledOn,
          startDateTime = startDateTime,
          endDateTime = endDateTime,
          numberplate = numberplate,
          site = site,
          groups = groups,
          secureBooking = secureBooking
      )
        }
      }
  }

  /**
   * A lease's site. Unlike the lease, most fields here are required, and only country,
   * streetViewRotation, tnCs and secureCarPark may be null.
   */
  data class Site(
    val __typename: String = "Site",
    val siteID: Int,
    val name: String,
    val country: String?,
    val address: String,
    val latitude: Double,
    val currency: String,
    val longitude: Double,
    val streetViewRotation: Double?,
    val tnCs: String?,
    val secureCarPark: SecureCarPark?
  ) {
    /**
     * Writes the fields in the same index order used by invoke; required fields are passed as
     * non-null values.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], siteID)
      writer.writeString(RESPONSE_FIELDS[2], name)
      writer.writeString(RESPONSE_FIELDS[3], country)
      writer.writeString(RESPONSE_FIELDS[4], address)
      writer.writeDouble(RESPONSE_FIELDS[5], latitude)
      writer.writeString(RESPONSE_FIELDS[6], currency)
      writer.writeDouble(RESPONSE_FIELDS[7], longitude)
      writer.writeDouble(RESPONSE_FIELDS[8], streetViewRotation)
      writer.writeString(RESPONSE_FIELDS[9], tnCs)
      writer.writeObject(RESPONSE_FIELDS[10], secureCarPark?.marshaller())
    }

    companion object {
      /**
       * The optional flags (false for SiteID, Name, Address, Latitude, Currency and Longitude)
       * must stay consistent with the !! unwraps in invoke.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("SiteID", "SiteID", null, false, null),
        ResponseField.forString("Name", "Name", null, false, null),
        ResponseField.forString("Country", "Country", null, true, null),
        ResponseField.forString("Address", "Address", null, false, null),
        ResponseField.forDouble("Latitude", "Latitude", null, false, null),
        ResponseField.forString("Currency", "Currency", null, false, null),
        ResponseField.forDouble("Longitude", "Longitude", null, false, null),
        ResponseField.forDouble("StreetViewRotation", "StreetViewRotation", null, true, null),
        ResponseField.forString("TnCs", "TnCs", null, true, null),
        ResponseField.forObject("SecureCarPark", "SecureCarPark", null, true, null)
      )

      fun Mapper(): ResponseFieldMapper<Site> = ResponseFieldMapper.invoke {
        Site(it)
      }

      /**
       * Any required field that comes back null makes its !! throw NullPointerException from this
       * invoke. That exception leaves the lease reader and Data.invoke as well, so one bad site
       * stops the whole list from being read.
       */
      operator fun invoke(reader: ResponseReader): Site = run {
      val __typename = reader.readString(RESPONSE_FIELDS[0])!!
      val siteID = reader.readInt(RESPONSE_FIELDS[1])!!
      val name = reader.readString(RESPONSE_FIELDS[2])!!
      val country = reader.readString(RESPONSE_FIELDS[3])
      val address = reader.readString(RESPONSE_FIELDS[4])!!
      // Latitude and longitude are read as Double; a JSON null there fails through !! like the
      // other required fields.
      val latitude = reader.readDouble(RESPONSE_FIELDS[5])!!
      val currency = reader.readString(RESPONSE_FIELDS[6])!!
      val longitude = reader.readDouble(RESPONSE_FIELDS[7])!!
      val streetViewRotation = reader.readDouble(RESPONSE_FIELDS[8])
      val tnCs = reader.readString(RESPONSE_FIELDS[9])
      // Optional nested car park; when present, it carries the booking policy below.
      val secureCarPark = reader.readObject<SecureCarPark>(RESPONSE_FIELDS[10]) { reader ->
          SecureCarPark(reader)
      }

      return Site(
          __typename = __typename,
          siteID = siteID,
          name = name,
          country = country,
          address = address,
          latitude = latitude,
          currency = currency,
          longitude = longitude,
          streetViewRotation = streetViewRotation,
          tnCs = tnCs,
          secureCarPark = secureCarPark
      )
        }
      }
  }

  /**
   * Wrapper that only carries an optional booking policy for the site's car park.
   */
  data class SecureCarPark(
    val __typename: String = "SecureCarPark",
    val policy: Policy?
  ) {
    /**
     * Writes __typename and then the policy object; a null policy is written as a null object.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeObject(RESPONSE_FIELDS[1], policy?.marshaller())
    }

    companion object {
      /**
       * Index 0 is __typename (required) and index 1 is Policy (optional), matching the reads in
       * invoke.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("Policy", "Policy", null, true, null)
      )

      fun Mapper(): ResponseFieldMapper<SecureCarPark> = ResponseFieldMapper.invoke {
        SecureCarPark(it)
      }

      /**
       * Only __typename is required; a null Policy gives policy = null.
       */
      operator fun invoke(reader: ResponseReader): SecureCarPark = run {
      val __typename = reader.readString(RESPONSE_FIELDS[0])!!
      val policy = reader.readObject<Policy>(RESPONSE_FIELDS[1]) { reader ->
          Policy(reader)
      }

      return SecureCarPark(
          __typename = __typename,
          policy = policy
      )
        }
      }
  }

  /**
   * Booking limits for the car park, both nullable integers. The default __typename differs from
   * the class name, but invoke always stores whatever typename the response sends.
   */
  data class Policy(
    val __typename: String = "SecurePolicy",
    val minBookingAmend: Int?,
    val maxAdvanceBookingDays: Int?
  ) {
    /**
     * Writes both limits as nullable ints in index order.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], minBookingAmend)
      writer.writeInt(RESPONSE_FIELDS[2], maxAdvanceBookingDays)
    }

    companion object {
      /**
       * Both limits are optional (true), matching the plain, non-asserted reads in invoke.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("MinBookingAmend", "MinBookingAmend", null, true, null),
        ResponseField.forInt("MaxAdvanceBookingDays", "MaxAdvanceBookingDays", null, true, null)
      )

      fun Mapper(): ResponseFieldMapper<Policy> = ResponseFieldMapper.invoke {
        Policy(it)
      }

      /**
       * Reads the limits without !!, so missing values become null rather than failing the parse.
       */
      operator fun invoke(reader: ResponseReader): Policy = run {
      val __typename = reader.readString(RESPONSE_FIELDS[0])!!
      val minBookingAmend = reader.readInt(RESPONSE_FIELDS[1])
      val maxAdvanceBookingDays = reader.readInt(RESPONSE_FIELDS[2])

      return Policy(
          __typename = __typename,
          minBookingAmend = minBookingAmend,
          maxAdvanceBookingDays = maxAdvanceBookingDays
      )
        }
      }
  }

  /**
   * Access group attached to a lease; all three fields are required.
   */
  data class Group(
    val __typename: String = "OrganizationAccessGroup",
    val organizationAccessGroupID: Int,
    val name: String
  ) {
    /**
     * Writes the id and name as non-null values in index order.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], organizationAccessGroupID)
      writer.writeString(RESPONSE_FIELDS[2], name)
    }

    companion object {
      /**
       * Every entry is non-optional, in line with the three !! reads in invoke.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("OrganizationAccessGroupID", "OrganizationAccessGroupID", null, false,
            null),
        ResponseField.forString("Name", "Name", null, false, null)
      )

      fun Mapper(): ResponseFieldMapper<Group> = ResponseFieldMapper.invoke {
        Group(it)
      }

      /**
       * Example: {"__typename": "OrganizationAccessGroup", "OrganizationAccessGroupID": 3, "Name":
       * "A"} gives Group(id 3, name "A"). A null Name throws NullPointerException, and the failure
       * leaves the enclosing groups list read.
       */
      operator fun invoke(reader: ResponseReader): Group = run {
      val __typename = reader.readString(RESPONSE_FIELDS[0])!!
      val organizationAccessGroupID = reader.readInt(RESPONSE_FIELDS[1])!!
      val name = reader.readString(RESPONSE_FIELDS[2])!!

      return Group(
          __typename = __typename,
          organizationAccessGroupID = organizationAccessGroupID,
          name = name
      )
        }
      }
  }

  /**
   * Booking details for a lease. Every field except __typename is nullable. The entry and exit
   * times are plain Strings, not custom scalars, so no scalar adapter touches them. Money values
   * are Doubles.
   */
  data class SecureBooking(
    val __typename: String = "SecureBooking",
    val bookingID: String?,
    val qRCode: String?,
    val pin: String?,
    val category: String?,
    val parkingCost: Double?,
    val bookingFee: Double?,
    val voucherDiscount: VoucherDiscount?,
    val giftCardDiscounts: List<GiftCardDiscount?>?,
    val totalAmount: Double?,
    val paymentID: String?,
    val carParkID: String?,
    val bookingDetailID: String?,
    val status: String?,
    val usageStatus: String?,
    val entryStartTime: String?,
    val entryEndTime: String?,
    val exitStartTime: String?,
    val exitEndTime: String?
  ) {
    /**
     * Writes the 19 fields in index order; the discount list and the voucher object are written
     * through their own marshallers.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], bookingID)
      writer.writeString(RESPONSE_FIELDS[2], qRCode)
      writer.writeString(RESPONSE_FIELDS[3], pin)
      writer.writeString(RESPONSE_FIELDS[4], category)
      writer.writeDouble(RESPONSE_FIELDS[5], parkingCost)
      writer.writeDouble(RESPONSE_FIELDS[6], bookingFee)
      writer.writeObject(RESPONSE_FIELDS[7], voucherDiscount?.marshaller())
      // A null discount list writes nothing through value?.forEach; null items are kept as null
      // objects.
      writer.writeList(RESPONSE_FIELDS[8], giftCardDiscounts) { value, listItemWriter ->
            value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
      writer.writeDouble(RESPONSE_FIELDS[9], totalAmount)
      writer.writeString(RESPONSE_FIELDS[10], paymentID)
      writer.writeString(RESPONSE_FIELDS[11], carParkID)
      writer.writeString(RESPONSE_FIELDS[12], bookingDetailID)
      writer.writeString(RESPONSE_FIELDS[13], status)
      writer.writeString(RESPONSE_FIELDS[14], usageStatus)
      writer.writeString(RESPONSE_FIELDS[15], entryStartTime)
      writer.writeString(RESPONSE_FIELDS[16], entryEndTime)
      writer.writeString(RESPONSE_FIELDS[17], exitStartTime)
      writer.writeString(RESPONSE_FIELDS[18], exitEndTime)
    }

    companion object {
      /**
       * 19 entries at indices 0 to 18; only __typename is required. Inserting an entry shifts
       * every later index used by marshaller and invoke.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("BookingID", "BookingID", null, true, null),
        ResponseField.forString("QRCode", "QRCode", null, true, null),
        ResponseField.forString("Pin", "Pin", null, true, null),
        ResponseField.forString("Category", "Category", null, true, null),
        ResponseField.forDouble("ParkingCost", "ParkingCost", null, true, null),
        ResponseField.forDouble("BookingFee", "BookingFee", null, true, null),
        ResponseField.forObject("VoucherDiscount", "VoucherDiscount", null, true, null),
        ResponseField.forList("GiftCardDiscounts", "GiftCardDiscounts", null, true, null),
        ResponseField.forDouble("TotalAmount", "TotalAmount", null, true, null),
        ResponseField.forString("PaymentID", "PaymentID", null, true, null),
        ResponseField.forString("CarParkID", "CarParkID", null, true, null),
        ResponseField.forString("BookingDetailID", "BookingDetailID", null, true, null),
        ResponseField.forString("Status", "Status", null, true, null),
        ResponseField.forString("UsageStatus", "UsageStatus", null, true, null),
        ResponseField.forString("EntryStartTime", "EntryStartTime", null, true, null),
        ResponseField.forString("EntryEndTime", "EntryEndTime", null, true, null),
        ResponseField.forString("ExitStartTime", "ExitStartTime", null, true, null),
        ResponseField.forString("ExitEndTime", "ExitEndTime", null, true, null)
      )

      fun Mapper(): ResponseFieldMapper<SecureBooking> = ResponseFieldMapper.invoke {
        SecureBooking(it)
      }

      /**
       * Reads every field in array order. Only __typename uses !!, so a booking with all other
       * fields null still builds.
       */
      operator fun invoke(reader: ResponseReader): SecureBooking = run {
      val __typename = reader.readString(RESPONSE_FIELDS[0])!!
      val bookingID = reader.readString(RESPONSE_FIELDS[1])
      val qRCode = reader.readString(RESPONSE_FIELDS[2])
      val pin = reader.readString(RESPONSE_FIELDS[3])
      val category = reader.readString(RESPONSE_FIELDS[4])
      val parkingCost = reader.readDouble(RESPONSE_FIELDS[5])
      val bookingFee = reader.readDouble(RESPONSE_FIELDS[6])
      // A null VoucherDiscount gives voucherDiscount = null.
      val voucherDiscount = reader.readObject<VoucherDiscount>(RESPONSE_FIELDS[7]) { reader ->
          VoucherDiscount(reader)
      }
      // Each list item is read as an object. A null item stays null, while an item whose required
      // Amount is null fails through GiftCardDiscount's !!.
      val giftCardDiscounts = reader.readList<GiftCardDiscount>(RESPONSE_FIELDS[8]) { reader ->
          reader.readObject<GiftCardDiscount> { reader ->
            GiftCardDiscount(reader)
          }
      }
      val totalAmount = reader.readDouble(RESPONSE_FIELDS[9])
      val paymentID = reader.readString(RESPONSE_FIELDS[10])
      val carParkID = reader.readString(RESPONSE_FIELDS[11])
      val bookingDetailID = reader.readString(RESPONSE_FIELDS[12])
      val status = reader.readString(RESPONSE_FIELDS[13])
      val usageStatus = reader.readString(RESPONSE_FIELDS[14])
      val entryStartTime = reader.readString(RESPONSE_FIELDS[15])
      val entryEndTime = reader.readString(RESPONSE_FIELDS[16])
      val exitStartTime = reader.readString(RESPONSE_FIELDS[17])
      val exitEndTime = reader.readString(RESPONSE_FIELDS[18])

      return SecureBooking(
          __typename = __typename,
          bookingID = bookingID,
          qRCode = qRCode,
          pin = pin,
          category = category,
          parkingCost = parkingCost,
          bookingFee = bookingFee,
          voucherDiscount = voucherDiscount,
          giftCardDiscounts = giftCardDiscounts,
          totalAmount = totalAmount,
          paymentID = paymentID,
          carParkID = carParkID,
          bookingDetailID = bookingDetailID,
          status = status,
          usageStatus = usageStatus,
          entryStartTime = entryStartTime,
          entryEndTime = entryEndTime,
          exitStartTime = exitStartTime,
          exitEndTime = exitEndTime
      )
        }
      }
  }

  /**
   * Voucher applied to a booking; every field except __typename may be null.
   */
  data class VoucherDiscount(
    val __typename: String = "VoucherDiscount",
    val voucherID: String?,
    val description: String?,
    val amount: Double?,
    val currency: String?
  ) {
    /**
     * Writes the voucher fields in index order, with amount as a nullable double.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], voucherID)
      writer.writeString(RESPONSE_FIELDS[2], description)
      writer.writeDouble(RESPONSE_FIELDS[3], amount)
      writer.writeString(RESPONSE_FIELDS[4], currency)
    }

    companion object {
      /**
       * All fields but __typename are optional, so no read in invoke uses !! beyond the typename.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("VoucherID", "VoucherID", null, true, null),
        ResponseField.forString("Description", "Description", null, true, null),
        ResponseField.forDouble("Amount", "Amount", null, true, null),
        ResponseField.forString("Currency", "Currency", null, true, null)
      )

      fun Mapper(): ResponseFieldMapper<VoucherDiscount> = ResponseFieldMapper.invoke {
        VoucherDiscount(it)
      }

      /**
       * Reads the voucher fields without asserting them, so partial vouchers parse with nulls.
       */
      operator fun invoke(reader: ResponseReader): VoucherDiscount = run {
      val __typename = reader.readString(RESPONSE_FIELDS[0])!!
      val voucherID = reader.readString(RESPONSE_FIELDS[1])
      val description = reader.readString(RESPONSE_FIELDS[2])
      val amount = reader.readDouble(RESPONSE_FIELDS[3])
      val currency = reader.readString(RESPONSE_FIELDS[4])

      return VoucherDiscount(
          __typename = __typename,
          voucherID = voucherID,
          description = description,
          amount = amount,
          currency = currency
      )
        }
      }
  }

  /**
   * Gift card applied to a booking. Amount is the only required field besides __typename;
   * giftCardID and description may be null.
   */
  data class GiftCardDiscount(
    val __typename: String = "SecureGiftCard",
    val giftCardID: String?,
    val description: String?,
    val amount: Double
  ) {
    /**
     * Writes amount as a non-null double after the two nullable strings.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], giftCardID)
      writer.writeString(RESPONSE_FIELDS[2], description)
      writer.writeDouble(RESPONSE_FIELDS[3], amount)
    }

    companion object {
      /**
       * Amount is non-optional (false), in line with the !! read of index 3.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("GiftCardID", "GiftCardID", null, true, null),
        ResponseField.forString("Description", "Description", null, true, null),
        ResponseField.forDouble("Amount", "Amount", null, false, null)
      )

      fun Mapper(): ResponseFieldMapper<GiftCardDiscount> = ResponseFieldMapper.invoke {
        GiftCardDiscount(it)
      }

      /**
       * Example: {"__typename": "SecureGiftCard", "Amount": 5.0} gives GiftCardDiscount(null,
       * null, 5.0). "Amount": null throws NullPointerException, which stops the booking's discount
       * list from being read.
       */
      operator fun invoke(reader: ResponseReader): GiftCardDiscount = run {
      val __typename = reader.readString(RESPONSE_FIELDS[0])!!
      val giftCardID = reader.readString(RESPONSE_FIELDS[1])
      val description = reader.readString(RESPONSE_FIELDS[2])
      val amount = reader.readDouble(RESPONSE_FIELDS[3])!!

      return GiftCardDiscount(
          __typename = __typename,
          giftCardID = giftCardID,
          description = description,
          amount = amount
      )
        }
      }
  }

  /**
   * Constants shared by the outer query: the id, the query text and the name returned by the three
   * interface methods above.
   */
  companion object {
    /**
     * Returned as-is by operationId(); it is a fixed constant and is never derived from
     * QUERY_DOCUMENT at run time.
     */
    const val OPERATION_ID: String =
        "352ffde814261dedfeedcbb84832305eca5a7c1f7bba05ca9e135702f0bd2f94"

    /**
     * trimMargin removes the leading whitespace and the '|' from each line, and minify then
     * compacts the text sent in request bodies. The selection set must match every RESPONSE_FIELDS
     * array. A field added here but not to an array is never read. A field added to an array but
     * not here is absent from the response, and for a required field that ends in a failing !!.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |query GetUserLeasesForQuickRebook {
          |  getUserLeasesForQuickRebook {
          |    __typename
          |    UserLeaseID
          |    IsActive
          |    IsInFuture
          |    IsExpired
          |    IsCancelled
          |    CachedDurationType
          |    CreatedOn
          |    CancelledOn
          |    StartDateTime
          |    EndDateTime
          |    Numberplate
          |    Site {
          |      __typename
          |      SiteID
          |      Name
          |      Country
          |      Address
          |      Latitude
          |      Currency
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
          |    SecureBooking {
          |      __typename
          |      BookingID
          |      QRCode
          |      Pin
          |      Category
          |      ParkingCost
          |      BookingFee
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
     * Returned by name(); it matches the operation name written in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetUserLeasesForQuickRebook"
    }
  }
}
