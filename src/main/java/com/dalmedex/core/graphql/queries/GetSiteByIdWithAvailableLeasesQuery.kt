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
 * siteId is the only required variable (Int!). The other four default to absent and are omitted
 * from the request.
 */
data class GetSiteByIdWithAvailableLeasesQuery(
  val siteId: Int,
  val latitude: Input<Double> = Input.absent(),
  val longitude: Input<Double> = Input.absent(),
  val startDateTime: Input<Date> = Input.absent(),
  val endDateTime: Input<Date> = Input.absent()
) : Query<GetSiteByIdWithAvailableLeasesQuery.Data, GetSiteByIdWithAvailableLeasesQuery.Data, Operation.Variables> {
  /**
   * An absent Input leaves its key out of the variables entirely, while a defined Input whose
   * value is null is sent as an explicit null. The map here and the marshaller below must cover
   * the same keys under the same conditions.
   */
  private val variables: Operation.Variables = object : Operation.Variables() {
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

    // Both Date variables are written through whatever adapter the ScalarTypeAdapters in use maps
    // to CustomType.TIMESTAMP, not as plain strings.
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

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data is already the result type, so no wrapping is needed.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data.invoke(it)
  }

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * The ByteString is copied into a Buffer so the stream-based parser can be reused.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, DEFAULT)

  /**
   * Always sends the full query document and never uses automatic persisted queries. The
   * three-argument overload lets the caller choose both.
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
    scalarTypeAdapters = DEFAULT
  )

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

  data class DailyFee(
    val __typename: String = "DailyFee",
    val days: Int
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@DailyFee.__typename)
      writer.writeInt(RESPONSE_FIELDS[1], this@DailyFee.days)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("days", "days", null, false, null)
          )

      operator fun invoke(reader: ResponseReader): DailyFee = reader.run {
        // __typename and days are required in the schema, so a missing value fails here with a
        // NullPointerException instead of building a partial DailyFee.
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val days = readInt(RESPONSE_FIELDS[1])!!
        DailyFee(
          __typename = __typename,
          days = days
        )
      }

      fun Mapper(): ResponseFieldMapper<DailyFee> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  data class GetAvailableLease(
    val __typename: String = "Lease",
    val dailyFees: List<DailyFee>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@GetAvailableLease.__typename)
      writer.writeList(RESPONSE_FIELDS[1], this@GetAvailableLease.dailyFees, DailyFeesWriter)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forList("dailyFees", "dailyFees", null, true, null)
          )

      operator fun invoke(reader: ResponseReader): GetAvailableLease = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        // The dailyFees list itself may be null, but each item is asserted non-null, so a null
        // entry in the response throws a NullPointerException.
        val dailyFees = readList<DailyFee>(RESPONSE_FIELDS[1], DailyFeeListReader)?.map { it!! }
        GetAvailableLease(
          __typename = __typename,
          dailyFees = dailyFees
        )
      }

      fun Mapper(): ResponseFieldMapper<GetAvailableLease> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  data class GetSiteById(
    val __typename: String = "Site",
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@GetSiteById.__typename)
      // Fragment fields are written flat into the same object after __typename, mirroring how they
      // are read.
      this@GetSiteById.fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null)
          )

      operator fun invoke(reader: ResponseReader): GetSiteById = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val fragments = Fragments.invoke(reader)
        GetSiteById(
          __typename = __typename,
          fragments = fragments
        )
      }

      fun Mapper(): ResponseFieldMapper<GetSiteById> = ResponseFieldMapper.invoke { invoke(it) }
    }

    data class Fragments(
      val siteInfo: SiteInfo
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        this@Fragments.siteInfo.marshaller().marshal(writer)
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null)
            )

        operator fun invoke(reader: ResponseReader): Fragments = reader.run {
          // The fragment is read from the same object reader as GetSiteById, not from a nested
          // object. A null result throws a NullPointerException.
          val siteInfo = readFragment<SiteInfo>(RESPONSE_FIELDS[0], SiteInfoReader)!!
          Fragments(
            siteInfo = siteInfo
          )
        }

        fun Mapper(): ResponseFieldMapper<Fragments> = ResponseFieldMapper.invoke { invoke(it) }
      }
    }
  }

  data class Data(
    val getSiteById: GetSiteById?,
    val getAvailableLeases: List<GetAvailableLease?>?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.getSiteById?.marshaller())
      writer.writeList(RESPONSE_FIELDS[1], this@Data.getAvailableLeases, AvailableLeasesWriter)
    }

    companion object {
      /**
       * These argument maps point at the operation's variables and must name the same arguments
       * each field takes in QUERY_DOCUMENT: siteId, latitude and longitude for getSiteById, and
       * siteId with the two Timestamp variables for getAvailableLeases.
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
       * Both top-level fields are nullable. A null or missing value is kept as null, and
       * individual leases in the list may also be null.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        val getSiteById = readObject<GetSiteById>(RESPONSE_FIELDS[0], SiteByIdReader)
        val getAvailableLeases = readList<GetAvailableLease>(RESPONSE_FIELDS[1], AvailableLeaseListReader)
        Data(
          getSiteById = getSiteById,
          getAvailableLeases = getAvailableLeases
        )
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  companion object {
    /**
     * OPERATION_ID is hashed from this exact text, with the SiteInfo fragment definition appended
     * after a newline, so any change to whitespace, field order or the fragment changes the id
     * sent with the request.
     */
    val QUERY_DOCUMENT: String = """
    |query getSiteByIdWithAvailableLeases(${'$'}siteId: Int!, ${'$'}latitude: Float, ${'$'}longitude: Float, ${'$'}startDateTime: Timestamp, ${'$'}endDateTime: Timestamp) {
    |  getSiteById(siteId: ${'$'}siteId, latitude: ${'$'}latitude, longitude: ${'$'}longitude) {
    |    __typename
    |    ...SiteInfo
    |  }
    |  getAvailableLeases(siteId: ${'$'}siteId, startDateTime: ${'$'}startDateTime, endDateTime: ${'$'}endDateTime) {
    |    __typename
    |    dailyFees {
    |      __typename
    |      days
    |    }
    |  }
    |}
    """.trimMargin() + "\n" + SiteInfo.FRAGMENT_DEFINITION

    // The operation id is the SHA-256 hash of the query document.
    val OPERATION_ID: String = QUERY_DOCUMENT.encodeUtf8().sha256().hex()

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "getSiteByIdWithAvailableLeases"
    }
  }

  object DailyFeeReader : Function1<ResponseReader, DailyFee> {
    override fun invoke(reader: ResponseReader): DailyFee {
      return DailyFee.invoke(reader)
    }
  }

  object DailyFeeListReader : Function1<ResponseReader.ListItemReader, DailyFee> {
    override fun invoke(reader: ResponseReader.ListItemReader): DailyFee {
      return reader.readObject<DailyFee>(DailyFeeReader)
    }
  }

  /**
   * A null list writes no items.
   */
  object DailyFeesWriter : Function2<List<DailyFee>?, ResponseWriter.ListItemWriter, Unit> {
    override fun invoke(list: List<DailyFee>?, listItemWriter: ResponseWriter.ListItemWriter) {
      list?.forEach { fee ->
        listItemWriter.writeObject(fee.marshaller())
      }
    }
  }

  object AvailableLeaseReader : Function1<ResponseReader, GetAvailableLease> {
    override fun invoke(reader: ResponseReader): GetAvailableLease {
      return GetAvailableLease.invoke(reader)
    }
  }

  object AvailableLeaseListReader : Function1<ResponseReader.ListItemReader, GetAvailableLease> {
    override fun invoke(reader: ResponseReader.ListItemReader): GetAvailableLease {
      return reader.readObject<GetAvailableLease>(AvailableLeaseReader)
    }
  }

  object AvailableLeasesWriter : Function2<List<GetAvailableLease?>?, ResponseWriter.ListItemWriter, Unit> {
    override fun invoke(list: List<GetAvailableLease?>?, listItemWriter: ResponseWriter.ListItemWriter) {
      // Null leases are still written as null entries, which keeps list positions aligned with the
      // response.
      list?.forEach { value ->
        listItemWriter.writeObject(value?.marshaller())
      }
    }
  }

  object SiteByIdReader : Function1<ResponseReader, GetSiteById> {
    override fun invoke(reader: ResponseReader): GetSiteById {
      return GetSiteById.invoke(reader)
    }
  }

  object SiteInfoReader : Function1<ResponseReader, SiteInfo> {
    override fun invoke(reader: ResponseReader): SiteInfo {
      return SiteInfo.invoke(reader)
    }
  }
}
