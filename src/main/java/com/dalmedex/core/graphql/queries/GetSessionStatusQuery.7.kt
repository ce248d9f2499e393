package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.type.CustomType
import com.dalmedex.core.graphql.type.SiteCategory

/**
 * Each variable defaults to Input.absent(), which leaves it out of the request entirely; this
 * differs from an Input that carries an explicit null.
 */
class GetSessionStatusQuery(
    val PrevVesselID: Input<Int?> = Input.absent(),
    val PrevNumberplate: Input<String?> = Input.absent(),
    val PrevNumberplateID: Input<Int?> = Input.absent(),
    val HasGlobalPlateAccess: Input<Boolean?> = Input.absent()
) : Query<GetSessionStatusQuery.Data, GetSessionStatusQuery.Data, Operation.Variables> {

    /**
     * Holds one GetSessionStatus result. Every member except __typename is nullable because its
     * ResponseField is declared optional, so a missing or null field maps to null rather than
     * failing.
     */
    class GetSessionStatus(
        val __typename: String,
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
        companion object {
            /**
             * The order here is fixed and shared by index with every reader and marshaller of this
             * type. Each entry's response name must also match a field selected under
             * GetSessionStatus in QUERY_DOCUMENT.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("SingleUseEntryCode", "SingleUseEntryCode", null, true, null),
                ResponseField.forString("SessionStatus", "SessionStatus", null, true, null),
                ResponseField.forBoolean("WasAborted", "WasAborted", null, true, null),
                ResponseField.forBoolean("WasExpired", "WasExpired", null, true, null),
                ResponseField.forBoolean("EndedByAPIClientAgent", "EndedByAPIClientAgent", null, true, null),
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
                ResponseField.forCustomType("Numberplate", "Numberplate", null, true, CustomType.STRING, null),
                ResponseField.forDouble("ConsumerApplicationShortTermFlatFee", "ConsumerApplicationShortTermFlatFee",
                    null, true, null),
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
        }
    }

    /**
     * Holds the FeeData selection set. The "RatePreview" default for __typename applies only when
     * code calls the constructor directly; the reader always passes the value read from the
     * response.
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
             * Entries are looked up by position in invoke() and marshaller(), so inserting or
             * reordering one shifts every later index. For example, adding a field at 3 would make
             * index 9 read ValidationDiscount instead of FinalFee.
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

            operator fun invoke(reader: ResponseReader): FeeData = reader.run {
                // __typename is the only field declared non-optional, so a response without it
                // throws here instead of producing a FeeData.
                val __typename = readString(RESPONSE_FIELDS[0])!!
                // List items are nullable, so a null element becomes a null entry in List<Charge?>
                // rather than being dropped. A missing or null list gives null, not an empty list.
                val charges = readList<Charge>(RESPONSE_FIELDS[1]) { listItemReader ->
                    listItemReader.readObject<Charge> { itemReader -> Charge(itemReader) }
                }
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
                val appliedValidations = readList<AppliedValidation>(RESPONSE_FIELDS[12]) { listItemReader ->
                    listItemReader.readObject<AppliedValidation> { itemReader -> AppliedValidation(itemReader) }
                }
                val promotionDiscount = readDouble(RESPONSE_FIELDS[13])
                // An absent or null AppliedPromotion yields null, and the nested reader is not
                // invoked.
                val appliedPromotion = readObject<AppliedPromotion>(RESPONSE_FIELDS[14]) { objectReader ->
                    AppliedPromotion(objectReader)
                }
                // The argument order must follow the constructor's parameter order. Several
                // neighbours share a type (Double?, Boolean?), so a swap would still compile.
                FeeData(
                    __typename, charges, chargedRates, baseChargeTotal, hasConvenienceFee, convenienceFee,
                    hasAdditionalOperatorFee, additionalOperatorFee, currency, finalFee, isBillable,
                    validationDiscount, appliedValidations, promotionDiscount, appliedPromotion
                )
            }

            /**
             * Adapts the invoke(reader) factory to Apollo's ResponseFieldMapper interface.
             */
            fun Mapper(): ResponseFieldMapper<FeeData> = ResponseFieldMapper.invoke { FeeData(it) }
        }

        /**
         * Writes each field back under the same RESPONSE_FIELDS index it was read from, so a read
         * followed by a write uses identical keys.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@FeeData.__typename)
            // A null list is passed through as null. A null element is written as a null object,
            // which keeps list positions unchanged.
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
            writer.writeList(RESPONSE_FIELDS[12], this@FeeData.appliedValidations) { values, listItemWriter ->
                values?.forEach { item -> listItemWriter.writeObject(item?.marshaller()) }
            }
            writer.writeDouble(RESPONSE_FIELDS[13], this@FeeData.promotionDiscount)
            // A null appliedPromotion produces a null marshaller, so the field is written as null.
            writer.writeObject(RESPONSE_FIELDS[14], this@FeeData.appliedPromotion?.marshaller())
        }
    }

    companion object {
        /**
         * Each \$ escapes Kotlin string templating so that GraphQL receives the literal $ variable
         * names. The pieces break mid-indentation, but GraphQL ignores that whitespace; only the
         * selected field names and nesting matter. ExpiryTimeFeeData selects only Currency and
         * ChargedRates, unlike FeeData. Numberplate is a custom scalar, which is why it is read
         * with forCustomType and typed Any?.
         */
        val QUERY_DOCUMENT: String = "query GetSessionStatus(\$PrevVesselID: Int, \$PrevNumberplate:" +
                " Numberplate, \$PrevNumberplateID: Int, \$HasGlobalPlateAccess: Boolean) {\n  " +
                "GetSessionStatus {\n    __typename\n    SingleUseEntryCode\n    SessionStatus\n    WasAborted\n " +
                "   WasExpired\n    EndedByAPIClientAgent\n    SiteID\n    HasITSIntegration\n    UserLeaseID\n " +
                "   LeaseParkID\n    LeaseParkName\n    SiteType\n    SiteName\n    SiteCurrency\n    SiteCountry\n " +
                "   SiteCategory\n    ParkingSessionID\n    EntryTimestamp\n    ExitTimestamp\n    ExpiresAt\n " +
                "   ServerTimestamp\n    PreviewDuration\n    PreviewFee\n    FeeData {\n      __typename\n      " +
                "Charges {\n        __typename\n        ProviderID\n        Created\n        Price\n        " +
                "Start\n        Expires\n        FlatFee\n      }\n      ChargedRates {\n        __typename\n   " +
                "     Units\n        LowerDurationLimit\n        UpperDurationLimit\n      }\n      " +
                "BaseChargeTotal\n      HasConvenienceFee\n      ConvenienceFee\n      HasAdditionalOperatorFee\n " +
                "     AdditionalOperatorFee\n      Currency\n      FinalFee\n      IsBillable\n      " +
                "ValidationDiscount\n      AppliedValidations {\n        __typename\n        DiscountType\n   " +
                "     DiscountHours\n      }\n      PromotionDiscount\n      AppliedPromotion {\n        " +
                "__typename\n        DiscountType\n        DiscountHours\n        DiscountVolume\n        " +
                "TempPromotionID\n        StackableDiscount\n      }\n    }\n    ExpiryTimePreviewFee\n    " +
                "ExpiryTimeFeeData {\n      __typename\n      Currency\n      ChargedRates {\n        " +
                "__typename\n        Units\n        LowerDurationLimit\n        UpperDurationLimit\n      }\n   " +
                " }\n    Numberplate\n    ConsumerApplicationShortTermFlatFee\n    AdditionalOperatorFee\n    " +
                "LastParkingSessionEndedByAPIClientAgent\n    LastParkingSessionExpiredDueToUserLease\n    " +
                "CachedSiteValidationDiscountStacking\n    CanUpdatePlate\n    NumberplateID\n    VesselID\n    " +
                "EventPassID\n  }\n}"

        /**
         * This name must stay identical to the operation name declared in QUERY_DOCUMENT
         * ("GetSessionStatus").
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "GetSessionStatus"
        }
    }

    /**
     * The root GetSessionStatus field is declared optional, so this property is null when the
     * server returns null for it.
     */
    class Data(val GetSessionStatus: GetSessionStatus?) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], this@Data.GetSessionStatus?.marshaller())
        }

        companion object {
            /**
             * This array has a single entry that is referenced by index 0 in marshaller().
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject("GetSessionStatus", "GetSessionStatus", null, true, null)
            )
        }
    }
}
