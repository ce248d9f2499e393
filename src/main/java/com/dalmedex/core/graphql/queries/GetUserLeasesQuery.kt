/*
 * Describes one GraphQL query that fetches a page of user leases. It turns optional arguments into
 * request variables and turns the JSON reply into nested immutable Kotlin objects. A caller builds
 * the query from Input wrappers, and the Apollo runtime calls variables(), queryDocument() and
 * composeRequestBody() to send it, then parse() to read the reply. Parsing descends from Data
 * through GetUserLeases and UserLease into SecureBooking, LeasePayment, Site, LeaseRate and Event.
 * Each of these types reads its own fields by position from a private RESPONSE_FIELDS array. Each
 * marshaller walks the same array in the same order to write its object back out, so an array, its
 * reader and its writer must change together.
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
import com.dalmedex.core.graphql.type.CustomType
import com.dalmedex.core.graphql.type.LeaseFilter
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Each argument defaults to Input.absent(), so an argument left out is not sent at all, while one
 * wrapped as a defined null is sent as an explicit null. Data-class equals, copy and toString are
 * built from these four constructor properties only; the variables property declared in the body
 * is not part of them.
 */
data class GetUserLeasesQuery(
  val pageSize: Input<Int> = Input.absent(),
  val after: Input<String> = Input.absent(),
  val hasVoyagerIntegration: Input<Boolean> = Input.absent(),
  val filter: Input<LeaseFilter> = Input.absent()
) : Query<GetUserLeasesQuery.Data, GetUserLeasesQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Builds a fresh map on every call holding only the defined arguments, keyed by their GraphQL
    // variable names. For example, pageSize = Input.fromNullable(20) with the rest absent yields
    // {pageSize=20}, and adding after = Input.fromNullable(null) adds the entry after=null.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      if (pageSize.defined) {
        result["pageSize"] = pageSize.value
      }
      if (after.defined) {
        result["after"] = after.value
      }
      if (hasVoyagerIntegration.defined) {
        result["hasVoyagerIntegration"] = hasVoyagerIntegration.value
      }
      if (filter.defined) {
        result["filter"] = filter.value
      }
      return result
    }

    // Writes the same defined arguments as valueMap, in the same order, into the request's
    // variables JSON; an absent Input writes nothing, so that argument is left out of the request.
    // The checks here must stay in step with valueMap, or the two views of the variables would
    // differ.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
      if (this@GetUserLeasesQuery.pageSize.defined) {
        writer.writeInt("pageSize", this@GetUserLeasesQuery.pageSize.value)
      }
      if (this@GetUserLeasesQuery.after.defined) {
        writer.writeString("after", this@GetUserLeasesQuery.after.value)
      }
      if (this@GetUserLeasesQuery.hasVoyagerIntegration.defined) {
        writer.writeBoolean("hasVoyagerIntegration", this@GetUserLeasesQuery.hasVoyagerIntegration.value)
      }
      if (this@GetUserLeasesQuery.filter.defined) {
        // A filter that is defined but holds null writes a null value rather than omitting the
        // field, as in valueMap. The enum goes out as its raw string.
        writer.writeString("filter", this@GetUserLeasesQuery.filter.value?.rawValue)
      }
    }
  }

  /**
   * Returns the shared name object whose value matches the operation name written in
   * QUERY_DOCUMENT.
   */
  override fun name(): OperationName = OPERATION_NAME

  /**
   * Returns the fixed id string from the companion; the request composer uses it when a body is
   * built with autoPersistQueries set.
   */
  override fun operationId(): String = OPERATION_ID

  /**
   * Returns the document minified once in the companion, so every instance shares the same string.
   */
  override fun queryDocument(): String  = QUERY_DOCUMENT

  /**
   * Data is both the raw and the wrapped result type here, so the data passes through unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  /**
   * Gives the runtime a mapper that builds Data through its companion invoke operator, which
   * starts the top-down read of the whole reply.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader ->
    Data(reader)
  }

  /**
   * Every parse overload ends here. SimpleOperationResponseParser reads the JSON reply, runs
   * responseFieldMapper for the data part and collects any GraphQL errors into the Response. The
   * given adapters decide how the TIMESTAMP and NUMBERPLATEVALUE custom scalars are converted.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a new okio Buffer so the source-based overload above can read them.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * This overload and the next fall back to ScalarTypeAdapters.DEFAULT. Custom scalars then depend
   * on what that default set supports, so callers with their own adapters for TIMESTAMP or
   * NUMBERPLATEVALUE must use the overloads that take adapters.
   */
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Composes a plain request body: the full query text is included and no persisted-query
   * extension is added, with the given adapters used to write the variables.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = false,
        withQueryDocument = true,
        scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Same body as the overload above, but written with ScalarTypeAdapters.DEFAULT.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = false,
        withQueryDocument = true,
        scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
      )

  /**
   * The only overload that lets the caller choose whether to add the persisted-query extension and
   * whether to include the document text; the other two fix these to false and true.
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
   * Root of the reply. getUserLeases is non-null, so a null or missing getUserLeases field makes
   * invoke throw NullPointerException from its !!, and the parse fails.
   */
  data class Data(
    val getUserLeases: GetUserLeases
  ) : Operation.Data {
    // Writes the single root field by handing it to the GetUserLeases marshaller, which writes the
    // rest of the tree recursively.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], getUserLeases.marshaller())
    }

    companion object {
      /**
       * The field refers to the four query arguments by variable name, so the names here, in
       * variables() and in QUERY_DOCUMENT must all agree; renaming one means changing all three.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject(
          responseName = "getUserLeases",
          fieldName = "getUserLeases",
          arguments = mapOf(
            "pageSize" to mapOf(
              "kind" to "Variable",
              "variableName" to "pageSize"
            ),
            "after" to mapOf(
              "kind" to "Variable",
              "variableName" to "after"
            ),
            "hasVoyagerIntegration" to mapOf(
              "kind" to "Variable",
              "variableName" to "hasVoyagerIntegration"
            ),
            "filter" to mapOf(
              "kind" to "Variable",
              "variableName" to "filter"
            )
          ),
          optional = false,
          conditions = null
        )
      )

      /**
       * Named invoke so that Data(reader) resolves to this instead of the constructor; every
       * nested type below uses the same pattern.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
        getUserLeases = reader.readObject(RESPONSE_FIELDS[0]) { reader ->
          GetUserLeases(reader)
        }!!
      )

      /**
       * Returns a mapper equivalent to the query's responseFieldMapper, for code that reads a Data
       * on its own.
       */
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader ->
        Data(reader)
      }
    }
  }

  /**
   * One page of the connection. cursor may be null, hasMore is required, and userLeases is a
   * required list whose items must all be present.
   */
  data class GetUserLeases(
    val __typename: String = "UserLeasesConnection",
    val cursor: String?,
    val hasMore: Boolean,
    val userLeases: List<UserLease>
  ) {
    /**
     * Writes the fields in RESPONSE_FIELDS order, index 0 through 3; cursor is written even when
     * it is null.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], cursor)
      writer.writeBoolean(RESPONSE_FIELDS[2], hasMore)
      // The writer calls this lambda with the list, and each lease is written as a nested object
      // by its own marshaller, in list order.
      writer.writeList(RESPONSE_FIELDS[3], userLeases) { value,
          listItemWriter ->
        value?.forEach { item ->
          listItemWriter.writeObject(item.marshaller())
        }
      }
    }

    companion object {
      /**
       * Both invoke and marshaller use these positions, so inserting a field shifts every later
       * index. The optional flags mirror the Kotlin nullability, with only Cursor optional.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("Cursor", "Cursor", null, true, null),
        ResponseField.forBoolean("HasMore", "HasMore", null, false, null),
        ResponseField.forList("UserLeases", "UserLeases", null, false, null)
      )

      /**
       * Reads each field by index. For UserLeases, a null list throws at the final !!, and a list
       * holding a null item throws inside map, so one bad item fails the whole page; an empty list
       * gives an empty userLeases.
       */
      operator fun invoke(reader: ResponseReader): GetUserLeases = GetUserLeases(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        cursor = reader.readString(RESPONSE_FIELDS[1]),
        hasMore = reader.readBoolean(RESPONSE_FIELDS[2])!!,
        userLeases = reader.readList(RESPONSE_FIELDS[3]) { reader ->
          reader.readObject<UserLease> { reader ->
            UserLease(reader)
          }
        }?.map { it!! }!!
      )

      fun Mapper(): ResponseFieldMapper<GetUserLeases> = ResponseFieldMapper { reader ->
        GetUserLeases(reader)
      }
    }
  }

  /**
   * One lease in the page. Only __typename and cursor are required; every other field may be null.
   * The four timestamps and the plate are typed Any because their class is set by the scalar
   * adapters used when parsing.
   */
  data class UserLease(
    val __typename: String = "UserLease",
    val cursor: String,
    val userLeaseID: Int?,
    val isActive: Boolean?,
    val isInFuture: Boolean?,
    val isExpired: Boolean?,
    val isCancelled: Boolean?,
    val cancelFee: Double?,
    val cachedDurationType: String?,
    val createdOn: Any?,
    val cancelledOn: Any?,
    val startDateTime: Any?,
    val endDateTime: Any?,
    val numberplate: Any?,
    val secureBooking: SecureBooking?,
    val leasePayments: List<LeasePayment>?,
    val site: Site?,
    val leaseRate: LeaseRate?,
    val event: Event?
  ) {
    /**
     * Writes all nineteen fields in index order; null nested objects are passed on as null
     * marshallers rather than skipped.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], cursor)
      writer.writeInt(RESPONSE_FIELDS[2], userLeaseID)
      writer.writeBoolean(RESPONSE_FIELDS[3], isActive)
      writer.writeBoolean(RESPONSE_FIELDS[4], isInFuture)
      writer.writeBoolean(RESPONSE_FIELDS[5], isExpired)
      writer.writeBoolean(RESPONSE_FIELDS[6], isCancelled)
      writer.writeDouble(RESPONSE_FIELDS[7], cancelFee)
      writer.writeString(RESPONSE_FIELDS[8], cachedDurationType)
      // The cast is needed because the array is typed as plain ResponseField, while writeCustom
      // takes the CustomTypeField that forCustomType built. Changing the field at this index to
      // another kind would throw ClassCastException here and in invoke.
      writer.writeCustom(RESPONSE_FIELDS[9] as ResponseField.CustomTypeField, createdOn)
      writer.writeCustom(RESPONSE_FIELDS[10] as ResponseField.CustomTypeField, cancelledOn)
      writer.writeCustom(RESPONSE_FIELDS[11] as ResponseField.CustomTypeField, startDateTime)
      writer.writeCustom(RESPONSE_FIELDS[12] as ResponseField.CustomTypeField, endDateTime)
      writer.writeCustom(RESPONSE_FIELDS[13] as ResponseField.CustomTypeField, numberplate)
      writer.writeObject(RESPONSE_FIELDS[14], secureBooking?.marshaller())
      // Unlike userLeases in the page, this list is nullable; a null list reaches the lambda as
      // null, and its forEach then does nothing.
      writer.writeList(RESPONSE_FIELDS[15], leasePayments) { value,
          listItemWriter ->
        value?.forEach { item ->
          listItemWriter.writeObject(item.marshaller())
        }
      }
      writer.writeObject(RESPONSE_FIELDS[16], site?.marshaller())
      writer.writeObject(RESPONSE_FIELDS[17], leaseRate?.marshaller())
      writer.writeObject(RESPONSE_FIELDS[18], event?.marshaller())
    }

    companion object {
      /**
       * The order here fixes the indexes used in invoke and marshaller. CreatedOn, CancelledOn,
       * StartDateTime and EndDateTime carry CustomType.TIMESTAMP and Numberplate carries
       * CustomType.NUMBERPLATEVALUE, which select the scalar adapter for each value.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("Cursor", "Cursor", null, false, null),
        ResponseField.forInt("UserLeaseID", "UserLeaseID", null, true, null),
        ResponseField.forBoolean("IsActive", "IsActive", null, true, null),
        ResponseField.forBoolean("IsInFuture", "IsInFuture", null, true, null),
        ResponseField.forBoolean("IsExpired", "IsExpired", null, true, null),
        ResponseField.forBoolean("IsCancelled", "IsCancelled", null, true, null),
        ResponseField.forDouble("CancelFee", "CancelFee", null, true, null),
        ResponseField.forString("CachedDurationType", "CachedDurationType", null, true, null),
        ResponseField.forCustomType("CreatedOn", "CreatedOn",
            null, true, CustomType.TIMESTAMP, null),
        ResponseField.forCustomType("CancelledOn", "CancelledOn",
            null, true, CustomType.TIMESTAMP, null),
        ResponseField.forCustomType("StartDateTime", "StartDateTime",
            null, true, CustomType.TIMESTAMP, null),
        ResponseField.forCustomType("EndDateTime", "EndDateTime",
            null, true, CustomType.TIMESTAMP, null),
        ResponseField.forCustomType("Numberplate", "Numberplate",
            null, true, CustomType.NUMBERPLATEVALUE, null),
        ResponseField.forObject("SecureBooking", "SecureBooking", null, true, null),
        ResponseField.forList("LeasePayments", "LeasePayments", null, true, null),
        ResponseField.forObject("Site", "Site", null, true, null),
        ResponseField.forObject("LeaseRate", "LeaseRate", null, true, null),
        ResponseField.forObject("Event", "Event", null, true, null)
      )

      /**
       * Only __typename and cursor are forced with !!, and the other fields keep whatever null the
       * reply holds. LeasePayments keeps a null list as null, but a null item inside a present
       * list throws in map. A null Site, LeaseRate or Event field gives null.
       */
      operator fun invoke(reader: ResponseReader): UserLease = UserLease(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        cursor = reader.readString(RESPONSE_FIELDS[1])!!,
        userLeaseID = reader.readInt(RESPONSE_FIELDS[2]),
        isActive = reader.readBoolean(RESPONSE_FIELDS[3]),
        isInFuture = reader.readBoolean(RESPONSE_FIELDS[4]),
        isExpired = reader.readBoolean(RESPONSE_FIELDS[5]),
        isCancelled = reader.readBoolean(RESPONSE_FIELDS[6]),
        cancelFee = reader.readDouble(RESPONSE_FIELDS[7]),
        cachedDurationType = reader.readString(RESPONSE_FIELDS[8]),
        createdOn = reader.readCustomType<Any>(RESPONSE_FIELDS[9] as
            ResponseField.CustomTypeField),
        cancelledOn = reader.readCustomType<Any>(RESPONSE_FIELDS[10] as
            ResponseField.CustomTypeField),
        startDateTime = reader.readCustomType<Any>(RESPONSE_FIELDS[11] as
            ResponseField.CustomTypeField),
        endDateTime = reader.readCustomType<Any>(RESPONSE_FIELDS[12] as
            ResponseField.CustomTypeField),
        numberplate = reader.readCustomType<Any>(RESPONSE_FIELDS[13] as
            ResponseField.CustomTypeField),
        secureBooking = reader.readObject<SecureBooking>(RESPONSE_FIELDS[14]) { reader ->
          SecureBooking(reader)
        },
        leasePayments = reader.readList(RESPONSE_FIELDS[15]) { reader ->
          reader.readObject<LeasePayment> { reader ->
            LeasePayment(reader)
          }
        }?.map { it!! },
        site = reader.readObject(RESPONSE_FIELDS[16]) { reader ->
          Site(reader)
        },
        leaseRate = reader.readObject(RESPONSE_FIELDS[17]) { reader ->
          LeaseRate(reader)
        },
        event = reader.readObject(RESPONSE_FIELDS[18]) { reader ->
          Event(reader)
        }
      )

      fun Mapper(): ResponseFieldMapper<UserLease> = ResponseFieldMapper { reader ->
        UserLease(reader)
      }
    }
  }

  /**
   * Booking details attached to a lease. Apart from __typename, every field is a nullable String,
   * including the four entry and exit times, which are kept as text rather than parsed as
   * timestamps.
   */
  data class SecureBooking(
    val __typename: String = "SecureBooking",
    val bookingID: String?,
    val bookingDetailID: String?,
    val qRCode: String?,
    val pin: String?,
    val category: String?,
    val entryStartTime: String?,
    val entryEndTime: String?,
    val exitStartTime: String?,
    val exitEndTime: String?
  ) {
    /**
     * Writes the ten fields in index order, nulls included.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], bookingID)
      writer.writeString(RESPONSE_FIELDS[2], bookingDetailID)
      writer.writeString(RESPONSE_FIELDS[3], qRCode)
      writer.writeString(RESPONSE_FIELDS[4], pin)
      writer.writeString(RESPONSE_FIELDS[5], category)
      writer.writeString(RESPONSE_FIELDS[6], entryStartTime)
      writer.writeString(RESPONSE_FIELDS[7], entryEndTime)
      writer.writeString(RESPONSE_FIELDS[8], exitStartTime)
      writer.writeString(RESPONSE_FIELDS[9], exitEndTime)
    }

    companion object {
      /**
       * Every field except __typename is optional, matching the nullable properties.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("BookingID", "BookingID", null, true, null),
        ResponseField.forString("BookingDetailID", "BookingDetailID", null, true, null),
        ResponseField.forString("QRCode", "QRCode", null, true, null),
        ResponseField.forString("Pin", "Pin", null, true, null),
        ResponseField.forString("Category", "Category", null, true, null),
        ResponseField.forString("EntryStartTime", "EntryStartTime", null, true, null),
        ResponseField.forString("EntryEndTime", "EntryEndTime", null, true, null),
        ResponseField.forString("ExitStartTime", "ExitStartTime", null, true, null),
        ResponseField.forString("ExitEndTime", "ExitEndTime", null, true, null)
      )

      /**
       * Only __typename is forced with !!, so a booking whose other fields are all null still
       * parses.
       */
      operator fun invoke(reader: ResponseReader): SecureBooking = SecureBooking(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        bookingID = reader.readString(RESPONSE_FIELDS[1]),
        bookingDetailID = reader.readString(RESPONSE_FIELDS[2]),
        qRCode = reader.readString(RESPONSE_FIELDS[3]),
        pin = reader.readString(RESPONSE_FIELDS[4]),
        category = reader.readString(RESPONSE_FIELDS[5]),
        entryStartTime = reader.readString(RESPONSE_FIELDS[6]),
        entryEndTime = reader.readString(RESPONSE_FIELDS[7]),
        exitStartTime = reader.readString(RESPONSE_FIELDS[8]),
        exitEndTime = reader.readString(RESPONSE_FIELDS[9])
      )

      fun Mapper(): ResponseFieldMapper<SecureBooking> = ResponseFieldMapper { reader ->
        SecureBooking(reader)
      }
    }
  }

  /**
   * One payment row of a lease. Every field except __typename is nullable, and dueDateTimestamp is
   * typed Any because its class comes from the TIMESTAMP adapter.
   */
  data class LeasePayment(
    val __typename: String = "LeasePayment",
    val leasePaymentID: Int?,
    val leaseParkID: Int?,
    val leaseRateID: Int?,
    val dueDateTimestamp: Any?,
    val fee: Double?,
    val isPaid: Boolean?
  ) {
    /**
     * Writes seven fields in index order; index 4 is the only custom scalar and needs the
     * CustomTypeField cast.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], leasePaymentID)
      writer.writeInt(RESPONSE_FIELDS[2], leaseParkID)
      writer.writeInt(RESPONSE_FIELDS[3], leaseRateID)
      writer.writeCustom(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField, dueDateTimestamp)
      writer.writeDouble(RESPONSE_FIELDS[5], fee)
      writer.writeBoolean(RESPONSE_FIELDS[6], isPaid)
    }

    companion object {
      /**
       * DueDateTimestamp at index 4 is the only custom-scalar field; the rest are plain optional
       * scalars.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("LeasePaymentID", "LeasePaymentID", null, true, null),
        ResponseField.forInt("LeaseParkID", "LeaseParkID", null, true, null),
        ResponseField.forInt("LeaseRateID", "LeaseRateID", null, true, null),
        ResponseField.forCustomType("DueDateTimestamp", "DueDateTimestamp",
            null, true, CustomType.TIMESTAMP, null),
        ResponseField.forDouble("Fee", "Fee", null, true, null),
        ResponseField.forBoolean("IsPaid", "IsPaid", null, true, null)
      )

      /**
       * A payment whose fields other than __typename are all null still parses.
       */
      operator fun invoke(reader: ResponseReader): LeasePayment = LeasePayment(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        leasePaymentID = reader.readInt(RESPONSE_FIELDS[1]),
        leaseParkID = reader.readInt(RESPONSE_FIELDS[2]),
        leaseRateID = reader.readInt(RESPONSE_FIELDS[3]),
        dueDateTimestamp = reader.readCustomType<Any>(RESPONSE_FIELDS[4] as
            ResponseField.CustomTypeField),
        fee = reader.readDouble(RESPONSE_FIELDS[5]),
        isPaid = reader.readBoolean(RESPONSE_FIELDS[6])
      )

      fun Mapper(): ResponseFieldMapper<LeasePayment> = ResponseFieldMapper { reader ->
        LeasePayment(reader)
      }
    }
  }

  /**
   * Site of a lease. Unlike most of the nested types, almost every field is required, and only
   * country may be null.
   */
  data class Site(
    val __typename: String = "Site",
    val siteID: Int,
    val name: String,
    val currency: String,
    val country: String?,
    val address: String,
    val siteType: String,
    val latitude: Double,
    val longitude: Double
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], siteID)
      writer.writeString(RESPONSE_FIELDS[2], name)
      writer.writeString(RESPONSE_FIELDS[3], currency)
      writer.writeString(RESPONSE_FIELDS[4], country)
      writer.writeString(RESPONSE_FIELDS[5], address)
      writer.writeString(RESPONSE_FIELDS[6], siteType)
      writer.writeDouble(RESPONSE_FIELDS[7], latitude)
      writer.writeDouble(RESPONSE_FIELDS[8], longitude)
    }

    companion object {
      /**
       * Only Country is marked optional; the other eight are required, matching the !! reads in
       * invoke.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("SiteID", "SiteID", null, false, null),
        ResponseField.forString("Name", "Name", null, false, null),
        ResponseField.forString("Currency", "Currency", null, false, null),
        ResponseField.forString("Country", "Country", null, true, null),
        ResponseField.forString("Address", "Address", null, false, null),
        ResponseField.forString("SiteType", "SiteType", null, false, null),
        ResponseField.forDouble("Latitude", "Latitude", null, false, null),
        ResponseField.forDouble("Longitude", "Longitude", null, false, null)
      )

      /**
       * Every required field is forced with !!, so one null among SiteID, Name, Currency, Address,
       * SiteType, Latitude or Longitude throws NullPointerException. That fails the parse of the
       * whole reply, even though Site itself is optional in UserLease.
       */
      operator fun invoke(reader: ResponseReader): Site = Site(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        siteID = reader.readInt(RESPONSE_FIELDS[1])!!,
        name = reader.readString(RESPONSE_FIELDS[2])!!,
        currency = reader.readString(RESPONSE_FIELDS[3])!!,
        country = reader.readString(RESPONSE_FIELDS[4]),
        address = reader.readString(RESPONSE_FIELDS[5])!!,
        siteType = reader.readString(RESPONSE_FIELDS[6])!!,
        latitude = reader.readDouble(RESPONSE_FIELDS[7])!!,
        longitude = reader.readDouble(RESPONSE_FIELDS[8])!!
      )

      fun Mapper(): ResponseFieldMapper<Site> = ResponseFieldMapper { reader ->
        Site(reader)
      }
    }
  }

  /**
   * Holds only the required rate id; LeaseRate itself is optional in UserLease.
   */
  data class LeaseRate(
    val __typename: String = "LeaseRate",
    val leaseRateID: Int
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], leaseRateID)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("LeaseRateID", "LeaseRateID", null, false, null)
      )

      /**
       * A present LeaseRate without a LeaseRateID throws at the !!.
       */
      operator fun invoke(reader: ResponseReader): LeaseRate = LeaseRate(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        leaseRateID = reader.readInt(RESPONSE_FIELDS[1])!!
      )

      fun Mapper(): ResponseFieldMapper<LeaseRate> = ResponseFieldMapper { reader ->
        LeaseRate(reader)
      }
    }
  }

  /**
   * Event tied to a lease. The id, name and both timestamps are required, with the timestamps
   * typed Any; series and brand are optional nested objects.
   */
  data class Event(
    val __typename: String = "Event",
    val eventID: Int,
    val name: String,
    val startTimestamp: Any,
    val endTimestamp: Any,
    val eventSeries: EventSeries?,
    val brand: Brand?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], eventID)
      writer.writeString(RESPONSE_FIELDS[2], name)
      // Both timestamps go back out through writeCustom, so the TIMESTAMP adapter turns them into
      // their JSON form.
      writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, startTimestamp)
      writer.writeCustom(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField, endTimestamp)
      writer.writeObject(RESPONSE_FIELDS[5], eventSeries?.marshaller())
      writer.writeObject(RESPONSE_FIELDS[6], brand?.marshaller())
    }

    companion object {
      /**
       * StartTimestamp and EndTimestamp are required custom scalars, unlike the optional
       * timestamps in UserLease and LeasePayment.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("EventID", "EventID", null, false, null),
        ResponseField.forString("Name", "Name", null, false, null),
        ResponseField.forCustomType("StartTimestamp", "StartTimestamp",
            null, false, CustomType.TIMESTAMP, null),
        ResponseField.forCustomType("EndTimestamp", "EndTimestamp",
            null, false, CustomType.TIMESTAMP, null),
        ResponseField.forObject("EventSeries", "EventSeries", null, true, null),
        ResponseField.forObject("Brand", "Brand", null, true, null)
      )

      /**
       * Both timestamps are forced with !! after adapter conversion, so a missing value throws,
       * while EventSeries and Brand may stay null.
       */
      operator fun invoke(reader: ResponseReader): Event = Event(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        eventID = reader.readInt(RESPONSE_FIELDS[1])!!,
        name = reader.readString(RESPONSE_FIELDS[2])!!,
        startTimestamp = reader.readCustomType<Any>(RESPONSE_FIELDS[3] as
            ResponseField.CustomTypeField)!!,
        endTimestamp = reader.readCustomType<Any>(RESPONSE_FIELDS[4] as
            ResponseField.CustomTypeField)!!,
        eventSeries = reader.readObject(RESPONSE_FIELDS[5]) { reader ->
          EventSeries(reader)
        },
        brand = reader.readObject(RESPONSE_FIELDS[6]) { reader ->
          Brand(reader)
        }
      )

      fun Mapper(): ResponseFieldMapper<Event> = ResponseFieldMapper { reader ->
        Event(reader)
      }
    }
  }

  /**
   * Series of an event, holding only a required name.
   */
  data class EventSeries(
    val __typename: String = "EventSeries",
    val name: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], name)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("Name", "Name", null, false, null)
      )

      /**
       * A series without a Name throws at the !!.
       */
      operator fun invoke(reader: ResponseReader): EventSeries = EventSeries(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        name = reader.readString(RESPONSE_FIELDS[1])!!
      )

      fun Mapper(): ResponseFieldMapper<EventSeries> = ResponseFieldMapper { reader ->
        EventSeries(reader)
      }
    }
  }

  /**
   * Brand of an event, holding only an optional IconLogo string.
   */
  data class Brand(
    val __typename: String = "Brand",
    val iconLogo: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], iconLogo)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("IconLogo", "IconLogo", null, true, null)
      )

      /**
       * Only __typename is required, so a brand with no IconLogo still parses.
       */
      operator fun invoke(reader: ResponseReader): Brand = Brand(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        iconLogo = reader.readString(RESPONSE_FIELDS[1])
      )

      fun Mapper(): ResponseFieldMapper<Brand> = ResponseFieldMapper { reader ->
        Brand(reader)
      }
    }
  }

  /**
   * Constants shared by every instance of the query.
   */
  companion object {
    /**
     * Fixed id string returned by operationId().
     */
    const val OPERATION_ID: String =
        "ae4f3d75f8b366ab9b04a24fb7bfd42b16857b326a89017fae463980bc0a2554"

    /**
     * ${'$'} produces a literal dollar sign, since a bare $ would start a Kotlin string template.
     * trimMargin removes everything up to each |, and the minifier then shrinks the text. The
     * selection set must list the same fields as the RESPONSE_FIELDS arrays, or the readers will
     * look for fields the reply never holds.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |query GetUserLeases(${'$'}pageSize: Int, ${'$'}after: String, ${'$'}hasVoyagerIntegration: Boolean, ${'$'}filter: LeaseFilter) {
          |  getUserLeases(pageSize: ${'$'}pageSize, after: ${'$'}after, hasVoyagerIntegration: ${'$'}hasVoyagerIntegration, filter: ${'$'}filter) {
          |    __typename
          |    Cursor
          |    HasMore
          |    UserLeases {
          |      __typename
          |      Cursor
          |      UserLeaseID
          |      IsActive
          |      IsInFuture
          |      IsExpired
          |      IsCancelled
          |      CancelFee
          |      CachedDurationType
          |      CreatedOn
          |      CancelledOn
          |      StartDateTime
          |      EndDateTime
          |      Numberplate
          |      SecureBooking {
          |        __typename
          |        BookingID
          |        BookingDetailID
          |        QRCode
          |        Pin
          |        Category
          |        EntryStartTime
          |        EntryEndTime
          |        ExitStartTime
          |        ExitEndTime
          |      }
          |      LeasePayments {
          |        __typename
          |        LeasePaymentID
          |        LeaseParkID
          |        LeaseRateID
          |        DueDateTimestamp
          |        Fee
          |        IsPaid
          |      }
          |      Site {
          |        __typename
          |        SiteID
          |        Name
          |        Currency
          |        Country
          |        Address
          |        SiteType
          |        Latitude
          |        Longitude
          |      }
          |      LeaseRate {
          |        __typename
          |        LeaseRateID
          |      }
          |      Event {
          |        __typename
          |        EventID
          |        Name
          |        StartTimestamp
          |        EndTimestamp
          |        EventSeries {
          |          __typename
          |          Name
          |        }
          |        Brand {
          |          __typename
          |          IconLogo
          |        }
          |      }
          |    }
          |  }
          |}
          """.trimMargin()
        )

    /**
     * Anonymous OperationName returned by name() for every instance.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetUserLeases"
    }
  }
}
