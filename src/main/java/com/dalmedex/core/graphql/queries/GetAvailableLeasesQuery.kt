/*
 * Builds one GraphQL query that asks for the leases available at a site, with an optional start
 * and end time, and maps the JSON reply into typed Kotlin objects. The outer query class turns its
 * constructor values into variables, supplies the query text and name, and hands parsing and
 * request-body building to Apollo helpers. Parsing runs from Data through GetAvailableLease down
 * to DailyFee. Each of these reads its fields by index from its own RESPONSE_FIELDS array, and the
 * marshallers walk the same arrays in the same order to write objects back out. The arrays, the
 * read and write calls and the query text must stay in step.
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
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import com.dalmedex.core.graphql.type.CustomType
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * The three optional arguments default to Input.absent(), which drops them from the request
 * entirely rather than sending them as null. siteId is always sent, since the query declares it
 * Int!.
 */
data class GetAvailableLeasesQuery(
  val siteId: Int,
  val startDateTime: Input<Any?> = Input.absent(),
  val endDateTime: Input<Any?> = Input.absent(),
  val checkExactDateRange: Input<Boolean> = Input.absent()
) : Query<GetAvailableLeasesQuery.Data, GetAvailableLeasesQuery.Data, Operation.Variables> {
  /**
   * Marked transient so Java serialization skips this anonymous object, which refers back to the
   * enclosing query. As a body property it also stays out of the data-class equals, hashCode and
   * copy.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Builds the plain variable map from the constructor values: siteId always, and each optional
    // argument only when its Input is defined. For example, siteId = 5 with only
    // checkExactDateRange = Input.fromNullable(true) yields {siteId=5, checkExactDateRange=true},
    // with no date keys at all.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["siteId"] = this@GetAvailableLeasesQuery.siteId
      // An Input that is defined but holds null still passes this check, so the key is added with
      // a null value; only an absent Input leaves the key out.
      if (this@GetAvailableLeasesQuery.startDateTime.defined) {
        result["startDateTime"] = this@GetAvailableLeasesQuery.startDateTime.value
      }

      if (this@GetAvailableLeasesQuery.endDateTime.defined) {
        result["endDateTime"] = this@GetAvailableLeasesQuery.endDateTime.value
      }

      if (this@GetAvailableLeasesQuery.checkExactDateRange.defined) {
        result["checkExactDateRange"] = this@GetAvailableLeasesQuery.checkExactDateRange.value
      }

      return result
    }

    // Writes the same variables as valueMap, in the same order, but with typed writer calls; keep
    // the two in step when adding or renaming an argument.
    override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
      override fun marshal(writer: InputFieldWriter) {
        writer.writeInt("siteId", this@GetAvailableLeasesQuery.siteId)
        if (this@GetAvailableLeasesQuery.startDateTime.defined) {
          // The date values are typed Any?, so their JSON form comes from whatever adapter the
          // ScalarTypeAdapters in use holds for CustomType.TIMESTAMP.
          writer.writeCustom("startDateTime", CustomType.TIMESTAMP, this@GetAvailableLeasesQuery.startDateTime.value)
        }

        if (this@GetAvailableLeasesQuery.endDateTime.defined) {
          writer.writeCustom("endDateTime", CustomType.TIMESTAMP, this@GetAvailableLeasesQuery.endDateTime.value)
        }

        if (this@GetAvailableLeasesQuery.checkExactDateRange.defined) {
          writer.writeBoolean("checkExactDateRange", this@GetAvailableLeasesQuery.checkExactDateRange.value)
        }
      }
    }
  }

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Returns the literal OPERATION_ID constant, which does not vary with the variables.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  /**
   * Data is both the raw and the wrapped type here, so the parsed value is passed through
   * unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Used by the parser to turn the top-level response object into Data through Data.invoke;
   * Data.Mapper() builds an equivalent mapper.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
    Data.invoke(it)
  }

  /**
   * Delegates to Apollo's response parser, which reads the JSON envelope and builds Data through
   * responseFieldMapper and the given adapters; read failures surface as IOException.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a fresh okio Buffer so that the BufferedSource overload does the actual
   * parsing.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Uses ScalarTypeAdapters.DEFAULT instead of caller-supplied adapters, so no TIMESTAMP adapter
   * registered elsewhere takes part.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Composes the JSON request body with autoPersistQueries = false and withQueryDocument = true,
   * so the full query text is always included.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  /**
   * Same flags as the overload above, but with ScalarTypeAdapters.DEFAULT.
   */
  override fun composeRequestBody(): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)

  /**
   * Lets the caller choose both flags; with withQueryDocument = false the query text is left out
   * of the body.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument,
      scalarTypeAdapters)

  /**
   * Top-level result. Both the list and each of its entries may be null, matching the nullable
   * list field declared in RESPONSE_FIELDS.
   */
  data class Data(
    val getAvailableLeases: List<GetAvailableLease?>?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        // A null list is passed to writeList as it is, and the lambda loops only over a non-null
        // list. Through the safe call, a null entry is written as a null object.
        writer.writeList(RESPONSE_FIELDS[0], this@Data.getAvailableLeases) { value, listItemWriter
            ->
          if (value != null) {
            value.forEach { value_ ->
              listItemWriter.writeObject(value_?.marshaller())
            }
          }
        }
      }
    }

    companion object {
      operator fun invoke(reader: ResponseReader): Data {
        // Reads each list element as an object through GetAvailableLease.invoke. Null elements and
        // a null list are kept as null, unlike dailyFees further down.
        val getAvailableLeases = reader.readList<GetAvailableLease>(RESPONSE_FIELDS[0]) { listItemReader ->
            listItemReader.readObject<GetAvailableLease> { reader ->
                GetAvailableLease.invoke(reader)
            }
        }

        return Data(
        getAvailableLeases = getAvailableLeases
      )
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
        Data.invoke(it)
      }

      /**
       * Holds one entry: the getAvailableLeases list field, with each of its four arguments bound
       * to the query variable of the same name. Index 0 is the one read and written above.
       */
      val RESPONSE_FIELDS = arrayOf(
        ResponseField.forList("getAvailableLeases", "getAvailableLeases",
            mapOf<String, Any>(
            "siteId" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "siteId"
            ),
            "startDateTime" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "startDateTime"
            ),
            "endDateTime" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "endDateTime"
            ),
            "checkExactDateRange" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "checkExactDateRange"
            )
            ), true, null)
      )
    }
  }

  /**
   * One lease entry from the reply. Every field except __typename is nullable. The __typename
   * default applies only when an instance is built directly, because invoke always passes the
   * value it read.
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
    val dailyVariedBaseFee: Double?,
    val eventSeriesID: Int?
  ) {
    /**
     * Writes each field in the order of RESPONSE_FIELDS, index 0 through 19; if the array were
     * reordered, values would go out under the wrong keys.
     */
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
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
        // Unlike the top-level list, entries here are non-null, so each DailyFee marshaller is
        // called directly.
        writer.writeList(RESPONSE_FIELDS[17], this@GetAvailableLease.dailyFees) { value, listItemWriter
            ->
          if (value != null) {
            value.forEach { value_ ->
              listItemWriter.writeObject(value_.marshaller())
            }
          }
        }
        writer.writeDouble(RESPONSE_FIELDS[18], this@GetAvailableLease.dailyVariedBaseFee)
        writer.writeInt(RESPONSE_FIELDS[19], this@GetAvailableLease.eventSeriesID)
      }
    }

    companion object {
      operator fun invoke(reader: ResponseReader): GetAvailableLease {
        // The !! throws NullPointerException when the reply carries no __typename, matching its
        // non-optional (false) entry in RESPONSE_FIELDS.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The reply uses capitalised keys such as Name and LeaseRateID, and the RESPONSE_FIELDS
        // entries map them onto these camel-case properties.
        val name = reader.readString(RESPONSE_FIELDS[1])
        val leaseRateID = reader.readInt(RESPONSE_FIELDS[2])
        val leaseParkID = reader.readInt(RESPONSE_FIELDS[3])
        val leaseRateName = reader.readString(RESPONSE_FIELDS[4])
        val durationType = reader.readString(RESPONSE_FIELDS[5])
        val feePerTerm = reader.readDouble(RESPONSE_FIELDS[6])
        val minimumDuration = reader.readInt(RESPONSE_FIELDS[7])
        val maximumDuration = reader.readInt(RESPONSE_FIELDS[8])
        val bookInAdvanceDuration = reader.readInt(RESPONSE_FIELDS[9])
        val bookInAdvanceUnitType = reader.readString(RESPONSE_FIELDS[10])
        val startDate = reader.readString(RESPONSE_FIELDS[11])
        val endDate = reader.readString(RESPONSE_FIELDS[12])
        val availableSpaces = reader.readInt(RESPONSE_FIELDS[13])
        val isAvailable = reader.readBoolean(RESPONSE_FIELDS[14])
        val hourlyBillableDuration = reader.readInt(RESPONSE_FIELDS[15])
        val nonConsecutiveBooking = reader.readBoolean(RESPONSE_FIELDS[16])
        // The trailing map with !! turns List<DailyFee?> into List<DailyFee>. A single null
        // element in DailyFees makes the whole lease fail with NullPointerException, while a null
        // list stays null.
        val dailyFees = reader.readList<DailyFee>(RESPONSE_FIELDS[17]) { listItemReader ->
            listItemReader.readObject<DailyFee> { reader ->
                DailyFee.invoke(reader)
            }
        }?.map { it!! }
        val dailyVariedBaseFee = reader.readDouble(RESPONSE_FIELDS[18])
        val eventSeriesID = reader.readInt(RESPONSE_FIELDS[19])

        return GetAvailableLease(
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
          dailyVariedBaseFee = dailyVariedBaseFee,
          eventSeriesID = eventSeriesID
        )
      }

      /**
       * Returns a mapper that builds a lease through invoke, the same way the list reader in Data
       * does.
       */
      fun Mapper(): ResponseFieldMapper<GetAvailableLease> = ResponseFieldMapper {
        GetAvailableLease.invoke(it)
      }

      /**
       * These indexes are the ones used by marshaller and invoke, so a new field has to be added
       * here and used at the same index in both. The order also mirrors the selection set in
       * QUERY_DOCUMENT. Every entry passes null arguments and is optional except __typename.
       */
      val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("Name", "Name", null, true, null),
        ResponseField.forInt("LeaseRateID", "LeaseRateID", null, true, null),
        ResponseField.forInt("LeaseParkID", "LeaseParkID", null, true, null),
        ResponseField.forString("LeaseRateName", "LeaseRateName", null, true, null),
        ResponseField.forString("DurationType", "DurationType", null, true, null),
        ResponseField.forDouble("FeePerTerm", "FeePerTerm", null, true, null),
        ResponseField.forInt("MinimumDuration", "MinimumDuration", null, true, null),
        ResponseField.forInt("MaximumDuration", "MaximumDuration", null, true, null),
        ResponseField.forInt("BookInAdvanceDuration", "BookInAdvanceDuration", null, true,
            null),
        ResponseField.forString("BookInAdvanceUnitType", "BookInAdvanceUnitType", null, true,
            null),
        ResponseField.forString("StartDate", "StartDate", null, true, null),
        ResponseField.forString("EndDate", "EndDate", null, true, null),
        ResponseField.forInt("AvailableSpaces", "AvailableSpaces", null, true, null),
        ResponseField.forBoolean("IsAvailable", "IsAvailable", null, true, null),
        ResponseField.forInt("HourlyBillableDuration", "HourlyBillableDuration", null, true,
            null),
        ResponseField.forBoolean("NonConsecutiveBooking", "NonConsecutiveBooking", null, true,
            null),
        ResponseField.forList("DailyFees", "DailyFees", null, true, null),
        ResponseField.forDouble("DailyVariedBaseFee", "DailyVariedBaseFee", null, true, null),
        ResponseField.forInt("EventSeriesID", "EventSeriesID", null, true, null)
      )
    }
  }

  /**
   * Fee for one day within a lease's DailyFees; day and fee are non-null, while weekday may be
   * null.
   */
  data class DailyFee(
    val __typename: String = "DailyFee",
    val day: Int,
    val fee: Double,
    val weekday: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], this@DailyFee.__typename)
        writer.writeInt(RESPONSE_FIELDS[1], this@DailyFee.day)
        writer.writeDouble(RESPONSE_FIELDS[2], this@DailyFee.fee)
        writer.writeString(RESPONSE_FIELDS[3], this@DailyFee.weekday)
      }
    }

    companion object {
      /**
       * Forces day and fee with !!, so a null Day or Fee in the reply throws NullPointerException,
       * consistent with their non-optional entries in RESPONSE_FIELDS.
       */
      operator fun invoke(reader: ResponseReader): DailyFee {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val day = reader.readInt(RESPONSE_FIELDS[1])!!
        val fee = reader.readDouble(RESPONSE_FIELDS[2])!!
        val weekday = reader.readString(RESPONSE_FIELDS[3])

        return DailyFee(
          __typename = __typename,
          day = day,
          fee = fee,
          weekday = weekday
        )
      }

      fun Mapper(): ResponseFieldMapper<DailyFee> = ResponseFieldMapper {
        DailyFee.invoke(it)
      }

      /**
       * Lists the four fields in the order marshaller and invoke use them; only Weekday is
       * optional.
       */
      val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("Day", "Day", null, false, null),
        ResponseField.forDouble("Fee", "Fee", null, false, null),
        ResponseField.forString("Weekday", "Weekday", null, true, null)
      )
    }
  }

  companion object {
    /**
     * A literal returned by operationId(). It is not computed from QUERY_DOCUMENT at runtime, so
     * editing the query text leaves it unchanged.
     */
    const val OPERATION_ID: String =
        "07dab34ee4b2595ffbef900fb3fd851fe5d55d4700d67282ae40c2a0441d6f01"

    /**
     * The raw string uses ${'$'} to emit literal dollar signs for the GraphQL variables without
     * Kotlin templating. trimMargin strips the leading bars and indentation, and the minifier then
     * compacts whitespace before queryDocument() returns the text.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |query GetAvailableLeases(${'$'}siteId: Int!, ${'$'}startDateTime: Timestamp, ${'$'}endDateTime: Timestamp, ${'$'}checkExactDateRange: Boolean) {
          |  getAvailableLeases(siteId: ${'$'}siteId, startDateTime: ${'$'}startDateTime, endDateTime: ${'$'}endDateTime, checkExactDateRange: ${'$'}checkExactDateRange) {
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
          |    DailyVariedBaseFee
          |    EventSeriesID
          |  }
          |}
          """.trimMargin()
        )

    /**
     * Supplies the name GetAvailableLeases, matching the name after the query keyword in
     * QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetAvailableLeases"
    }
  }
}
