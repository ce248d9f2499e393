/*
 * Defines a GraphQL query with no variables that fetches one session-status object, together with
 * the typed model tree its response is read into and written back from. A request body is built
 * from the minified QUERY_DOCUMENT through OperationRequestBodyComposer. A response goes through
 * SimpleOperationResponseParser, which calls responseFieldMapper; the Data reader then descends
 * into GetSessionStatus, then FeeData or ExpiryTimeFeeData, and from there into charge, rate,
 * validation and promotion objects. Every model pairs a private RESPONSE_FIELDS array with an
 * invoke reader and a marshaller writer that index that same array, so array positions, reader
 * arguments and writer calls must stay aligned. The types whose names end in 1 repeat a shape
 * under the ExpiryTimeFeeData branch of the selection.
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
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import com.dalmedex.core.graphql.type.CustomType
import com.dalmedex.core.graphql.type.PromotionType
import com.dalmedex.core.graphql.type.RateClass
import com.dalmedex.core.graphql.type.SiteCategory
import com.dalmedex.core.graphql.type.ValidationType
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Implements Apollo's Query with Data as both the raw and the wrapped result type and with empty
 * variables. The class has no fields, so one instance can serve any number of requests.
 */
class GetSessionStatusQuery : Query<GetSessionStatusQuery.Data, GetSessionStatusQuery.Data, Operation.Variables> {
  /**
   * Returns the fixed OPERATION_ID from the companion. Since the query takes no variables, this
   * identifier and QUERY_DOCUMENT are the same for every instance.
   */
  override fun operationId(): String = OPERATION_ID

  /**
   * The minified text is what the request carries, not the readable multi-line literal, because
   * QUERY_DOCUMENT is passed through QueryDocumentMinifier once when the companion loads.
   */
  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * The document declares no variables, so the shared empty variables object is returned. Adding
   * an argument to the query would need both a Variables implementation here and a matching
   * variable declaration in QUERY_DOCUMENT.
   */
  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  /**
   * The data type and the wrapped type are the same class, so wrapping is the identity and a null
   * input gives null.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * This is the root mapper the parser uses. Each call builds a mapper that hands the reader
   * straight to the Data companion invoke, which reads the single getSessionStatus field.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { reader ->
    Data(reader)
  }

  /**
   * Every parse overload ends here. The source is handed, together with this operation and the
   * adapters, to SimpleOperationResponseParser, which reads the response JSON and uses
   * responseFieldMapper for the data section.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
  }

  /**
   * Wraps the bytes in a fresh okio Buffer so that byte input follows the same stream path as the
   * BufferedSource overload.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Both adapter-less overloads fall back to ScalarTypeAdapters.DEFAULT. A caller that registered
   * its own adapter for the Numberplate custom scalar must use the two-argument forms for that
   * adapter to be applied.
   */
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  /**
   * Goes through the two-argument byte form, which then buffers the bytes, so the DEFAULT fallback
   * works the same way as for streams.
   */
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * With only adapters given, the body always includes the full document and never requests
   * automatic persisted queries. For example, composeRequestBody() becomes compose(this, false,
   * true, DEFAULT).
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString {
    return OperationRequestBodyComposer.compose(
      operation =this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = scalarTypeAdapters
    )
  }

  /**
   * Delegates to the one-argument form with DEFAULT adapters, so it gets the same false/true flag
   * pair.
   */
  override fun composeRequestBody(): ByteString =
      composeRequestBody(ScalarTypeAdapters.DEFAULT)

  /**
   * Lets the caller choose both flags. Passing autoPersistQueries = true with withQueryDocument =
   * false asks the composer for a body that relies on operationId instead of carrying the document
   * text.
   */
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

  /**
   * Returns the shared OPERATION_NAME, whose name() is "GetSessionStatus", the same name declared
   * after the query keyword in QUERY_DOCUMENT.
   */
  override fun name(): OperationName = OPERATION_NAME

