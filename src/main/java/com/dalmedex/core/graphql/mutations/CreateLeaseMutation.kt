/*
 * Describes one CreateLease GraphQL mutation for the Apollo runtime: the constructor arguments
 * become the operation's variables, and the class supplies the query text, id and name that the
 * client sends. The three ids are always sent, while each Input-wrapped argument is sent only when
 * it is defined, both in the value map and in the typed marshaller. A response is parsed through
 * Data, which reads the optional createLease object into CreateLease, whose Fragments part hands
 * the remaining fields to LeasePreviewSummaryInfo. The marshaller methods walk the same tree in
 * the other direction to write a Data back out.
 */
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
import com.dalmedex.core.graphql.type.SecureBookingInput
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * As a data class, two mutations built from equal arguments compare equal. The Input.absent()
 * defaults mean an argument left out is omitted from the request entirely rather than sent as
 * null.
 */
data class CreateLeaseMutation(
  val siteId: Int,
  val leaseParkId: Int,
  val leaseRateId: Int,
  val numberplate: Input<Any> = Input.absent(),
  val startDateTime: Input<Any> = Input.absent(),
  val endDateTime: Input<Any> = Input.absent(),
  val preview: Input<Boolean> = Input.absent(),
  val paymentOptionId: Input<Int> = Input.absent(),
  val secureBookingInput: Input<SecureBookingInput> = Input.absent(),
  val numberplateId: Input<Int> = Input.absent()
) : Mutation<CreateLeaseMutation.Data, CreateLeaseMutation.Data, Operation.Variables> {
  /**
   * The id, the document and the name all come from companion constants, so every instance reports
   * the same values whatever its arguments are.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Both stream overloads pass the whole response to SimpleOperationResponseParser, which builds
   * the result through responseFieldMapper. The one-argument form uses ScalarTypeAdapters.DEFAULT,
   * so custom scalars get only the default conversion.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, ScalarTypeAdapters.DEFAULT)

  /**
   * The ByteString is copied into a fresh okio Buffer and routed through the BufferedSource
   * overload, so all four parse paths end in the same parser.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * The default request bodies send the full query text and never ask for automatic persisted
   * queries. Only the three-argument overload lets a caller change either flag.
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
   * Returns the same variables object on every call, but its map and marshaller read the current
   * property values each time they run.
   */
  override fun variables(): Operation.Variables = variables

  /**
   * Each response gets a fresh Data, built by the companion invoke, which reads the createLease
   * field.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader ->
      Data(responseReader)
    }

  /**
   * The parsed type and the wrapped type are the same here, so the data is returned unchanged,
   * null included.
   */
  override fun wrapData(data: Data?): Data? = data

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      // The map keeps insertion order, with the required ids first. For example,
      // CreateLeaseMutation(1, 2, 3, preview = Input.fromNullable(true)) yields {siteId=1,
      // leaseParkId=2, leaseRateId=3, preview=true}. Absent inputs get no key, while a defined
      // Input holding null gets a key with a null value.
      val result = mutableMapOf<String, Any?>()
      result["siteId"] = siteId
      result["leaseParkId"] = leaseParkId
      result["leaseRateId"] = leaseRateId
      if (numberplate.defined) {
        result["numberplate"] = numberplate.value
      }
      if (startDateTime.defined) {
        result["startDateTime"] = startDateTime.value
      }
      if (endDateTime.defined) {
        result["endDateTime"] = endDateTime.value
      }
      if (preview.defined) {
        result["preview"] = preview.value
      }
      if (paymentOptionId.defined) {
        result["paymentOptionId"] = paymentOptionId.value
      }
      if (secureBookingInput.defined) {
        result["secureBookingInput"] = secureBookingInput.value
      }
      if (numberplateId.defined) {
        result["numberplateId"] = numberplateId.value
      }
      return result
    }

    // Writes the same fields in the same order as valueMap, but typed. The two timestamps and the
    // numberplate go through writeCustom with their CustomType, so the scalarTypeAdapters given to
    // composeRequestBody decide how they are encoded.
    override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
      override fun marshal(writer: InputFieldWriter) {
        writer.writeInt("siteId", siteId)
        writer.writeInt("leaseParkId", leaseParkId)
        writer.writeInt("leaseRateId", leaseRateId)
        if (numberplate.defined) {
          writer.writeCustom("numberplate", CustomType.NUMBERPLATEVALUE, numberplate.value)
        }
        if (startDateTime.defined) {
          writer.writeCustom("startDateTime", CustomType.TIMESTAMP, startDateTime.value)
        }
        if (endDateTime.defined) {
          writer.writeCustom("endDateTime", CustomType.TIMESTAMP, endDateTime.value)
        }
        if (preview.defined) {
          writer.writeBoolean("preview", preview.value)
        }
        if (paymentOptionId.defined) {
          writer.writeInt("paymentOptionId", paymentOptionId.value)
        }
        if (secureBookingInput.defined) {
          // The nested input is written by its own marshaller. Because of the safe call, a defined
          // Input whose value is null passes null to the writer.
          writer.writeObject("secureBookingInput", secureBookingInput.value?.marshaller())
        }
        if (numberplateId.defined) {
          writer.writeInt("numberplateId", numberplateId.value)
        }
      }
    }
  }

  /**
   * createLease is nullable because its response field is declared optional, with true as the
   * fourth argument below. A null value from the server therefore yields Data(null) rather than an
   * error.
   */
  data class Data(
    val createLease: CreateLease?
  ) : Operation.Data {
    /**
     * Writes createLease back under the same field it was read from. A null createLease gives a
     * null object marshaller.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
        it.writeObject(RESPONSE_FIELDS[0], createLease?.marshaller())
      }

    companion object {
      /**
       * The argument map binds each createLease argument to the operation variable of the same
       * name, matching the call in QUERY_DOCUMENT.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("createLease", "createLease", mapOf<String, Any>(
            "siteId" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "siteId"
            ),
            "leaseParkId" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "leaseParkId"
            ),
            "leaseRateId" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "leaseRateId"
            ),
            "numberplate" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "numberplate"
            ),
            "startDateTime" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "startDateTime"
            ),
            "endDateTime" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "endDateTime"
            ),
            "preview" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "preview"
            ),
            "paymentOptionId" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "paymentOptionId"
            ),
            "numberplateId" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "numberplateId"
            ),
            "secureBookingInput" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "secureBookingInput"
            )
        ), true, null)
      )

      /**
       * readObject hands the lambda a reader scoped to the nested object, so CreateLease reads its
       * fields from inside createLease.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(reader.readObject(RESPONSE_FIELDS[0]) { reader ->
          CreateLease(reader)
        })

      /**
       * Builds the same mapper as the enclosing mutation's responseFieldMapper.
       */
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader -> Data(responseReader) }
    }
  }

  /**
   * The __typename default only applies when an instance is built by hand. Parsed instances take
   * the value from the response.
   */
  data class CreateLease(
    val __typename: String = "LeasePreviewSummary",
    val fragments: Fragments
  ) {
    /**
     * Writes __typename first and then lets the fragment write its own fields into the same
     * writer, so the output stays flat rather than nested.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
        it.writeString(RESPONSE_FIELDS[0], __typename)
        fragments.marshaller().marshal(it)
      }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * The !! makes a missing or null __typename throw a NullPointerException instead of
       * producing an instance. Fragments reads from the same reader, because the fragment's fields
       * sit beside __typename in the response.
       */
      operator fun invoke(reader: ResponseReader): CreateLease =
          CreateLease(reader.readString(RESPONSE_FIELDS[0])!!, Fragments(reader))

      fun Mapper(): ResponseFieldMapper<CreateLease> =
          ResponseFieldMapper { responseReader -> CreateLease(responseReader) }
    }

    data class Fragments(
      val leasePreviewSummaryInfo: LeasePreviewSummaryInfo
    ) {
      /**
       * Delegates entirely to the fragment's own marshaller; this wrapper adds no fields of its
       * own.
       */
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
          it.writeFragment(leasePreviewSummaryInfo.marshaller())
        }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * The !! throws if readFragment returns null, so every parsed CreateLease carries a
         * LeasePreviewSummaryInfo.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(reader.readFragment(RESPONSE_FIELDS[0]) {
            reader -> LeasePreviewSummaryInfo(reader)
          }!!)

        fun Mapper(): ResponseFieldMapper<Fragments> =
            ResponseFieldMapper { responseReader -> Fragments(responseReader) }
      }
    }
  }

  companion object {
    /**
     * Returned by operationId(). It is a fixed string and does not change with the variables.
     */
    const val OPERATION_ID: String =
        "017e40bb6a08a70a5ca07b2bdb6f23ae91ed70de5f407e52c3f489b67f1aea17"

    /**
     * minify collapses the whitespace of this text once, when the companion is initialised. The
     * fragment definition follows the mutation, so the server receives every field that
     * LeasePreviewSummaryInfo reads. A field added on the Kotlin side but not listed here is not
     * requested and will not appear in the response.
     */
    val QUERY_DOCUMENT: String =
        QueryDocumentMinifier.minify("mutation CreateLease(\$siteId: Int!, \$leaseParkId: Int!, \$leaseRateId: Int!, \$numberplate: NumberplateValue, \$startDateTime: Timestamp, \$endDateTime: Timestamp, \$preview: Boolean, \$paymentOptionId: Int, \$secureBookingInput: SecureBookingInput, \$numberplateId: Int) {\n  createLease(siteId: \$siteId, leaseParkId: \$leaseParkId, leaseRateId: \$leaseRateId, numberplate: \$numberplate, startDateTime: \$startDateTime, endDateTime: \$endDateTime, preview: \$preview, paymentOptionId: \$paymentOptionId, numberplateId: \$numberplateId, secureBookingInput: \$secureBookingInput) {\n    __typename\n    ...LeasePreviewSummaryInfo\n  }\n}\nfragment LeasePreviewSummaryInfo on LeasePreviewSummary {\n  __typename\n  CachedHasOutstandingPayments\n  CancelledUserLease {\n    __typename\n    CancelFee\n    CancelBaseFee\n    CancelledAdditionalOperatorFee\n    CancelledConsumerServiceFee\n  }\n  LeasePayments {\n    __typename\n    UserLeaseID\n    Fee\n    ValidationDiscount\n    BaseFee\n    AdditionalOperatorFee\n    ConsumerServiceFee\n    DueDateTimestamp\n  }\n  LeaseRate {\n    __typename\n    LeaseRateID\n    DailyFeesUsed {\n      __typename\n      Fee\n      Weekday\n      Day\n    }\n  }\n  OverlappingCurrentUserLeaseCount\n  OverlappingUserLeasesNP\n  OwnConcurrentLeaseCount\n  Sites {\n    __typename\n    SiteID\n    Name\n    Country\n    Address\n    Currency\n  }\n  LeasePreviewError\n  SecurePreviewSummary {\n    __typename\n    OriginalAmount\n    TotalAmount\n    ProcessingFee\n    BaseFee\n    QRCode\n    Pin\n    GoogleWalletPass\n    RateCharges {\n      __typename\n      Currency\n      Amount\n      ProductCategory\n    }\n    VoucherDiscount {\n      __typename\n      VoucherID\n      VoucherReservationID\n      Description\n      Amount\n      Currency\n    }\n    VoucherResult\n    AmendmentAmount\n    GiftCardDiscounts {\n      __typename\n      GiftCardID\n      GiftCardReservationID\n      Amount\n    }\n    GiftCardReservations {\n      __typename\n      GiftCardID\n      GiftCardReservationID\n      Amount\n    }\n    BookingHeaderReference\n    BookingDetailReference\n    EntryDate\n    EntryStartTime\n    EntryEndTime\n    ExitDate\n    ExitStartTime\n    ExitEndTime\n    IsValid\n    Surcharge\n    SurchargePercentage\n  }\n  AdvamWebbankToken\n  WindcaveSession {\n    __typename\n    Hpp\n  }\n}")

    /**
     * Matches the operation name declared in QUERY_DOCUMENT and is what name() returns.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "CreateLease"
    }
  }
}
