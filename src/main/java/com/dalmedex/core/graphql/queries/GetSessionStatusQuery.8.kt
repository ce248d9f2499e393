package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.dalmedex.core.graphql.type.CustomType
import com.dalmedex.core.graphql.type.SiteCategory

/**
 * The query takes no variables, hence the empty constructor and the plain Operation.Variables type
 * argument.
 */
class GetSessionStatusQuery  constructor(
  ) : Query<GetSessionStatusQuery.Data, GetSessionStatusQuery.Data, Operation.Variables> {
  /**
   * __typename defaults to "SessionStatus" so instances built in code still carry the type name,
   * which is written as the required first field.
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
     * Each write pairs a property with RESPONSE_FIELDS by position. Inserting, removing or
     * reordering an entry there means renumbering every index from that point on here. A null
     * property is written as null, since every field except __typename is declared optional.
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
      // The enum is written as its rawValue string to match the forEnum entry, and a null category
      // stays null instead of failing.
      writer.writeString(RESPONSE_FIELDS[15], siteCategory?.rawValue)
      writer.writeInt(RESPONSE_FIELDS[16], parkingSessionID)
      writer.writeInt(RESPONSE_FIELDS[17], entryTimestamp)
      writer.writeInt(RESPONSE_FIELDS[18], exitTimestamp)
      writer.writeInt(RESPONSE_FIELDS[19], expiresAt)
      writer.writeInt(RESPONSE_FIELDS[20], serverTimestamp)
      writer.writeInt(RESPONSE_FIELDS[21], previewDuration)
      writer.writeDouble(RESPONSE_FIELDS[22], previewFee)
      // Nested objects are written through their own marshaller, and a null FeeData writes a null
      // object. ExpiryTimeFeeData below works the same way.
      writer.writeObject(RESPONSE_FIELDS[23], feeData?.marshaller())
      writer.writeDouble(RESPONSE_FIELDS[24], expiryTimePreviewFee)
      writer.writeObject(RESPONSE_FIELDS[25], expiryTimeFeeData?.marshaller())
      // The cast relies on entry 26 being built with forCustomType. writeCustom accepts only a
      // CustomTypeField, so building that entry with another factory makes this line throw
      // ClassCastException at runtime.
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
       * Response name and field name are identical in every entry, so no aliases are in play, and
       * no entry takes arguments or conditions. Only __typename is non-optional (false in the
       * fourth argument); the rest are nullable to match the Kotlin property types.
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
    }
  }
}