  /**
   * Promotion attached to FeeData. Only __typename is required and every other field may be null.
   * When an instance is built through invoke, the default typename is replaced by the value read
   * from the response.
   */
  data class AppliedPromotion(
    val __typename: String = "ParkingSessionPromotion",
    val parkingSessionPromotionID: Int?,
    val promotionCode: String?,
    val promotionType: PromotionType?,
    val promotionValue: Double?
  ) {
    /**
     * Writes the five fields in RESPONSE_FIELDS order. The enum goes out as its rawValue so that a
     * later read through safeValueOf can rebuild it, and a null enum is written as null.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer: ResponseWriter ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], parkingSessionPromotionID)
      writer.writeString(RESPONSE_FIELDS[2], promotionCode)
      writer.writeString(RESPONSE_FIELDS[3], promotionType?.rawValue)
      writer.writeDouble(RESPONSE_FIELDS[4], promotionValue)
    }

    companion object {
      /**
       * Index map shared by marshaller and invoke: 0 typename, 1 promotion ID, 2 code, 3 type, 4
       * value. The fourth argument of each ResponseField factory marks the field optional, so only
       * __typename is declared non-null.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("ParkingSessionPromotionID", "ParkingSessionPromotionID", null, true, null),
        ResponseField.forString("PromotionCode", "PromotionCode", null, true, null),
        ResponseField.forEnum("PromotionType", "PromotionType", null, true, null),
        ResponseField.forDouble("PromotionValue", "PromotionValue", null, true, null)
      )

      /**
       * The typename read is forced with !!, so a promotion object without __typename throws
       * NullPointerException here instead of being built. The enum string is converted through
       * safeValueOf only when it is present.
       */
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
       * Wraps invoke for callers that need a ResponseFieldMapper. FeeData's reader calls invoke
       * directly and does not go through this mapper.
       */
      fun Mapper(): ResponseFieldMapper<AppliedPromotion> = ResponseFieldMapper.invoke { reader ->
        invoke(reader)
      }
    }

  }

  /**
   * Root session object with 36 fields, of which only __typename is non-null. It holds session
   * flags, site details, Int timestamps, fee previews, and the nested FeeData and
   * ExpiryTimeFeeData objects. Numberplate is kept as Any? because its runtime type depends on the
   * adapter registered for CustomType.NUMBERPLATEVALUE.
   */
  data class GetSessionStatus(
    val __typename: String = "SessionStatus",
    val singleUseEntryCode: String?,
    val sessionStatus: String?,
    val wasAborted: Boolean?,
    val wasExpired: Boolean?,
    val endedByAPIClientAgent: Boolean?,
    val siteID: Int?,
    val hasITSIntegration: Boolean?,
    val userLeaseID: Int?,
    val leaseParkID: Int?,
    val leaseParkName: String?,
    val siteType: String?,
    val siteName: String?,
    val siteCurrency: String?,
    val siteCountry: String?,
    val siteCategory: SiteCategory?,
    val parkingSessionID: Int?,
    val entryTimestamp: Int?,
    val exitTimestamp: Int?,
    val expiresAt: Int?,
    val serverTimestamp: Int?,
    val previewDuration: Int?,
    val previewFee: Double?,
    val feeData: FeeData?,
    val expiryTimePreviewFee: Double?,
    val expiryTimeFeeData: ExpiryTimeFeeData?,
    val numberplate: Any?,
    val consumerApplicationShortTermFlatFee: Double?,
    val additionalOperatorFee: Double?,
    val lastParkingSessionEndedByAPIClientAgent: Boolean?,
    val lastParkingSessionExpiredDueToUserLease: Boolean?,
    val cachedSiteValidationDiscountStacking: Boolean?,
    val canUpdatePlate: Boolean?,
    val numberplateID: Int?,
    val vesselID: Int?,
    val eventPassID: Int?
  ) {

    /**
     * Writer order mirrors constructor order: array index n writes the nth constructor parameter.
     * For example, index 15 writes siteCategory as its rawValue, and index 23 delegates to
     * feeData's own marshaller, writing null when feeData is null.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], singleUseEntryCode)
      writer.writeString(RESPONSE_FIELDS[2], sessionStatus)
      writer.writeBoolean(RESPONSE_FIELDS[3], wasAborted)
      writer.writeBoolean(RESPONSE_FIELDS[4], wasExpired)
      writer.writeBoolean(RESPONSE_FIELDS[5], endedByAPIClientAgent)
      writer.writeInt(RESPONSE_FIELDS[6], siteID)
      writer.writeBoolean(RESPONSE_FIELDS[7], hasITSIntegration)
      writer.writeInt(RESPONSE_FIELDS[8], userLeaseID)
      writer.writeInt(RESPONSE_FIELDS[9], leaseParkID)
      writer.writeString(RESPONSE_FIELDS[10], leaseParkName)
      writer.writeString(RESPONSE_FIELDS[11], siteType)
      writer.writeString(RESPONSE_FIELDS[12], siteName)
      writer.writeString(RESPONSE_FIELDS[13], siteCurrency)
      writer.writeString(RESPONSE_FIELDS[14], siteCountry)
      writer.writeString(RESPONSE_FIELDS[15], siteCategory?.rawValue)
      writer.writeInt(RESPONSE_FIELDS[16], parkingSessionID)
      writer.writeInt(RESPONSE_FIELDS[17], entryTimestamp)
      writer.writeInt(RESPONSE_FIELDS[18], exitTimestamp)
      writer.writeInt(RESPONSE_FIELDS[19], expiresAt)
      writer.writeInt(RESPONSE_FIELDS[20], serverTimestamp)
      writer.writeInt(RESPONSE_FIELDS[21], previewDuration)
      writer.writeDouble(RESPONSE_FIELDS[22], previewFee)
      // A nested object is written by passing its marshaller, so FeeData's whole subtree,
      // including its lists, is written inside this one call.
      writer.writeObject(RESPONSE_FIELDS[23], feeData?.marshaller())
      writer.writeDouble(RESPONSE_FIELDS[24], expiryTimePreviewFee)
      writer.writeObject(RESPONSE_FIELDS[25], expiryTimeFeeData?.marshaller())
      // The cast is needed because the array is typed as plain ResponseField while writeCustom
      // takes a CustomTypeField. It succeeds only while the forCustomType entry stays at index 26.
      writer.writeCustom(RESPONSE_FIELDS[26] as ResponseField.CustomTypeField, numberplate)
      writer.writeDouble(RESPONSE_FIELDS[27], consumerApplicationShortTermFlatFee)
      writer.writeDouble(RESPONSE_FIELDS[28], additionalOperatorFee)
      writer.writeBoolean(RESPONSE_FIELDS[29], lastParkingSessionEndedByAPIClientAgent)
      writer.writeBoolean(RESPONSE_FIELDS[30], lastParkingSessionExpiredDueToUserLease)
      writer.writeBoolean(RESPONSE_FIELDS[31], cachedSiteValidationDiscountStacking)
      writer.writeBoolean(RESPONSE_FIELDS[32], canUpdatePlate)
      writer.writeInt(RESPONSE_FIELDS[33], numberplateID)
      writer.writeInt(RESPONSE_FIELDS[34], vesselID)
      writer.writeInt(RESPONSE_FIELDS[35], eventPassID)
    }

    companion object {
      /**
       * 36 entries, indices 0 to 35, in the same order as the selection under getSessionStatus in
       * QUERY_DOCUMENT; only index 0 is non-optional. Inserting an entry shifts every later index
       * used by both marshaller and invoke.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("SingleUseEntryCode", "SingleUseEntryCode", null, true, null),
        ResponseField.forString("SessionStatus", "SessionStatus", null, true, null),
        ResponseField.forBoolean("WasAborted", "WasAborted", null, true, null),
        ResponseField.forBoolean("WasExpired", "WasExpired", null, true, null),
        ResponseField.forBoolean("EndedByAPIClientAgent", "EndedByAPIClientAgent", null, true,
            null),
        ResponseField.forInt("SiteID", "SiteID", null, true, null),
        ResponseField.forBoolean("HasITSIntegration", "HasITSIntegration", null, true, null),
        ResponseField.forInt("UserLeaseID", "UserLeaseID", null, true, null),
        ResponseField.forInt("LeaseParkID", "LeaseParkID", null, true, null),
        ResponseField.forString("LeaseParkName", "LeaseParkName", null, true, null),
        ResponseField.forString("SiteType", "SiteType", null, true, null),
        ResponseField.forString("SiteName", "SiteName", null, true, null),
        ResponseField.forString("SiteCurrency", "SiteCurrency", null, true, null),
        ResponseField.forString("SiteCountry", "SiteCountry", null, true, null),
        ResponseField.forEnum("SiteCategory", "SiteCategory", null, true, null),
        ResponseField.forInt("ParkingSessionID", "ParkingSessionID", null, true, null),
        ResponseField.forInt("EntryTimestamp", "EntryTimestamp", null, true, null),
        ResponseField.forInt("ExitTimestamp", "ExitTimestamp", null, true, null),
        ResponseField.forInt("ExpiresAt", "ExpiresAt", null, true, null),
        ResponseField.forInt("ServerTimestamp", "ServerTimestamp", null, true, null),
        ResponseField.forInt("PreviewDuration", "PreviewDuration", null, true, null),
        ResponseField.forDouble("PreviewFee", "PreviewFee", null, true, null),
        ResponseField.forObject("FeeData", "FeeData", null, true, null),
        ResponseField.forDouble("ExpiryTimePreviewFee", "ExpiryTimePreviewFee", null, true, null),
        ResponseField.forObject("ExpiryTimeFeeData", "ExpiryTimeFeeData", null, true, null),
        ResponseField.forCustomType("Numberplate", "Numberplate", null, true,
            CustomType.NUMBERPLATEVALUE, null),
        ResponseField.forDouble("ConsumerApplicationShortTermFlatFee",
            "ConsumerApplicationShortTermFlatFee", null, true, null),
        ResponseField.forDouble("AdditionalOperatorFee", "AdditionalOperatorFee", null, true, null),
        ResponseField.forBoolean("LastParkingSessionEndedByAPIClientAgent",
            "LastParkingSessionEndedByAPIClientAgent", null, true, null),
        ResponseField.forBoolean("LastParkingSessionExpiredDueToUserLease",
            "LastParkingSessionExpiredDueToUserLease", null, true, null),
        ResponseField.forBoolean("CachedSiteValidationDiscountStacking",
            "CachedSiteValidationDiscountStacking", null, true, null),
        ResponseField.forBoolean("CanUpdatePlate", "CanUpdatePlate", null, true, null),
        ResponseField.forInt("NumberplateID", "NumberplateID", null, true, null),
        ResponseField.forInt("VesselID", "VesselID", null, true, null),
        ResponseField.forInt("EventPassID", "EventPassID", null, true, null)
      )

      /**
       * Its invoke reads 36 fields by index and passes them positionally. A new field must be added to
       * RESPONSE_FIELDS and to the constructor call at the same position.
       */
      // Fields are read in RESPONSE_FIELDS order and passed to the constructor in the same order.
      operator fun invoke(reader: ResponseReader): GetSessionStatus = GetSessionStatus(
        reader.readString(RESPONSE_FIELDS[0])!!, reader.readString(RESPONSE_FIELDS[1]),
        reader.readString(RESPONSE_FIELDS[2]), reader.readBoolean(RESPONSE_FIELDS[3]),
        reader.readBoolean(RESPONSE_FIELDS[4]), reader.readBoolean(RESPONSE_FIELDS[5]),
        reader.readInt(RESPONSE_FIELDS[6]), reader.readBoolean(RESPONSE_FIELDS[7]),
        reader.readInt(RESPONSE_FIELDS[8]), reader.readInt(RESPONSE_FIELDS[9]),
        reader.readString(RESPONSE_FIELDS[10]), reader.readString(RESPONSE_FIELDS[11]),
        reader.readString(RESPONSE_FIELDS[12]), reader.readString(RESPONSE_FIELDS[13]),
        reader.readString(RESPONSE_FIELDS[14]),
        reader.readString(RESPONSE_FIELDS[15])?.let { SiteCategory.safeValueOf(it) },
        reader.readInt(RESPONSE_FIELDS[16]), reader.readInt(RESPONSE_FIELDS[17]),
        reader.readInt(RESPONSE_FIELDS[18]), reader.readInt(RESPONSE_FIELDS[19]),
        reader.readInt(RESPONSE_FIELDS[20]), reader.readInt(RESPONSE_FIELDS[21]),
        reader.readDouble(RESPONSE_FIELDS[22]),
        reader.readObject<FeeData>(RESPONSE_FIELDS[23]) { FeeData(reader = it) },
        reader.readDouble(RESPONSE_FIELDS[24]),
        reader.readObject<ExpiryTimeFeeData>(RESPONSE_FIELDS[25]) {
            // The lambda receives the nested object's reader, not the outer one, so
            // ExpiryTimeFeeData reads its own 13 fields from inside that object. When the field is
            // null in the response, readObject returns null without calling the lambda.
            ExpiryTimeFeeData(reader = it) },
        reader.readCustomType<Any>(RESPONSE_FIELDS[26] as ResponseField.CustomTypeField),
        reader.readDouble(RESPONSE_FIELDS[27]), reader.readDouble(RESPONSE_FIELDS[28]),
        reader.readBoolean(RESPONSE_FIELDS[29]), reader.readBoolean(RESPONSE_FIELDS[30]),
        reader.readBoolean(RESPONSE_FIELDS[31]), reader.readBoolean(RESPONSE_FIELDS[32]),
        reader.readInt(RESPONSE_FIELDS[33]), reader.readInt(RESPONSE_FIELDS[34]),
        reader.readInt(RESPONSE_FIELDS[35])
        )

      /**
       * Calls the companion invoke through its named reader parameter. The data class has no
       * constructor that takes a ResponseReader, so this resolves to invoke.
       */
      fun Mapper(): ResponseFieldMapper<GetSessionStatus> = ResponseFieldMapper {
        GetSessionStatus(reader = it)
      }
    }
  }

    /**
     * Root data holder required by Operation.Data. getSessionStatus is null when the response
     * carries null for that field.
     */
    data class Data(val getSessionStatus: GetSessionStatus?) : Operation.Data {
        /**
         * Writes the root as one object field. A null session passes a null marshaller, so the
         * field is written as null.
         */
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], getSessionStatus?.marshaller())
        }

        companion object {
            /**
             * Reads the single root field and hands the object's contents to
             * GetSessionStatus.invoke. The lambda parameter shadows the outer reader, and that is
             * what keeps the nested field reads scoped to the getSessionStatus object.
             */
            operator fun invoke(reader: ResponseReader): Data {
                val getSessionStatus = reader.readObject<GetSessionStatus>(RESPONSE_FIELDS[0]) { reader ->
                    GetSessionStatus.invoke(reader)
                }
                return Data(getSessionStatus = getSessionStatus)
            }

            /**
             * Returns a mapper equivalent to the one responseFieldMapper builds at the query
             * level.
             */
            fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { reader ->
                invoke(reader)
            }

            /**
             * The root field name is lower camel case as in the document, unlike the capitalized
             * fields below it. It is declared optional, which is why Data's property is nullable.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forObject("getSessionStatus", "getSessionStatus", null, true, null)
            )
        }
    }

    /**
     * Fee preview with 15 fields. Unlike ExpiryTimeFeeData it also carries PromotionDiscount and
     * AppliedPromotion, and its list elements use Charge, ChargedRate and AppliedValidation.
     */
    data class FeeData(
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
        val validationDiscount: Double?,
        val appliedValidations: List<AppliedValidation?>?,
        val promotionDiscount: Double?,
        val appliedPromotion: AppliedPromotion?
    ) {
        companion object {
            /**
             * Indices 1, 2 and 12 are lists of objects and index 14 is a single object; the rest
             * are scalars. Only __typename is required.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forList("Charges", "Charges", null, true, null),
                ResponseField.forList("ChargedRates", "ChargedRates", null, true, null),
                ResponseField.forDouble("BaseChargeTotal", "BaseChargeTotal", null, true, null),
                ResponseField.forBoolean("HasConvenienceFee", "HasConvenienceFee", null, true, null),
                ResponseField.forDouble("ConvenienceFee", "ConvenienceFee", null, true, null),
                ResponseField.forBoolean("HasAdditionalOperatorFee", "HasAdditionalOperatorFee", null, true, null),
                ResponseField.forDouble("AdditionalOperatorFee", "AdditionalOperatorFee", null, true, null),
                ResponseField.forString("Currency", "Currency", null, true, null),
                ResponseField.forDouble("FinalFee", "FinalFee", null, true, null),
                ResponseField.forBoolean("IsBillable", "IsBillable", null, true, null),
                ResponseField.forDouble("ValidationDiscount", "ValidationDiscount", null, true, null),
                ResponseField.forList("AppliedValidations", "AppliedValidations", null, true, null),
                ResponseField.forDouble("PromotionDiscount", "PromotionDiscount", null, true, null),
                ResponseField.forObject("AppliedPromotion", "AppliedPromotion", null, true, null)
            )

            /**
             * Reads each field into a local and then passes the locals positionally, so the
             * constructor call depends on the locals being listed in parameter order. Each list is
             * read element by element: the list reader gives every element its own object reader,
             * and the matching type's invoke builds it.
             */
            operator fun invoke(reader: ResponseReader): FeeData = reader.run {
                // A missing typename throws here, before any list or nested object is read.
                val __typename = readString(RESPONSE_FIELDS[0])!!
                // A null Charges value gives a null list, and a null element inside the list
                // becomes a null entry; that is why the type is List<Charge?>?.
                val charges = readList<Charge>(RESPONSE_FIELDS[1]) { listItemReader ->
                    listItemReader.readObject<Charge> { itemReader -> Charge(itemReader) }
                }
                // Same element-wise reading as Charges, with each element built as a ChargedRate.
                val chargedRates = readList<ChargedRate>(RESPONSE_FIELDS[2]) { listItemReader ->
                    listItemReader.readObject<ChargedRate> { itemReader -> ChargedRate(itemReader) }
                }
                val baseChargeTotal = readDouble(RESPONSE_FIELDS[3])
                val hasConvenienceFee = readBoolean(RESPONSE_FIELDS[4])
                val convenienceFee = readDouble(RESPONSE_FIELDS[5])
                val hasAdditionalOperatorFee = readBoolean(RESPONSE_FIELDS[6])
                val additionalOperatorFee = readDouble(RESPONSE_FIELDS[7])
                val currency = readString(RESPONSE_FIELDS[8])
                val finalFee = readDouble(RESPONSE_FIELDS[9])
                val isBillable = readBoolean(RESPONSE_FIELDS[10])
                val validationDiscount = readDouble(RESPONSE_FIELDS[11])
                // Validations under FeeData use AppliedValidation, the variant that includes
                // IsAutoValidation.
                val appliedValidations = readList<AppliedValidation>(RESPONSE_FIELDS[12]) { listItemReader ->
                    listItemReader.readObject<AppliedValidation> { itemReader -> AppliedValidation(itemReader) }
                }
                val promotionDiscount = readDouble(RESPONSE_FIELDS[13])
                // A null AppliedPromotion in the response gives null without the lambda being
                // called.
                val appliedPromotion = readObject<AppliedPromotion>(RESPONSE_FIELDS[14]) { objectReader ->
                    AppliedPromotion(objectReader)
                }
                FeeData(
                    __typename, charges, chargedRates, baseChargeTotal, hasConvenienceFee, convenienceFee,
                    hasAdditionalOperatorFee, additionalOperatorFee, currency, finalFee, isBillable,
                    validationDiscount, appliedValidations, promotionDiscount, appliedPromotion
                )
            }

            /**
             * Passes the reader to the companion invoke; no FeeData constructor takes a reader.
             */
            fun Mapper(): ResponseFieldMapper<FeeData> = ResponseFieldMapper.invoke { FeeData(it) }
        }

        /**
         * List fields are written by iterating the values and writing each element's marshaller. A
         * null list skips the loop, and a null element writes a null object.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@FeeData.__typename)
            // For example, charges = [a, null] writes a's fields and then a null entry, while
            // charges = null writes the field without entering the loop.
            writer.writeList(RESPONSE_FIELDS[1], this@FeeData.charges) { values, listItemWriter ->
                values?.forEach { item -> listItemWriter.writeObject(item?.marshaller()) }
            }
            writer.writeList(RESPONSE_FIELDS[2], this@FeeData.chargedRates) { values, listItemWriter ->
                values?.forEach { item -> listItemWriter.writeObject(item?.marshaller()) }
            }
            writer.writeDouble(RESPONSE_FIELDS[3], this@FeeData.baseChargeTotal)
            writer.writeBoolean(RESPONSE_FIELDS[4], this@FeeData.hasConvenienceFee)
            writer.writeDouble(RESPONSE_FIELDS[5], this@FeeData.convenienceFee)
            writer.writeBoolean(RESPONSE_FIELDS[6], this@FeeData.hasAdditionalOperatorFee)
            writer.writeDouble(RESPONSE_FIELDS[7], this@FeeData.additionalOperatorFee)
            writer.writeString(RESPONSE_FIELDS[8], this@FeeData.currency)
            writer.writeDouble(RESPONSE_FIELDS[9], this@FeeData.finalFee)
            writer.writeBoolean(RESPONSE_FIELDS[10], this@FeeData.isBillable)
            writer.writeDouble(RESPONSE_FIELDS[11], this@FeeData.validationDiscount)
            // Elements are AppliedValidation, so their marshallers include IsAutoValidation.
            writer.writeList(RESPONSE_FIELDS[12], this@FeeData.appliedValidations) { values, listItemWriter ->
                values?.forEach { item -> listItemWriter.writeObject(item?.marshaller()) }
            }
            writer.writeDouble(RESPONSE_FIELDS[13], this@FeeData.promotionDiscount)
            // Written last, at index 14; a null promotion passes a null marshaller.
            writer.writeObject(RESPONSE_FIELDS[14], this@FeeData.appliedPromotion?.marshaller())
        }
    }

  /**
   * Same rate-preview shape as FeeData, but with 13 fields: there are no promotion fields. Its
   * lists use Charge1, ChargedRate1 and AppliedValidation1, the last one without IsAutoValidation,
   * matching the ExpiryTimeFeeData selection in QUERY_DOCUMENT.
   */
  data class ExpiryTimeFeeData(
    val __typename: String = "RatePreview",
    val charges: List<Charge1?>?,
    val chargedRates: List<ChargedRate1?>?,
    val baseChargeTotal: Double?,
    val hasConvenienceFee: Boolean?,
    val convenienceFee: Double?,
    val hasAdditionalOperatorFee: Boolean?,
    val additionalOperatorFee: Double?,
    val currency: String?,
    val finalFee: Double?,
    val isBillable: Boolean?,
    val validationDiscount: Double?,
    val appliedValidations: List<AppliedValidation1?>?
  ) {
    /**
     * Lists are handled as in FeeData's marshaller: a null list writes no elements, and a null
     * element writes a null object.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeList(RESPONSE_FIELDS[1], charges) { value, listItemWriter ->
        value?.forEach { item ->
          listItemWriter.writeObject(item?.marshaller())
        }
      }
      writer.writeList(RESPONSE_FIELDS[2], chargedRates) { value, listItemWriter ->
        value?.forEach { item ->
          listItemWriter.writeObject(item?.marshaller())
        }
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
      // Elements are AppliedValidation1, so they write six fields, not the seven of FeeData's
      // validations.
      writer.writeList(RESPONSE_FIELDS[12], appliedValidations) { value, listItemWriter ->
        value?.forEach { item ->
          listItemWriter.writeObject(item?.marshaller())
        }
      }
    }

    companion object {
      /**
       * The same 13 entries as the first 13 of FeeData's array; indices 1, 2 and 12 are lists.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename",
          "__typename", null, false, null), ResponseField.forList("Charges", "Charges", null,
          true, null), ResponseField.forList("ChargedRates", "ChargedRates", null, true, null),
          ResponseField.forDouble("BaseChargeTotal", "BaseChargeTotal", null, true, null),
          ResponseField.forBoolean("HasConvenienceFee", "HasConvenienceFee", null, true, null),
          ResponseField.forDouble("ConvenienceFee", "ConvenienceFee", null, true, null),
          ResponseField.forBoolean("HasAdditionalOperatorFee", "HasAdditionalOperatorFee", null,
          true, null), ResponseField.forDouble("AdditionalOperatorFee", "AdditionalOperatorFee",
          null, true, null), ResponseField.forString("Currency", "Currency", null, true, null),
          ResponseField.forDouble("FinalFee", "FinalFee", null, true, null),
          ResponseField.forBoolean("IsBillable", "IsBillable", null, true, null),
          ResponseField.forDouble("ValidationDiscount", "ValidationDiscount", null, true, null),
          ResponseField.forList("AppliedValidations", "AppliedValidations", null, true, null))

      /**
       * Uses named arguments, so parameter order does not matter here, but each name must still be
       * paired with the right array index.
       */
      operator fun invoke(reader: ResponseReader): ExpiryTimeFeeData = ExpiryTimeFeeData(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        charges = reader.readList<Charge1>(RESPONSE_FIELDS[1]) { listItemReader ->
          listItemReader.readObject<Charge1> { itemReader ->
            Charge1(itemReader)
          }
        },
        chargedRates = reader.readList<ChargedRate1>(RESPONSE_FIELDS[2]) { listItemReader ->
          listItemReader.readObject<ChargedRate1> { itemReader ->
            ChargedRate1(itemReader)
          }
        },
        baseChargeTotal = reader.readDouble(RESPONSE_FIELDS[3]),
        hasConvenienceFee = reader.readBoolean(RESPONSE_FIELDS[4]),
        convenienceFee = reader.readDouble(RESPONSE_FIELDS[5]),
        hasAdditionalOperatorFee = reader.readBoolean(RESPONSE_FIELDS[6]),
        additionalOperatorFee = reader.readDouble(RESPONSE_FIELDS[7]),
        currency = reader.readString(RESPONSE_FIELDS[8]),
        finalFee = reader.readDouble(RESPONSE_FIELDS[9]),
        isBillable = reader.readBoolean(RESPONSE_FIELDS[10]),
        validationDiscount = reader.readDouble(RESPONSE_FIELDS[11]),
        appliedValidations = reader.readList<AppliedValidation1>(RESPONSE_FIELDS[12]) { listItemReader ->
          listItemReader.readObject<AppliedValidation1> { itemReader ->
            AppliedValidation1(itemReader)
          }
        }
      )

      /**
       * Delegates to the companion invoke above.
       */
      fun Mapper(): ResponseFieldMapper<ExpiryTimeFeeData> = ResponseFieldMapper.invoke {
        invoke(it)
      }
    }
  }

  /**
   * One charge entry inside FeeData.Charges. Timestamps are Int and date-times are strings exactly
   * as received. Only __typename is required, and rate may be null.
   */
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
    /**
     * The Rate at index 1 is written through its own marshaller; the remaining fields are scalars
     * written in array order.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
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

    companion object {
      /**
       * Index map: 0 typename, 1 Rate object, 2 and 3 timestamps, 4 and 5 date-time strings, 6
       * duration, 7 fee, 8 units, 9 inProgress.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> =
          arrayOf<ResponseField>(ResponseField.forString("__typename", "__typename", null, false,
          null),
          ResponseField.forObject("Rate", "Rate", null, true, null),
          ResponseField.forInt("StartTimestamp", "StartTimestamp", null, true, null),
          ResponseField.forInt("EndTimestamp", "EndTimestamp", null, true, null),
          ResponseField.forString("StartDateTime", "StartDateTime", null, true, null),
          ResponseField.forString("EndDateTime", "EndDateTime", null, true, null),
          ResponseField.forInt("Duration", "Duration", null, true, null),
          ResponseField.forDouble("Fee", "Fee", null, true, null),
          ResponseField.forInt("Units", "Units", null, true, null),
          ResponseField.forBoolean("InProgress", "InProgress", null, true, null))

      /**
       * Arguments are passed positionally in array order. Inside readObject, the lambda's reader
       * parameter shadows the outer receiver, so Rate reads from the nested object.
       */
      operator fun invoke(reader: ResponseReader): Charge = reader.run {
        Charge(
          readString(RESPONSE_FIELDS[0])!!,
          readObject<Rate>(RESPONSE_FIELDS[1]) { reader ->
          Rate(reader)
        },
          readInt(RESPONSE_FIELDS[2]),
          readInt(RESPONSE_FIELDS[3]),
          readString(RESPONSE_FIELDS[4]),
          readString(RESPONSE_FIELDS[5]),
          readInt(RESPONSE_FIELDS[6]),
          readDouble(RESPONSE_FIELDS[7]),
          readInt(RESPONSE_FIELDS[8]),
          readBoolean(RESPONSE_FIELDS[9])
        )
      }

      /**
       * Passes the reader to the companion invoke, which builds the Charge.
       */
      fun Mapper(): ResponseFieldMapper<Charge> = ResponseFieldMapper.invoke { reader ->
        Charge(reader)
      }
    }
  }

  /**
   * Charge information for a session
   */
  data class Charge1(
    val `__typename`: String = "Charge",
    val rate: Rate1?,
    val startTimestamp: Int?,
    val endTimestamp: Int?,
    val startDateTime: String?,
    val endDateTime: String?,
    val duration: Int?,
    val fee: Double?,
    val units: Int?,
    val inProgress: Boolean?
  ) {
    /**
     * Same writes as Charge's marshaller, except that rate is a Rate1 and delegates to Rate1's
     * marshaller.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Charge1.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@Charge1.rate?.marshaller())
      writer.writeInt(RESPONSE_FIELDS[2], this@Charge1.startTimestamp)
      writer.writeInt(RESPONSE_FIELDS[3], this@Charge1.endTimestamp)
      writer.writeString(RESPONSE_FIELDS[4], this@Charge1.startDateTime)
      writer.writeString(RESPONSE_FIELDS[5], this@Charge1.endDateTime)
      writer.writeInt(RESPONSE_FIELDS[6], this@Charge1.duration)
      writer.writeDouble(RESPONSE_FIELDS[7], this@Charge1.fee)
      writer.writeInt(RESPONSE_FIELDS[8], this@Charge1.units)
      writer.writeBoolean(RESPONSE_FIELDS[9], this@Charge1.inProgress)
    }

    companion object {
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

      /**
       * Reads into named locals and passes named arguments. A missing __typename throws at the !!
       * before any other field is read.
       */
      operator fun invoke(reader: ResponseReader): Charge1 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // A null Rate in the response gives null here without calling Rate1's reader.
        val rate = reader.readObject<Rate1>(RESPONSE_FIELDS[1]) { reader ->
          Rate1(reader)
        }
        val startTimestamp = reader.readInt(RESPONSE_FIELDS[2])
        val endTimestamp = reader.readInt(RESPONSE_FIELDS[3])
        val startDateTime = reader.readString(RESPONSE_FIELDS[4])
        val endDateTime = reader.readString(RESPONSE_FIELDS[5])
        val duration = reader.readInt(RESPONSE_FIELDS[6])
        val fee = reader.readDouble(RESPONSE_FIELDS[7])
        val units = reader.readInt(RESPONSE_FIELDS[8])
        val inProgress = reader.readBoolean(RESPONSE_FIELDS[9])
        return Charge1(
          __typename = __typename,
          rate = rate,
          startTimestamp = startTimestamp,
          endTimestamp = endTimestamp,
          startDateTime = startDateTime,
          endDateTime = endDateTime,
          duration = duration,
          fee = fee,
          units = units,
          inProgress = inProgress
        )
      }

      /**
       * Mapper starts with a capital letter, which the FunctionName inspection would flag; the
       * annotation only suppresses that warning.
       */
      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<Charge1> = ResponseFieldMapper { invoke(it) }
    }
  }

  /**
   * Rate applied to a Charge. Besides __typename, rateID is the only non-null field.
   */
  data class Rate(
    val __typename: String = "Rate",
    val rateID: Int,
    val name: String?,
    val rateClass: RateClass?,
    val blocksAdditionalOperatorFee: Double?,
    val unitStaggeringScale: Int?
  ) {
    /**
     * rateClass is written as its rawValue, or as null when absent; the other fields are written
     * in array order.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeInt(RESPONSE_FIELDS[1], rateID)
      it.writeString(RESPONSE_FIELDS[2], name)
      it.writeString(RESPONSE_FIELDS[3], rateClass?.rawValue)
      it.writeDouble(RESPONSE_FIELDS[4], blocksAdditionalOperatorFee)
      it.writeInt(RESPONSE_FIELDS[5], unitStaggeringScale)
    }

    companion object {
      /**
       * Builds a Rate through the companion invoke below.
       */
      fun Mapper(): ResponseFieldMapper<Rate> = ResponseFieldMapper {
        Rate(reader = it)
      }

      /**
       * RateID is declared required and forced with !!. A Rate object whose RateID is null
       * therefore throws NullPointerException while its Charge is being read, which fails that
       * read and every read above it instead of producing a null rate.
       */
      operator fun invoke(reader: ResponseReader): Rate = Rate(
        reader.readString(RESPONSE_FIELDS[0])!!, reader.readInt(RESPONSE_FIELDS[1])!!,
        reader.readString(RESPONSE_FIELDS[2]),
        reader.readString(RESPONSE_FIELDS[3])?.let { RateClass.safeValueOf(it) },
        reader.readDouble(RESPONSE_FIELDS[4]), reader.readInt(RESPONSE_FIELDS[5])
        )

      /**
       * Only indices 0 and 1 are non-optional, matching the two non-null properties.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("RateID", "RateID", null, false, null),
        ResponseField.forString("Name", "Name", null, true, null),
        ResponseField.forEnum("RateClass", "RateClass", null, true, null),
        ResponseField.forDouble("BlocksAdditionalOperatorFee", "BlocksAdditionalOperatorFee", null, true, null),
        ResponseField.forInt("UnitStaggeringScale", "UnitStaggeringScale", null, true, null)
      )
    }
  }

  /**
   * Same shape and field list as Rate, used under Charge1 in the ExpiryTimeFeeData branch. Because
   * the two are separate types, an instance of one cannot be passed where the other is expected.
   */
  data class Rate1(
    val __typename: String = "Rate",
    val rateID: Int,
    val name: String?,
    val rateClass: RateClass?,
    val blocksAdditionalOperatorFee: Double?,
    val unitStaggeringScale: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeInt(RESPONSE_FIELDS[1], rateID)
      it.writeString(RESPONSE_FIELDS[2], name)
      it.writeString(RESPONSE_FIELDS[3], rateClass?.rawValue)
      it.writeDouble(RESPONSE_FIELDS[4], blocksAdditionalOperatorFee)
      it.writeInt(RESPONSE_FIELDS[5], unitStaggeringScale)
    }

    companion object {
      fun Mapper(): ResponseFieldMapper<Rate1> = ResponseFieldMapper {
        Rate1(reader = it)
      }

      /**
       * The same !! rule on RateID applies here as in Rate's invoke.
       */
      operator fun invoke(reader: ResponseReader): Rate1 = Rate1(reader.readString(RESPONSE_FIELDS[0])!!,
        reader.readInt(RESPONSE_FIELDS[1])!!, reader.readString(RESPONSE_FIELDS[2]),
        reader.readString(RESPONSE_FIELDS[3])?.let { RateClass.safeValueOf(it) },
        reader.readDouble(RESPONSE_FIELDS[4]),
        reader.readInt(RESPONSE_FIELDS[5])
        )

      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("RateID", "RateID", null, false, null),
        ResponseField.forString("Name", "Name", null, true, null),
        ResponseField.forEnum("RateClass", "RateClass", null, true, null),
        ResponseField.forDouble("BlocksAdditionalOperatorFee", "BlocksAdditionalOperatorFee", null, true, null),
        ResponseField.forInt("UnitStaggeringScale", "UnitStaggeringScale", null, true, null)
      )
    }
  }

  /**
   * Charged rate
   */
  data class ChargedRate(
    val `__typename`: String = "ChargedRate",
    val rateID: Int?,
    val name: String?,
    val blocksAdditionalOperatorFee: Double?,
    val unitStaggeringScale: Int?
  ) {
    /**
     * Writes the five fields in array order. RateID here is optional, unlike the one in Rate.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@ChargedRate.__typename)
      writer.writeInt(RESPONSE_FIELDS[1], this@ChargedRate.rateID)
      writer.writeString(RESPONSE_FIELDS[2], this@ChargedRate.name)
      writer.writeDouble(RESPONSE_FIELDS[3], this@ChargedRate.blocksAdditionalOperatorFee)
      writer.writeInt(RESPONSE_FIELDS[4], this@ChargedRate.unitStaggeringScale)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("RateID", "RateID", null, true, null),
        ResponseField.forString("Name", "Name", null, true, null),
        ResponseField.forDouble("BlocksAdditionalOperatorFee", "BlocksAdditionalOperatorFee", null, true, null),
        ResponseField.forInt("UnitStaggeringScale", "UnitStaggeringScale", null, true, null)
      )

      /**
       * Named locals are passed as named arguments. rateID may be null because its field is
       * declared optional.
       */
      operator fun invoke(reader: ResponseReader): ChargedRate {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val rateID = reader.readInt(RESPONSE_FIELDS[1])
        val name = reader.readString(RESPONSE_FIELDS[2])
        val blocksAdditionalOperatorFee = reader.readDouble(RESPONSE_FIELDS[3])
        val unitStaggeringScale = reader.readInt(RESPONSE_FIELDS[4])
        return ChargedRate(
          __typename = __typename,
          rateID = rateID,
          name = name,
          blocksAdditionalOperatorFee = blocksAdditionalOperatorFee,
          unitStaggeringScale = unitStaggeringScale
        )
      }

      /**
       * Suppresses only the naming warning for the capitalized Mapper.
       */
      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<ChargedRate> = ResponseFieldMapper { invoke(it) }
    }
  }

    /**
     * Same shape as ChargedRate, used for the elements of ExpiryTimeFeeData.ChargedRates.
     */
    data class ChargedRate1(
        val __typename: String = "ChargedRate",
        val rateID: Int?,
        val name: String?,
        val blocksAdditionalOperatorFee: Double?,
        val unitStaggeringScale: Int?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeInt(RESPONSE_FIELDS[1], rateID)
            writer.writeString(RESPONSE_FIELDS[2], name)
            writer.writeDouble(RESPONSE_FIELDS[3], blocksAdditionalOperatorFee)
            writer.writeInt(RESPONSE_FIELDS[4], unitStaggeringScale)
        }

        companion object {
            /**
             * Only the typename is forced non-null; the four other reads may give null.
             */
            operator fun invoke(reader: ResponseReader): ChargedRate1 {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val rateID = reader.readInt(RESPONSE_FIELDS[1])
                val name = reader.readString(RESPONSE_FIELDS[2])
                val blocksAdditionalOperatorFee = reader.readDouble(RESPONSE_FIELDS[3])
                val unitStaggeringScale = reader.readInt(RESPONSE_FIELDS[4])
                return ChargedRate1(
                    __typename = __typename, rateID = rateID, name = name,
                    blocksAdditionalOperatorFee = blocksAdditionalOperatorFee,
                    unitStaggeringScale = unitStaggeringScale
                )
            }

            fun Mapper(): ResponseFieldMapper<ChargedRate1> = ResponseFieldMapper.invoke { reader ->
                invoke(reader)
            }

            /**
             * Declared after invoke and Mapper. The companion is initialized before either can
             * run, so this order does not affect reading.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forInt("RateID", "RateID", null, true, null),
                ResponseField.forString("Name", "Name", null, true, null),
                ResponseField.forDouble("BlocksAdditionalOperatorFee", "BlocksAdditionalOperatorFee", null, true, null),
                ResponseField.forInt("UnitStaggeringScale", "UnitStaggeringScale", null, true, null)
            )
        }
    }

    /**
     * Validation entry in FeeData.AppliedValidations. ParkingSessionValidationID is non-null, and
     * isAutoValidation exists only in this variant.
     */
    data class AppliedValidation(
        val __typename: String = "ParkingSessionValidation",
        val parkingSessionValidationID: Int,
        val validationBeaconUniqueID: String?,
        val validationType: ValidationType?,
        val validationValue: Double?,
        val validationBeaconLocation: String?,
        val isAutoValidation: Boolean?
    ) {
        /**
         * Writes the seven fields in array order, with validationType as its rawValue.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
                    writer: ResponseWriter ->
                    writer.writeString(RESPONSE_FIELDS[0], __typename)
                    writer.writeInt(RESPONSE_FIELDS[1], parkingSessionValidationID)
                    writer.writeString(RESPONSE_FIELDS[2], validationBeaconUniqueID)
                    writer.writeString(RESPONSE_FIELDS[3], validationType?.rawValue)
                    writer.writeDouble(RESPONSE_FIELDS[4], validationValue)
                    writer.writeString(RESPONSE_FIELDS[5], validationBeaconLocation)
                    writer.writeBoolean(RESPONSE_FIELDS[6], isAutoValidation)
                }

        companion object {
            /**
             * Indices 0 and 1 are non-optional; the remaining five may be null.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forInt("ParkingSessionValidationID", "ParkingSessionValidationID", null, false, null),
                    ResponseField.forString("ValidationBeaconUniqueID", "ValidationBeaconUniqueID", null, true, null),
                    ResponseField.forEnum("ValidationType", "ValidationType", null, true, null),
                    ResponseField.forDouble("ValidationValue", "ValidationValue", null, true, null),
                    ResponseField.forString("ValidationBeaconLocation", "ValidationBeaconLocation", null, true, null),
                    ResponseField.forBoolean("IsAutoValidation", "IsAutoValidation", null, true, null)
            )

            /**
             * The ID is forced with !!, so a validation element without ParkingSessionValidationID
             * throws NullPointerException while its list is being read.
             */
            operator fun invoke(reader: ResponseReader): AppliedValidation = AppliedValidation(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    parkingSessionValidationID = reader.readInt(RESPONSE_FIELDS[1])!!,
                    validationBeaconUniqueID = reader.readString(RESPONSE_FIELDS[2]),
                    validationType = reader.readString(RESPONSE_FIELDS[3])?.let { ValidationType.safeValueOf(it) },
                    validationValue = reader.readDouble(RESPONSE_FIELDS[4]),
                    validationBeaconLocation = reader.readString(RESPONSE_FIELDS[5]),
                    isAutoValidation = reader.readBoolean(RESPONSE_FIELDS[6])
            )

            fun Mapper(): ResponseFieldMapper<AppliedValidation> = ResponseFieldMapper {
                    reader: ResponseReader -> invoke(reader)
            }
        }
    }

    /**
     * The same as AppliedValidation minus IsAutoValidation, with six fields, matching the
     * AppliedValidations selection under ExpiryTimeFeeData.
     */
    data class AppliedValidation1(
        val __typename: String = "ParkingSessionValidation",
        val parkingSessionValidationID: Int,
        val validationBeaconUniqueID: String?,
        val validationType: ValidationType?,
        val validationValue: Double?,
        val validationBeaconLocation: String?
    ) {
        /**
         * Writes the six fields in array order; there is no IsAutoValidation entry to write.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
                    writer: ResponseWriter ->
                    writer.writeString(RESPONSE_FIELDS[0], __typename)
                    writer.writeInt(RESPONSE_FIELDS[1], parkingSessionValidationID)
                    writer.writeString(RESPONSE_FIELDS[2], validationBeaconUniqueID)
                    writer.writeString(RESPONSE_FIELDS[3], validationType?.rawValue)
                    writer.writeDouble(RESPONSE_FIELDS[4], validationValue)
                    writer.writeString(RESPONSE_FIELDS[5], validationBeaconLocation)
                }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forInt("ParkingSessionValidationID", "ParkingSessionValidationID", null, false, null),
                    ResponseField.forString("ValidationBeaconUniqueID", "ValidationBeaconUniqueID", null, true, null),
                    ResponseField.forEnum("ValidationType", "ValidationType", null, true, null),
                    ResponseField.forDouble("ValidationValue", "ValidationValue", null, true, null),
                    ResponseField.forString("ValidationBeaconLocation", "ValidationBeaconLocation", null, true, null)
            )

            /**
             * The same !! rule on the ID applies as in AppliedValidation's invoke.
             */
            operator fun invoke(reader: ResponseReader): AppliedValidation1 = AppliedValidation1(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    parkingSessionValidationID = reader.readInt(RESPONSE_FIELDS[1])!!,
                    validationBeaconUniqueID = reader.readString(RESPONSE_FIELDS[2]),
                    validationType = reader.readString(RESPONSE_FIELDS[3])?.let { ValidationType.safeValueOf(it) },
                    validationValue = reader.readDouble(RESPONSE_FIELDS[4]),
                    validationBeaconLocation = reader.readString(RESPONSE_FIELDS[5])
            )

            /**
             * Delegates to the companion invoke above.
             */
            fun Mapper(): ResponseFieldMapper<AppliedValidation1> = ResponseFieldMapper {
                    reader: ResponseReader -> invoke(reader)
            }
        }
    }

  /**
   * Constants shared by every instance of the query.
   */
  companion object {
    /**
     * Returned by operationId(). It is a fixed string, so editing QUERY_DOCUMENT leaves it
     * unchanged unless it is edited too.
     */
    const val OPERATION_ID: String = "d3a0d72fd3385e7ad3fd57a9f8751f09d830e3dd835aa8c73ec56fda9f6d5dbb"

    /**
     * The readable literal keeps the same nesting and field order as the RESPONSE_FIELDS arrays.
     * It is minified once when the companion loads, and queryDocument returns that result on every
     * call.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      "query GetSessionStatus {\n  getSessionStatus {\n    __typename\n    SingleUseEntryCode\n    SessionStatus\n    WasAborted\n    WasExpired\n    EndedByAPIClientAgent\n    SiteID\n    HasITSIntegration\n    UserLeaseID\n    LeaseParkID\n    LeaseParkName\n    SiteType\n    SiteName\n    SiteCurrency\n    SiteCountry\n    SiteCategory\n    ParkingSessionID\n    EntryTimestamp\n    ExitTimestamp\n    ExpiresAt\n    ServerTimestamp\n    PreviewDuration\n    PreviewFee\n    FeeData {\n      __typename\n      Charges {\n        __typename\n        Rate {\n          __typename\n          RateID\n          Name\n          RateClass\n          BlocksAdditionalOperatorFee\n          UnitStaggeringScale\n        }\n        StartTimestamp\n        EndTimestamp\n        StartDateTime\n        EndDateTime\n        Duration\n        Fee\n        Units\n        InProgress\n      }\n      ChargedRates {\n        __typename\n        RateID\n        Name\n        BlocksAdditionalOperatorFee\n        UnitStaggeringScale\n      }\n      BaseChargeTotal\n      HasConvenienceFee\n      ConvenienceFee\n      HasAdditionalOperatorFee\n      AdditionalOperatorFee\n      Currency\n      FinalFee\n      IsBillable\n      ValidationDiscount\n      AppliedValidations {\n        __typename\n        ParkingSessionValidationID\n        ValidationBeaconUniqueID\n        ValidationType\n        ValidationValue\n        ValidationBeaconLocation\n        IsAutoValidation\n      }\n      PromotionDiscount\n      AppliedPromotion {\n        __typename\n        ParkingSessionPromotionID\n        PromotionCode\n        PromotionType\n        PromotionValue\n      }\n    }\n    ExpiryTimePreviewFee\n    ExpiryTimeFeeData {\n      __typename\n      Charges {\n        __typename\n        Rate {\n          __typename\n          RateID\n          Name\n          RateClass\n          BlocksAdditionalOperatorFee\n          UnitStaggeringScale\n        }\n        StartTimestamp\n        EndTimestamp\n        StartDateTime\n        EndDateTime\n        Duration\n        Fee\n        Units\n        InProgress\n      }\n      ChargedRates {\n        __typename\n        RateID\n        Name\n        BlocksAdditionalOperatorFee\n        UnitStaggeringScale\n      }\n      BaseChargeTotal\n      HasConvenienceFee\n      ConvenienceFee\n      HasAdditionalOperatorFee\n      AdditionalOperatorFee\n      Currency\n      FinalFee\n      IsBillable\n      ValidationDiscount\n      AppliedValidations {\n        __typename\n        ParkingSessionValidationID\n        ValidationBeaconUniqueID\n        ValidationType\n        ValidationValue\n        ValidationBeaconLocation\n      }\n    }\n    Numberplate\n    ConsumerApplicationShortTermFlatFee\n    AdditionalOperatorFee\n    LastParkingSessionEndedByAPIClientAgent\n    LastParkingSessionExpiredDueToUserLease\n    CachedSiteValidationDiscountStacking\n    CanUpdatePlate\n    NumberplateID\n    VesselID\n    EventPassID\n  }\n}"
    )

    /**
     * Anonymous OperationName whose name() is the name declared in the document.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetSessionStatus"
    }
  }
}
