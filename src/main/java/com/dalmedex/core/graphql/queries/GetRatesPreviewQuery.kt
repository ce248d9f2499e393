package com.dalmedex.core.graphql.queries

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
import com.dalmedex.core.graphql.type.RateClass
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Two instances with the same siteId and duration are equal, because only constructor properties
 * take part in equals and hashCode; the variables object below does not.
 */
data class GetRatesPreviewQuery(
  val siteId: Int,
  val duration: Int
) : Query<GetRatesPreviewQuery.Data, GetRatesPreviewQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Builds a new map on each call from the current siteId and duration. Keys must match the
    // $siteId and $duration names declared in QUERY_DOCUMENT.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["siteId"] = siteId
      this["duration"] = duration
    }

    override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
      override fun marshal(writer: InputFieldWriter) {
        // Both are written as non-null ints, matching the Int! types in QUERY_DOCUMENT.
        writer.writeInt("siteId", siteId)
        writer.writeInt("duration", duration)
      }
    }
  }

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = object :
      ResponseFieldMapper<Data> {
    override fun map(responseReader: ResponseReader): Data = Data(responseReader)
  }

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source,
      ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
      ScalarTypeAdapters.DEFAULT)

  /**
   * Wraps the bytes in a fresh okio Buffer so that all parsing goes through the BufferedSource
   * overload.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      = parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Default body: no persisted-query hash, full document included, default scalar adapters.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = scalarTypeAdapters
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

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  /**
   * Data serves as both the raw and the wrapped result type, so this is the identity.
   */
  override fun wrapData(data: Data?): Data? = data

  data class Data(
    val getRatesPreview: GetRatesPreview?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        // A null getRatesPreview is written as an explicit null for the field.
        writer.writeObject(RESPONSE_FIELDS[0], getRatesPreview?.marshaller())
      }
    }

    companion object {
      /**
       * Arguments point at operation variables by name ("kind" to "Variable"), not at fixed
       * values, so one field definition serves every siteId and duration.
       */
      private val RESPONSE_FIELDS: Array<ResponseField>
          = arrayOf(ResponseField.forObject("getRatesPreview", "getRatesPreview", mapOf<String, Any>(
          "siteId" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "siteId"
          ),
          "duration" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "duration"
          )
      ), true, null))

      operator fun invoke(reader: ResponseReader): Data {
        // The lambda runs only when the field is present and non-null; otherwise getRatesPreview
        // is null.
        val getRatesPreview = reader.readObject<GetRatesPreview>(RESPONSE_FIELDS[0]) {
          GetRatesPreview(it)
        }

        return Data(getRatesPreview)
      }

      /**
       * Returns a new mapper on every call; it reads the same way as invoke.
       */
      fun Mapper() = object : ResponseFieldMapper<Data> {
        override fun map(responseReader: ResponseReader): Data = Data(responseReader)
      }
    }
  }

  /**
   * The __typename default applies only when building an instance in code; invoke always passes
   * the value read from the response.
   */
  data class GetRatesPreview(
    val __typename: String = "RatePreview",
    val charges: List<Charge?>?,
    val chargedRates: List<ChargedRate?>?,
    val baseChargeTotal: Double?,
    val hasConvenienceFee: Boolean?,
    val convenienceFee: Double?,
    val hasAdditionalOperatorFee: Boolean?,
    val additionalOperatorFee: Double?,
    val currency: String?,
    val finalFee: Double?,
    val isBillable: Boolean?,
    val validationDiscount: Double?
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // A null list is written as null, and null items inside it are written as null objects, so
        // the shape read by invoke is kept.
        writer.writeList(RESPONSE_FIELDS[1], charges) { value, listItemWriter ->
          value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
        }

        writer.writeList(RESPONSE_FIELDS[2], chargedRates) { value, listItemWriter ->
          value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
        }

        writer.writeDouble(RESPONSE_FIELDS[3], baseChargeTotal)
        writer.writeBoolean(RESPONSE_FIELDS[4], hasConvenienceFee)
        writer.writeDouble(RESPONSE_FIELDS[5], convenienceFee)
        writer.writeBoolean(RESPONSE_FIELDS[6], hasAdditionalOperatorFee)
        writer.writeDouble(RESPONSE_FIELDS[7], additionalOperatorFee)
        writer.writeString(RESPONSE_FIELDS[8], currency)
        writer.writeDouble(RESPONSE_FIELDS[9], finalFee)
        writer.writeBoolean(RESPONSE_FIELDS[10], isBillable)
        writer.writeDouble(RESPONSE_FIELDS[11], validationDiscount)
      }
    }

    companion object {
      /**
       * Index order is shared with marshaller and invoke: inserting or reordering a field means
       * changing all three. Response names use the capitalized spelling from QUERY_DOCUMENT, such
       * as "Charges", not the Kotlin property names.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forList("Charges", "Charges", null, true, null),
          ResponseField.forList("ChargedRates", "ChargedRates", null, true, null),
          ResponseField.forDouble("BaseChargeTotal", "BaseChargeTotal", null, true, null),
          ResponseField.forBoolean("HasConvenienceFee", "HasConvenienceFee", null, true,
              null),
          ResponseField.forDouble("ConvenienceFee", "ConvenienceFee", null, true, null),
          ResponseField.forBoolean("HasAdditionalOperatorFee", "HasAdditionalOperatorFee", null, true,
              null),
          ResponseField.forDouble("AdditionalOperatorFee", "AdditionalOperatorFee", null, true,
              null),
          ResponseField.forString("Currency", "Currency", null, true, null),
          ResponseField.forDouble("FinalFee", "FinalFee", null, true, null),
          ResponseField.forBoolean("IsBillable", "IsBillable", null, true, null),
          ResponseField.forDouble("ValidationDiscount", "ValidationDiscount", null, true,
              null)
      )

      operator fun invoke(reader: ResponseReader): GetRatesPreview {
        // __typename is declared non-null (false above), so a response without it throws
        // NullPointerException here instead of yielding a partial object.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // Each list item is read as an object; null items stay null in the resulting
        // List<Charge?>.
        val charges = reader.readList<Charge>(RESPONSE_FIELDS[1]) { reader2 ->
          reader2.readObject<Charge> {
            Charge(it)
          }
        }

        val chargedRates = reader.readList<ChargedRate>(RESPONSE_FIELDS[2]) { reader2 ->
          reader2.readObject<ChargedRate> {
            ChargedRate(it)
          }
        }

        val baseChargeTotal = reader.readDouble(RESPONSE_FIELDS[3])
        val hasConvenienceFee = reader.readBoolean(RESPONSE_FIELDS[4])
        val convenienceFee = reader.readDouble(RESPONSE_FIELDS[5])
        val hasAdditionalOperatorFee = reader.readBoolean(RESPONSE_FIELDS[6])
        val additionalOperatorFee = reader.readDouble(RESPONSE_FIELDS[7])
        val currency = reader.readString(RESPONSE_FIELDS[8])
        val finalFee = reader.readDouble(RESPONSE_FIELDS[9])
        val isBillable = reader.readBoolean(RESPONSE_FIELDS[10])
        val validationDiscount = reader.readDouble(RESPONSE_FIELDS[11])

        return GetRatesPreview(
            __typename,
            charges,
            chargedRates,
            baseChargeTotal,
            hasConvenienceFee,
            convenienceFee,
            hasAdditionalOperatorFee,
            additionalOperatorFee,
            currency,
            finalFee,
            isBillable,
            validationDiscount
        )
      }

      fun Mapper() = object : ResponseFieldMapper<GetRatesPreview> {
        override fun map(responseReader: ResponseReader): GetRatesPreview =
            GetRatesPreview(responseReader)
      }
    }
  }

  data class Charge(
    val __typename: String = "Charge",
    val rate: Rate?,
    val startTimestamp: Int?,
    val endTimestamp: Int?,
    val startDateTime: String?,
    val endDateTime: String?,
    val duration: Int?,
    val fee: Double?,
    val units: Int?,
    val inProgress: Boolean?
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeObject(RESPONSE_FIELDS[1], rate?.marshaller())
        writer.writeInt(RESPONSE_FIELDS[2], startTimestamp)
        writer.writeInt(RESPONSE_FIELDS[3], endTimestamp)
        writer.writeString(RESPONSE_FIELDS[4], startDateTime)
        writer.writeString(RESPONSE_FIELDS[5], endDateTime)
        writer.writeInt(RESPONSE_FIELDS[6], duration)
        writer.writeDouble(RESPONSE_FIELDS[7], fee)
        writer.writeInt(RESPONSE_FIELDS[8], units)
        writer.writeBoolean(RESPONSE_FIELDS[9], inProgress)
      }
    }

    companion object {
      /**
       * Same index contract as the GetRatesPreview fields: marshaller and invoke must use
       * identical positions.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forObject("Rate", "Rate", null, true, null),
          ResponseField.forInt("StartTimestamp", "StartTimestamp", null, true, null),
          ResponseField.forInt("EndTimestamp", "EndTimestamp", null, true, null),
          ResponseField.forString("StartDateTime", "StartDateTime", null, true, null),
          ResponseField.forString("EndDateTime", "EndDateTime", null, true, null),
          ResponseField.forInt("Duration", "Duration", null, true, null),
          ResponseField.forDouble("Fee", "Fee", null, true, null),
          ResponseField.forInt("Units", "Units", null, true, null),
          ResponseField.forBoolean("InProgress", "InProgress", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Charge {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // Rate is nullable, so a missing Rate leaves rate null; only Rate's own RateID is
        // required.
        val rate = reader.readObject<Rate>(RESPONSE_FIELDS[1]) {
          Rate(it)
        }

        val startTimestamp = reader.readInt(RESPONSE_FIELDS[2])
        val endTimestamp = reader.readInt(RESPONSE_FIELDS[3])
        val startDateTime = reader.readString(RESPONSE_FIELDS[4])
        val endDateTime = reader.readString(RESPONSE_FIELDS[5])
        val duration = reader.readInt(RESPONSE_FIELDS[6])
        val fee = reader.readDouble(RESPONSE_FIELDS[7])
        val units = reader.readInt(RESPONSE_FIELDS[8])
        val inProgress = reader.readBoolean(RESPONSE_FIELDS[9])

        return Charge(
            __typename,
            rate,
            startTimestamp,
            endTimestamp,
            startDateTime,
            endDateTime,
            duration,
            fee,
            units,
            inProgress
        )
      }

      fun Mapper() = object : ResponseFieldMapper<Charge> {
        override fun map(responseReader: ResponseReader): Charge = Charge(responseReader)
      }
    }
  }

  /**
   * Unlike Rate, this type has no rateClass and its rateID may be null.
   */
  data class ChargedRate(
    val __typename: String = "ChargedRate",
    val rateID: Int?,
    val name: String?,
    val blocksAdditionalOperatorFee: Double?,
    val unitStaggeringScale: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], rateID)
        writer.writeString(RESPONSE_FIELDS[2], name)
        writer.writeDouble(RESPONSE_FIELDS[3], blocksAdditionalOperatorFee)
        writer.writeInt(RESPONSE_FIELDS[4], unitStaggeringScale)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("RateID", "RateID", null, true, null),
          ResponseField.forString("Name", "Name", null, true, null),
          ResponseField.forDouble("BlocksAdditionalOperatorFee", "BlocksAdditionalOperatorFee", null,
              true, null),
          ResponseField.forInt("UnitStaggeringScale", "UnitStaggeringScale", null, true,
              null)
      )

      operator fun invoke(reader: ResponseReader): ChargedRate {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val rateID = reader.readInt(RESPONSE_FIELDS[1])
        val name = reader.readString(RESPONSE_FIELDS[2])
        val blocksAdditionalOperatorFee = reader.readDouble(RESPONSE_FIELDS[3])
        val unitStaggeringScale = reader.readInt(RESPONSE_FIELDS[4])

        return ChargedRate(__typename, rateID, name, blocksAdditionalOperatorFee,
            unitStaggeringScale)
      }

      fun Mapper() = object : ResponseFieldMapper<ChargedRate> {
        override fun map(responseReader: ResponseReader): ChargedRate = ChargedRate(responseReader)
      }
    }
  }

  data class Rate(
    val __typename: String = "Rate",
    val rateID: Int,
    val name: String?,
    val rateClass: RateClass?,
    val blocksAdditionalOperatorFee: Double?,
    val unitStaggeringScale: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], rateID)
        writer.writeString(RESPONSE_FIELDS[2], name)
        // The enum goes out as its raw string, the form invoke reads back.
        writer.writeString(RESPONSE_FIELDS[3], rateClass?.rawValue)
        writer.writeDouble(RESPONSE_FIELDS[4], blocksAdditionalOperatorFee)
        writer.writeInt(RESPONSE_FIELDS[5], unitStaggeringScale)
      }
    }

    companion object {
      /**
       * RateID is the only non-null field here besides __typename (false in its definition).
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("RateID", "RateID", null, false, null),
          ResponseField.forString("Name", "Name", null, true, null),
          ResponseField.forEnum("RateClass", "RateClass", null, true, null),
          ResponseField.forDouble("BlocksAdditionalOperatorFee", "BlocksAdditionalOperatorFee", null,
              true, null),
          ResponseField.forInt("UnitStaggeringScale", "UnitStaggeringScale", null, true,
              null)
      )

      operator fun invoke(reader: ResponseReader): Rate {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // Throws NullPointerException if RateID is absent or null, matching its non-null
        // declaration.
        val rateID = reader.readInt(RESPONSE_FIELDS[1])!!
        val name = reader.readString(RESPONSE_FIELDS[2])
        // A null string stays null without calling safeValueOf; any other string is converted by
        // RateClass::safeValueOf.
        val rateClass = reader.readString(RESPONSE_FIELDS[3])?.let(RateClass::safeValueOf)
        val blocksAdditionalOperatorFee = reader.readDouble(RESPONSE_FIELDS[4])
        val unitStaggeringScale = reader.readInt(RESPONSE_FIELDS[5])

        return Rate(__typename, rateID, name, rateClass, blocksAdditionalOperatorFee,
            unitStaggeringScale)
      }

      fun Mapper() = object : ResponseFieldMapper<Rate> {
        override fun map(responseReader: ResponseReader): Rate = Rate(responseReader)
      }
    }
  }

  companion object {
    const val OPERATION_ID: String =
        "4ea2191da91c8fdbcdb6af66a1f8fe8b060e1294533486bd793273df372e8ae2"

    /**
     * Minified once, when the companion is initialized. Every field selected here must have a
     * matching entry in the RESPONSE_FIELDS arrays, and the reverse. ${'$'} yields a literal
     * dollar sign, because a bare $ starts a Kotlin string template. trimMargin strips each line
     * up to and including the leading '|'.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        |query GetRatesPreview(${'$'}siteId: Int!, ${'$'}duration: Int!) {
        |  getRatesPreview(siteId: ${'$'}siteId, duration: ${'$'}duration) {
        |    __typename
        |    Charges {
        |      __typename
        |      Rate {
        |        __typename
        |        RateID
        |        Name
        |        RateClass
        |        BlocksAdditionalOperatorFee
        |        UnitStaggeringScale
        |      }
        |      StartTimestamp
        |      EndTimestamp
        |      StartDateTime
        |      EndDateTime
        |      Duration
        |      Fee
        |      Units
        |      InProgress
        |    }
        |    ChargedRates {
        |      __typename
        |      RateID
        |      Name
        |      BlocksAdditionalOperatorFee
        |      UnitStaggeringScale
        |    }
        |    BaseChargeTotal
        |    HasConvenienceFee
        |    ConvenienceFee
        |    HasAdditionalOperatorFee
        |    AdditionalOperatorFee
        |    Currency
        |    FinalFee
        |    IsBillable
        |    ValidationDiscount
        |  }
        |}
        """.trimMargin()
    )

    /**
     * Must stay equal to the operation name in QUERY_DOCUMENT ("query GetRatesPreview").
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetRatesPreview"
    }
  }
}
