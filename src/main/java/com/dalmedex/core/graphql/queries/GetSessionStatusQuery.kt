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
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import com.dalmedex.core.graphql.type.PromotionType
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

class GetSessionStatusQuery : Query<GetSessionStatusQuery.Data, GetSessionStatusQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * The query takes no arguments.
   */
  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  /**
   * Data and the wrapped type are the same, so no conversion is needed.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { reader ->
    Data(reader)
  }

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
  }

  /**
   * Copies the bytes into a Buffer so both parse paths share the BufferedSource overload.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Without explicit adapters, custom scalars use ScalarTypeAdapters.DEFAULT.
   */
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString {
    // Always sends the full document and never asks for a persisted query; callers that want
    // otherwise use the three-argument overload.
    return OperationRequestBodyComposer.compose(
      operation =this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = scalarTypeAdapters
    )
  }

  override fun composeRequestBody(): ByteString =
      composeRequestBody(ScalarTypeAdapters.DEFAULT)

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(
  operation        = this,
  autoPersistQueries = autoPersistQueries,
  withQueryDocument  = withQueryDocument,
  scalarTypeAdapters = scalarTypeAdapters
)

  override fun name(): OperationName = OPERATION_NAME

  data class AppliedPromotion(
    val __typename: String = "ParkingSessionPromotion",
    val parkingSessionPromotionID: Int?,
    val promotionCode: String?,
    val promotionType: PromotionType?,
    val promotionValue: Double?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer: ResponseWriter ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], parkingSessionPromotionID)
      writer.writeString(RESPONSE_FIELDS[2], promotionCode)
      // Written as a string because the response carries enums as their raw text.
      writer.writeString(RESPONSE_FIELDS[3], promotionType?.rawValue)
      writer.writeDouble(RESPONSE_FIELDS[4], promotionValue)
    }

    companion object {
      /**
       * Both marshaller() and invoke() read these by index, so the order here fixes the meaning of
       * every index; reorder, insert or remove entries in both places together.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("ParkingSessionPromotionID", "ParkingSessionPromotionID", null, true, null),
        ResponseField.forString("PromotionCode", "PromotionCode", null, true, null),
        ResponseField.forEnum("PromotionType", "PromotionType", null, true, null),
        ResponseField.forDouble("PromotionValue", "PromotionValue", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): AppliedPromotion = reader.run {
        AppliedPromotion(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          parkingSessionPromotionID = readInt(RESPONSE_FIELDS[1]),
          promotionCode = readString(RESPONSE_FIELDS[2]),
          promotionType = readString(RESPONSE_FIELDS[3])?.let { PromotionType.safeValueOf(it) },
          promotionValue = readDouble(RESPONSE_FIELDS[4])
        )
      }

      /**
       * Adapts the reader-based invoke() to the mapper interface used for nested objects.
       */
      fun Mapper(): ResponseFieldMapper<AppliedPromotion> = ResponseFieldMapper.invoke { reader ->
        invoke(reader)
      }
    }

  }

  companion object {
    /**
     * Identifies QUERY_DOCUMENT as a whole, so it must be replaced whenever the document text
     * changes.
     */
    const val OPERATION_ID: String = "d3a0d72fd3385e7ad3fd57a9f8751f09d830e3dd835aa8c73ec56fda9f6d5dbb"

    /**
     * Minified once when the companion loads. Each field read by this class's mappers must be
     * selected here. ExpiryTimeFeeData selects no AppliedPromotion, and its AppliedValidations
     * lacks IsAutoValidation, so those come back absent for expiry-time data.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      "query GetSessionStatus {\n  getSessionStatus {\n    __typename\n    SingleUseEntryCode\n    SessionStatus\n    WasAborted\n    WasExpired\n    EndedByAPIClientAgent\n    SiteID\n    HasITSIntegration\n    UserLeaseID\n    LeaseParkID\n    LeaseParkName\n    SiteType\n    SiteName\n    SiteCurrency\n    SiteCountry\n    SiteCategory\n    ParkingSessionID\n    EntryTimestamp\n    ExitTimestamp\n    ExpiresAt\n    ServerTimestamp\n    PreviewDuration\n    PreviewFee\n    FeeData {\n      __typename\n      Charges {\n        __typename\n        Rate {\n          __typename\n          RateID\n          Name\n          RateClass\n          BlocksAdditionalOperatorFee\n          UnitStaggeringScale\n        }\n        StartTimestamp\n        EndTimestamp\n        StartDateTime\n        EndDateTime\n        Duration\n        Fee\n        Units\n        InProgress\n      }\n      ChargedRates {\n        __typename\n        RateID\n        Name\n        BlocksAdditionalOperatorFee\n        UnitStaggeringScale\n      }\n      BaseChargeTotal\n      HasConvenienceFee\n      ConvenienceFee\n      HasAdditionalOperatorFee\n      AdditionalOperatorFee\n      Currency\n      FinalFee\n      IsBillable\n      ValidationDiscount\n      AppliedValidations {\n        __typename\n        ParkingSessionValidationID\n        ValidationBeaconUniqueID\n        ValidationType\n        ValidationValue\n        ValidationBeaconLocation\n        IsAutoValidation\n      }\n      PromotionDiscount\n      AppliedPromotion {\n        __typename\n        ParkingSessionPromotionID\n        PromotionCode\n        PromotionType\n        PromotionValue\n      }\n    }\n    ExpiryTimePreviewFee\n    ExpiryTimeFeeData {\n      __typename\n      Charges {\n        __typename\n        Rate {\n          __typename\n          RateID\n          Name\n          RateClass\n          BlocksAdditionalOperatorFee\n          UnitStaggeringScale\n        }\n        StartTimestamp\n        EndTimestamp\n        StartDateTime\n        EndDateTime\n        Duration\n        Fee\n        Units\n        InProgress\n      }\n      ChargedRates {\n        __typename\n        RateID\n        Name\n        BlocksAdditionalOperatorFee\n        UnitStaggeringScale\n      }\n      BaseChargeTotal\n      HasConvenienceFee\n      ConvenienceFee\n      HasAdditionalOperatorFee\n      AdditionalOperatorFee\n      Currency\n      FinalFee\n      IsBillable\n      ValidationDiscount\n      AppliedValidations {\n        __typename\n        ParkingSessionValidationID\n        ValidationBeaconUniqueID\n        ValidationType\n        ValidationValue\n        ValidationBeaconLocation\n      }\n    }\n    Numberplate\n    ConsumerApplicationShortTermFlatFee\n    AdditionalOperatorFee\n    LastParkingSessionEndedByAPIClientAgent\n    LastParkingSessionExpiredDueToUserLease\n    CachedSiteValidationDiscountStacking\n    CanUpdatePlate\n    NumberplateID\n    VesselID\n    EventPassID\n  }\n}"
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetSessionStatus"
    }
  }
}
