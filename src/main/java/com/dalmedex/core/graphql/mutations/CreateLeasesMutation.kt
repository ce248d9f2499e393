package com.dalmedex.core.graphql.mutations

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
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
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import com.dalmedex.core.graphql.fragment.LeasePreviewSummaryInfo
import com.dalmedex.core.graphql.type.CustomType
import com.dalmedex.core.graphql.type.UserLeaseAllocationInput
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

data class CreateLeasesMutation(
  val siteId: Int,
  val leaseParkId: Int,
  val leaseRateId: Int,
  val numberplate: Input<Any> = Input.absent(),
  val allocations: Input<List<UserLeaseAllocationInput>> = Input.absent(),
  val preview: Input<Boolean> = Input.absent(),
  val paymentOptionId: Input<Int> = Input.absent(),
  val numberplateId: Input<Int> = Input.absent()
) : Mutation<CreateLeasesMutation.Data, CreateLeasesMutation.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // The keys written here must be the same as those in valueMap() and the $-variables declared
    // in QUERY_DOCUMENT. A name used in only one place is either dropped or rejected by the
    // server.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeInt("siteId", this@CreateLeasesMutation.siteId)
      writer.writeInt("leaseParkId", this@CreateLeasesMutation.leaseParkId)
      writer.writeInt("leaseRateId", this@CreateLeasesMutation.leaseRateId)
      // Only a defined Input writes its key. Input.absent() leaves the variable out of the
      // request. A defined Input holding null writes the key with an explicit null value.
      if (this@CreateLeasesMutation.numberplate.defined) {
        // NumberplateValue is a custom scalar, so the value is Any and is converted by the adapter
        // registered for CustomType.NUMBERPLATEVALUE in the ScalarTypeAdapters in use.
        writer.writeCustom("numberplate", CustomType.NUMBERPLATEVALUE,
            this@CreateLeasesMutation.numberplate.value)
      }
      if (this@CreateLeasesMutation.allocations.defined) {
        // If allocations is defined but holds null, the let yields null and the list is written as
        // null rather than being skipped.
        writer.writeList("allocations", this@CreateLeasesMutation.allocations.value?.let {
          InputFieldWriter.ListWriter { listItemWriter ->
            it.forEach { listItemWriter.writeObject(it.marshaller()) }
          }
      })
      }
      if (this@CreateLeasesMutation.preview.defined) {
        writer.writeBoolean("preview", this@CreateLeasesMutation.preview.value)
      }
      if (this@CreateLeasesMutation.paymentOptionId.defined) {
        writer.writeInt("paymentOptionId", this@CreateLeasesMutation.paymentOptionId.value)
      }
      if (this@CreateLeasesMutation.numberplateId.defined) {
        writer.writeInt("numberplateId", this@CreateLeasesMutation.numberplateId.value)
      }
    }

    // Optional inputs are only included when they were explicitly set
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["siteId"] = this@CreateLeasesMutation.siteId
      this["leaseParkId"] = this@CreateLeasesMutation.leaseParkId
      this["leaseRateId"] = this@CreateLeasesMutation.leaseRateId
      if (this@CreateLeasesMutation.numberplate.defined) {
        this["numberplate"] = this@CreateLeasesMutation.numberplate.value
      }
      if (this@CreateLeasesMutation.allocations.defined) {
        this["allocations"] = this@CreateLeasesMutation.allocations.value
      }
      if (this@CreateLeasesMutation.preview.defined) {
        this["preview"] = this@CreateLeasesMutation.preview.value
      }
      if (this@CreateLeasesMutation.paymentOptionId.defined) {
        this["paymentOptionId"] = this@CreateLeasesMutation.paymentOptionId.value
      }
      if (this@CreateLeasesMutation.numberplateId.defined) {
        this["numberplateId"] = this@CreateLeasesMutation.numberplateId.value
      }
    }
  }

  /**
   * The data and wrapped types are the same, so the parsed value is passed through unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  override fun responseFieldMapper(): ResponseFieldMapper<Data> =
      ResponseFieldMapper {
    Data.invoke(it)
  }

  /**
   * Always sends the full document and never uses persisted-query mode, whichever adapters are
   * given.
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
   * With autoPersistQueries the request carries OPERATION_ID and may leave out the document text,
   * depending on withQueryDocument.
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

  override fun parse(source: BufferedSource): Response<Data> = parse(source,
      ScalarTypeAdapters.DEFAULT)

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
      ScalarTypeAdapters.DEFAULT)

  /**
   * The bytes are wrapped in a Buffer so the single BufferedSource parser handles both input
   * forms.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Both the list and its items are nullable because the field is declared optional (the true
   * passed to forList).
   */
  public data class Data(
    public val createLeases: List<CreateLease?>?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeList(RESPONSE_FIELDS[0], createLeases) { list, listItemWriter ->
        if (list != null) {
          for (listItem in list) {
            listItemWriter.writeObject(listItem?.marshaller())
          }
        }
      }
    }

    public companion object {
      /**
       * Each argument points to a variable by name, so its value is looked up in valueMap() when
       * the request is executed. Renaming a variable means changing it here, in valueMap() and in
       * the document.
       */
      public val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forList("createLeases", "createLeases", mapOf<String, Any>(
            "siteId" to mapOf<String, Any>(
              "kind" to "Variable", 
              "variableName" to "siteId"), 
              "leaseParkId" to mapOf<String, Any>(
              "kind" to "Variable", 
              "variableName" to "leaseParkId"), 
              "leaseRateId" to mapOf<String, Any>(
              "kind" to "Variable", 
              "variableName" to "leaseRateId"), 
              "numberplate" to mapOf<String, Any>(
              "kind" to "Variable", 
              "variableName" to "numberplate"), 
              "allocations" to mapOf<String, Any>(
              "kind" to "Variable", 
              "variableName" to "allocations"), 
              "preview" to mapOf<String, Any>(
              "kind" to "Variable", 
              "variableName" to "preview"), 
              "paymentOptionId" to mapOf<String, Any>(
              "kind" to "Variable", 
              "variableName" to "paymentOptionId"), 
              "numberplateId" to mapOf<String, Any>(
              "kind" to "Variable", 
              "variableName" to "numberplateId"))
          , true, null)
      )

      public operator fun invoke(reader: ResponseReader): Data {
        return Data(
        reader.readList(RESPONSE_FIELDS[0]) { listItemReader ->
            listItemReader.readObject {
          reader -> CreateLease.invoke(reader)
        }
          }
        )
      }

      public fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data.invoke(it) }
    }
  }

  public data class CreateLease(
    public val __typename: String = "LeasePreviewSummary",
    public val fragments: Fragments
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // Fragment fields are written flat into this object, matching how invoke() reads them back.
      fragments.marshaller().marshal(writer)
    }

    public companion object {
      public val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null), 
          ResponseField.forString("__typename", "__typename", null, false, null)
          )

      public operator fun invoke(reader: ResponseReader): CreateLease = reader.run {
        // __typename is non-optional, so a response without it throws here instead of building a
        // partial object.
        val __typename = readString(RESPONSE_FIELDS[0])!!
        // Fragment fields are read from the same reader and the same object level as __typename,
        // not from a nested object.
        val fragments = CreateLease.Fragments.invoke(reader)
        CreateLease(
        __typename = __typename,
        fragments = fragments
        )
      }

      public fun Mapper(): ResponseFieldMapper<CreateLease> = ResponseFieldMapper { CreateLease.invoke(it) }
    }

    public data class Fragments(
      public val leasePreviewSummaryInfo: LeasePreviewSummaryInfo
    ) {
      public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(leasePreviewSummaryInfo.marshaller())
      }

      public companion object {
        public val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null)
            )

        public operator fun invoke(reader: ResponseReader): Fragments {
          // The fragment has no type condition, so a null result can only mean the data was
          // missing, and the !! throws in that case.
          val leasePreviewSummaryInfo = reader.readFragment<LeasePreviewSummaryInfo>(RESPONSE_FIELDS[0]) {
            reader -> LeasePreviewSummaryInfo.invoke(reader)
          }!!
          return Fragments(
          leasePreviewSummaryInfo = leasePreviewSummaryInfo
          )
        }

        public fun Mapper(): ResponseFieldMapper<Fragments> = ResponseFieldMapper { Fragments.invoke(it) }
      }
    }
  }

  public companion object {
    public const val OPERATION_ID: String =
        "31d845fa8739f299c5d2f525a0d34ed1d5ab5a227e86f87ac5c39a0b9e0caa27"

    /**
     * ${'$'} puts a literal $ into the raw string, where a bare $ would start a Kotlin template.
     * Minifying removes the layout whitespace before the text is sent.
     */
    public val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |mutation CreateLeases(${'$'}siteId: Int!, ${'$'}leaseParkId: Int!, ${'$'}leaseRateId: Int!, ${'$'}numberplate: NumberplateValue, ${'$'}allocations: [UserLeaseAllocationInput!], ${'$'}preview: Boolean, ${'$'}paymentOptionId: Int, ${'$'}numberplateId: Int) {
          |  createLeases(siteId: ${'$'}siteId, leaseParkId: ${'$'}leaseParkId, leaseRateId: ${'$'}leaseRateId, numberplate: ${'$'}numberplate, allocations: ${'$'}allocations, preview: ${'$'}preview, paymentOptionId: ${'$'}paymentOptionId, numberplateId: ${'$'}numberplateId) {
          |    __typename
          |    ...LeasePreviewSummaryInfo
          |  }
          |}
          |fragment LeasePreviewSummaryInfo on LeasePreviewSummary {
          |  __typename
          |  CachedHasOutstandingPayments
          |  CancelledUserLease {
          |    __typename
          |    CancelFee
          |    CancelBaseFee
          |    CancelledAdditionalOperatorFee
          |    CancelledConsumerServiceFee
          |  }
          |  LeasePayments {
          |    __typename
          |    UserLeaseID
          |    Fee
          |    ValidationDiscount
          |    BaseFee
          |    AdditionalOperatorFee
          |    ConsumerServiceFee
          |    DueDateTimestamp
          |  }
          |  LeaseRate {
          |    __typename
          |    LeaseRateID
          |    DailyFeesUsed {
          |      __typename
          |      Fee
          |      Weekday
          |      Day
          |    }
          |  }
          |  OverlappingCurrentUserLeaseCount
          |  OverlappingUserLeasesNP
          |  OwnConcurrentLeaseCount
          |  Sites {
          |    __typename
          |    SiteID
          |    Name
          |    Country
          |    Address
          |    Currency
          |  }
          |  LeasePreviewError
          |  SecurePreviewSummary {
          |    __typename
          |    OriginalAmount
          |    TotalAmount
          |    ProcessingFee
          |    BaseFee
          |    QRCode
          |    Pin
          |    GoogleWalletPass
          |    RateCharges {
          |      __typename
          |      Currency
          |      Amount
          |      ProductCategory
          |    }
          |    VoucherDiscount {
          |      __typename
          |      VoucherID
          |      VoucherReservationID
          |      Description
          |      Amount
          |      Currency
          |    }
          |    VoucherResult
          |    AmendmentAmount
          |    GiftCardDiscounts {
          |      __typename
          |      GiftCardID
          |      GiftCardReservationID
          |      Amount
          |    }
          |    GiftCardReservations {
          |      __typename
          |      GiftCardID
          |      GiftCardReservationID
          |      Amount
          |    }
          |    BookingHeaderReference
          |    BookingDetailReference
          |    EntryDate
          |    EntryStartTime
          |    EntryEndTime
          |    ExitDate
          |    ExitStartTime
          |    ExitEndTime
          |    IsValid
          |    Surcharge
          |    SurchargePercentage
          |  }
          |  AdvamWebbankToken
          |  WindcaveSession {
          |    __typename
          |    Hpp
          |  }
          |}
          """.trimMargin()
        )

    public val OPERATION_NAME: OperationName = object : OperationName {
      // This must match the operation name inside QUERY_DOCUMENT.
      override fun name(): String = "CreateLeases"
    }
  }
}
