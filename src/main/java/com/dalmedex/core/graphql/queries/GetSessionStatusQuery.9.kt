package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.dalmedex.core.graphql.type.SiteCategory

/**
 * Both type arguments before the variables are Data, and the third is bare Operation.Variables, so
 * the query declares no variables of its own.
 */
class GetSessionStatusQuery : Query<GetSessionStatusQuery.Data, GetSessionStatusQuery.Data, Operation.Variables> {
    /**
     * Only __typename is non-null, so callers must allow for null in every other field, nested fee
     * data included. numberplate is typed Any?, so its shape must be checked before use.
     */
    data class GetSessionStatus(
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
        val eventPassID: Int?,
    )
}
