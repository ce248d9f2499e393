/*
 * Updates the parking bottom sheet from a fetched session status. An open status clears map
 * options unless the VOYAGER_INTEGRATION feature is on, and marks the session as started. It then
 * either hides an expired session and reloads options, or fills in the site name, preview fee and
 * a time line, showing a one-time dialog when an ended flag is set. A null or non-open status may
 * reload options, hides a session that had started, and clears the SDK's site ids. The
 * sessionHasStarted and sessionEndedShown flags carry state between calls.
 */
package com.dalmedex.core.services.parks

import android.view.View

import androidx.core.text.HtmlCompat

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.graphql.type.SiteCategory
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.helpers.extensions.formatDurationFromSeconds
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.types.AppFeature
import com.dalmedex.sdk.managers.DalmedexManager

internal fun ParkingOptionsService.applySessionStatus(status: GetSessionStatusQuery.GetSessionStatus?) {
    // The elvis fallback runs only for a null status, so it formats currently_parking with a null
    // site name.
    val currentlyParkingText = status?.let {
        if (it.siteCategory == SiteCategory.MOORING) {
            context.getString(R.string.currently_mooring, it.siteName)
        } else {
            context.getString(R.string.currently_parking, it.siteName)
        }
    } ?: context.getString(R.string.currently_parking, status?.siteName)

    if (status != null && status.sessionStatus == "open") {
        firstOptionFromMap = null
        if (!CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)) {
            // Without a gated option view every option is removed; otherwise the first one is
            // kept.
            if (gatedOptionView == null) removeAllOptions() else removeAllOptionsAfterFirst()
        }
        if (searchPinPlaced && searchLoading) {
            loadBottomSheetOptions()
        }
        // Remembered so a later non-open status knows the session card must be hidden.
        sessionHasStarted = true

        // Session already past its expiry (expiresAt is in seconds)
        if (status.expiresAt != null && ((status.expiresAt.toLong()) * 1000) <= System.currentTimeMillis()) {
            // Returns early, so no fee, time line or ended dialog is shown for an expired session.
            hideCurrentSession()
            loadBottomSheetOptions()
            return
        }

        bottomSheet?.currentSession?.visibility = View.VISIBLE
        bottomSheet?.currentSessionSiteName?.text = currentlyParkingText
        bottomSheet?.currentSessionFee?.text = Money.format(
            status.previewFee,
            status.siteCountry,
            currencyCode = status.siteCurrency
        )

        // This counts down to expiry using server time, so the device clock has no effect. For
        // example, expiresAt 1000 and serverTimestamp 700 give 300 seconds. Anything at or under
        // 60 seconds shows "0 Mins". A null serverTimestamp falls back to device time in seconds.
        if (status.expiresAt != null && status.userLeaseID == null) {
            val secondsRemaining = status.expiresAt - (status.serverTimestamp ?: System.currentTimeMillis().div(1000).toInt())
            val timeRemaining = formatDurationFromSeconds(secondsRemaining, false)
            val displayTime = if (secondsRemaining > 60) timeRemaining else "0 Mins"
            bottomSheet?.timeLeft?.text = context.getString(R.string.time_left, displayTime)
        } else {
            // With no expiry, or with a user lease, elapsed time is shown instead: serverTimestamp
            // 1000 and entryTimestamp 400 give 600 seconds. entryTimestamp must be non-null here,
            // or the !! throws.
            val serverTimestamp = status.serverTimestamp ?: System.currentTimeMillis().div(1000).toInt()
            val secondsRemaining = serverTimestamp - status.entryTimestamp!!
            val timeRemaining = formatDurationFromSeconds(secondsRemaining, false)
            val displayTime = if (secondsRemaining > 60) timeRemaining else "0 Mins"
            // Only this branch renders the text as bold HTML; the countdown branch uses the
            // time_left string.
            bottomSheet?.timeLeft?.text = HtmlCompat.fromHtml("<b>$displayTime</b>", HtmlCompat.FROM_HTML_MODE_LEGACY)
        }

        if (!sessionEndedShown && (status.wasAborted == true || status.wasExpired == true || status.endedByAPIClientAgent == true)) {
            // Set when shown, so the refreshes that follow while it is open add no more dialogs.
            sessionEndedShown = true
            MaterialAlertDialogBuilder(context)
                .setMessage("Your parking session ended")
                .setPositiveButton(context.getString(R.string.ok), null)
                .show()
            // The card is hidden right after the dialog opens, while sessionHasStarted stays true.
            hideCurrentSession()
        }
    } else {
        // Options reload only when the map supplied none and no search pin or search load is
        // active.
        if (mapOptionsCount == 0 && !searchPinPlaced && !searchLoading) {
            loadBottomSheetOptions()
        }
        // Clearing the flag here means only the first non-open status after an open one hides the
        // card.
        if (sessionHasStarted) {
            sessionHasStarted = false
            hideCurrentSession()
        }
        // Runs for every null or non-open status; a null SDK config skips the call.
        DalmedexManager.getInstance().config?.setSiteIds(emptyList())
    }
}
