package com.dalmedex.core.ui.screens

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.google.gson.Gson
import com.dalmedex.core.activities.VoyagerOverstayCharges
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.mutations.EndParkingSessionMutation
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.graphql.queries.GetVesselsForUserQuery
import com.dalmedex.core.graphql.type.SiteCategory
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.helpers.extensions.toHumanReadableDuration
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.sdk.managers.DalmedexManager
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

// Polls the session status every five seconds while isActive stays true; a job that is
// still running is left alone. The flag is cleared when the polling ends.
private fun periodicallyFetchSessionStatus(
    fetchJob: Ref.ObjectRef<Job?>,
    coroutineScope: CoroutineScope,
    isActive: MutableState<Boolean>,
    parkingMode: SiteCategory,
    activity: Activity,
    status: MutableState<GetSessionStatusQuery.GetSessionStatus>,
    currentDurationInMinutes: MutableIntState,
    vessels: MutableState<List<GetVesselsForUserQuery.GetVesselsForUser>>,
    vessel: MutableState<GetVesselsForUserQuery.GetVesselsForUser>,
    context: Context,
    locale: Locale,
    timeUntil: MutableState<String>,
    site: SiteInfo,
    chargeAtExpiry: MutableState<String>,
    durationAtExpiry: MutableState<String>,
    isLoading: MutableState<Boolean>
) {
    // Only a missing or cancelled job lets a new poller start, so repeated calls never run two
    // loops at once.
    if(fetchJob.element != null && !fetchJob.element!!.isCancelled) return
    fetchJob.element = coroutineScope.launch {
        try {
            while (isActive.value) {
                // Gives cancellation a chance to take effect before each fetch, not only during
                // the delay.
                yield()
                getSessionStatus(parkingMode, activity, status, currentDurationInMinutes, vessels, vessel, context, locale, timeUntil, coroutineScope, site, chargeAtExpiry, durationAtExpiry, isLoading)
                delay(5_000L)
            }
        } finally {
            // Runs on cancellation or when a fetch throws, so the flag never reads true once the
            // loop has stopped.
            isActive.value = false
        }
    }
}

private fun showOverstayCharge(context: Context, activity: Activity, overstayCharge: EndParkingSessionMutation.OverstayCharge){
    val gson = Gson()
    val intent = Intent(context, VoyagerOverstayCharges::class.java)
    val bundle = Bundle()
    // The charge travels to the next screen as a JSON string under the "overstayCharge" key.
    bundle.putString("overstayCharge", gson.toJson(overstayCharge))
    intent.putExtras(bundle)

    activity.startActivity(intent)
}

// Opens the overstay charge screen when one is due; otherwise clears the cached session
// and shows the session summary.
private fun showEndSessionDialog(
    site: SiteInfo,
    context: Context,
    activity: Activity,
    showAlertDialog: MutableState<Boolean>,
    alertTitle: MutableState<String>,
    alertText: MutableState<String>,
    alertOnConfirmClick: MutableState<(() -> Unit)?>,
    alertConfirmButtonText: MutableState<String?>,
    alertOnDismissClick: MutableState<(() -> Unit)?>,
    alertDismissButtonText: MutableState<String?>,
    coroutineScope: CoroutineScope,
    parkingSession: EndParkingSessionMutation.EndParkingSession?
) {
    runOnUiThread(coroutineScope) {
        if(parkingSession != null){
            val overstayCharge = parkingSession.overstayCharge
            if(overstayCharge != null){
                showOverstayCharge(context, activity, overstayCharge)
                // With an overstay charge due, the cached session is kept and no summary dialog is
                // shown.
                return@runOnUiThread
            }
        }
        // Clears both the in-memory and the persisted copies so a restart does not bring back the
        // ended session.
        CacheRepository.SESSION.STATUS = null
        CacheRepository.SESSION.OUT_OF_SYNC = null
        SharedPrefsService.saveSessionStatus(null)
        SharedPrefsService.removeValue("OutOfSync")

        // Scanning stops once the session has ended.
        DalmedexManager.getInstance().stopScan()

        var formattedDuration: String? = null
        var footerText: String? = null

        val formattedFinalCharge = Money.format(parkingSession?.finalFee, site.country, true, false, site.currency)
        var finalDuration = parkingSession?.finalDuration

        footerText = "Total Charge: $formattedFinalCharge"
        if(CacheRepository.SESSION.OUT_OF_SYNC == true){
            finalDuration = (System.currentTimeMillis() / 1000).toInt() - (CacheRepository.SESSION.STATUS?.entryTimestamp ?: 0)
            footerText = "Please go online"
        }

        formattedDuration = finalDuration?.toHumanReadableDuration(context, true)

        // Confirming the summary closes this screen.
        val dismissClick = {
            activity.finish()
        }

        showAlert(showAlertDialog, alertTitle, alertText, alertOnConfirmClick, alertConfirmButtonText, alertOnDismissClick, alertDismissButtonText, "Your Session Has Ended", "$footerText \n\n Duration: $formattedDuration", onConfirm = dismissClick)
    }
}
