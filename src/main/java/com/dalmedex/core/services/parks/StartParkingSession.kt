/*
 * Starts a parking session locally after a device interaction. It builds an "open" session status
 * for the barrier's site, then caches and persists it with the out-of-sync flag. It records the
 * interaction time and completes the gate opening, then clears the displayed options and resets
 * their counts.
 */
package com.dalmedex.core.services.parks

import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.sdk.models.DeviceInteraction

suspend fun ParkingOptionsService.startParkingSession(transition: DeviceInteraction) {
    // The barrier must be non-null or this throws, and a site missing from preferences leaves
    // every site field null.
    val site = SharedPrefsService.getSite(transition.barrier!!.siteId)
    // The status is built on the device rather than fetched, so it is flagged out of sync, and the
    // flag is persisted as "OutOfSync" below.
    CacheRepository.SESSION.OUT_OF_SYNC = true
    // Entry and server times are both the current epoch second, and every field that is not a site
    // field is null.
    CacheRepository.SESSION.STATUS = GetSessionStatusQuery.GetSessionStatus(
        siteID = site?.siteID,
        siteType = site?.siteType,
        siteName = site?.name,
        siteCurrency = site?.currency,
        siteCountry = site?.country,
        entryTimestamp = (System.currentTimeMillis()/1000).toInt(),
        serverTimestamp = (System.currentTimeMillis()/1000).toInt(),
        sessionStatus = "open",
        siteCategory = site?.configuration?.siteCategory,
        singleUseEntryCode = null, wasAborted = null, wasExpired = null, endedByAPIClientAgent = null,
        hasITSIntegration = null, userLeaseID = null, leaseParkID = null, leaseParkName = null,
        parkingSessionID = null, exitTimestamp = null, expiresAt = null, previewDuration = null,
        previewFee = null, feeData = null, expiryTimePreviewFee = null, expiryTimeFeeData = null,
        numberplate = null, consumerApplicationShortTermFlatFee = null, additionalOperatorFee = null,
        lastParkingSessionEndedByAPIClientAgent = null, lastParkingSessionExpiredDueToUserLease = null,
        cachedSiteValidationDiscountStacking = null, canUpdatePlate = null, numberplateID = null,
        vesselID = null, eventPassID = null
    )
    SharedPrefsService.saveSessionStatus(CacheRepository.SESSION.STATUS)
    SharedPrefsService.saveBoolean("OutOfSync", (CacheRepository.SESSION.OUT_OF_SYNC == true))
    sessionHasStarted = true
    Facts.LAST_INTERACTION_TIME = System.currentTimeMillis()
    completeGateOpening(true)
    removeAllOptions()
    // Both counts are zeroed before updateOptionsNearbyCount runs after the options are removed.
    gatedOptionsCount = 0
    mapOptionsCount = 0
    updateOptionsNearbyCount()
}
