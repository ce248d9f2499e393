package com.dalmedex.core.ui.screens

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.graphql.queries.GetVesselsForUserQuery
import com.dalmedex.core.graphql.type.SiteCategory
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.SessionRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

private fun loadSessionStatusOrFinish(
    siteCategory: SiteCategory,
    activity: Activity,
    userSessionStatus: MutableState<GetSessionStatusQuery.GetSessionStatus?>,
    currentDurationInMins: MutableIntState,
    vessels: MutableState<List<GetVesselsForUserQuery.GetVesselsForUser>?>,
    selectedVessel: MutableState<GetVesselsForUserQuery.GetVesselsForUser?>,
    context: Context,
    localeObj: Locale?,
    timeUntil: MutableState<String>,
    coroutineScope: CoroutineScope,
    site: SiteInfo,
    startingBalance: MutableState<String>,
    costGBP: MutableState<String>
) {
    // If there's no current session, close the activity
    if (CacheRepository.SESSION.STATUS == null || CacheRepository.SESSION.STATUS?.sessionStatus == "none") {
        activity.finish()
    } else {
        // Epoch seconds, the same unit as expiresAt.
        val currentTime = Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis / 1000
        // Read from shared prefs, not the cache; on success both were just given the same value.
        userSessionStatus.value = SharedPrefsService.getSessionStatus()

        // Minutes remaining until the session expires, defaulting to 60
        val sessionDuration = userSessionStatus.value?.expiresAt?.minus(
            currentTime.toInt())?.div(60)
            ?: 60
        currentDurationInMins.intValue = sessionDuration.toInt()

        // For mooring sessions, select the vessel the session belongs to
        if (siteCategory == SiteCategory.MOORING) {
            // Plain let, not ?.let: a null list or no matching vessel sets the selection to null.
            vessels.value?.firstOrNull { v -> v?.vesselID == userSessionStatus.value?.vesselID }.let {
                selectedVessel.value = it
            }
        }

        updateDisplayValues(
            context,
            localeObj,
            currentDurationInMins,
            timeUntil,
            coroutineScope,
            site,
            startingBalance,
            userSessionStatus,
            costGBP
        )
    }
}

private suspend fun getSessionStatus(
    siteCategory: SiteCategory,
    activity: Activity,
    userSessionStatus: MutableState<GetSessionStatusQuery.GetSessionStatus?>,
    currentDurationInMins: MutableIntState,
    vessels: MutableState<List<GetVesselsForUserQuery.GetVesselsForUser>?>,
    selectedVessel: MutableState<GetVesselsForUserQuery.GetVesselsForUser?>,
    context: Context,
    localeObj: Locale?,
    timeUntil: MutableState<String>,
    coroutineScope: CoroutineScope,
    site: SiteInfo,
    startingBalance: MutableState<String>,
    costGBP: MutableState<String>,
    layoutLoading: MutableState<Boolean>
) {
    try {
        val response = SessionRepository.getSessionStatus()

        // Errors are only logged; any data in the response is still stored below.
        response.errors?.forEach { error ->
            Log.d("SessionV2Activity", error.message)
        }

        // launch returns at once, so the finally block can clear layoutLoading before this block
        // runs. The cache writes and the load happen on the main thread.
        MainScope().launch {
            // Store the session status in the cache & shared prefs
            CacheRepository.SESSION.STATUS = response.data?.getSessionStatus
            CacheRepository.SESSION.OUT_OF_SYNC = false
            SharedPrefsService.saveSessionStatus(response.data?.getSessionStatus)
            SharedPrefsService.saveBoolean("OutOfSync", false)

            loadSessionStatusOrFinish(
                siteCategory,
                activity,
                userSessionStatus,
                currentDurationInMins,
                vessels,
                selectedVessel,
                context,
                localeObj,
                timeUntil,
                coroutineScope,
                site,
                startingBalance,
                costGBP
            )
        }
    } catch (e: Exception) {
        Log.d("SessionV2Activity", "Failed to fetch session status", e)

        // On failure, the status already held in the cache and shared prefs is used, so the
        // activity finishes only if nothing was stored before.
        loadSessionStatusOrFinish(
            siteCategory,
            activity,
            userSessionStatus,
            currentDurationInMins,
            vessels,
            selectedVessel,
            context,
            localeObj,
            timeUntil,
            coroutineScope,
            site,
            startingBalance,
            costGBP
        )
    } finally {
        layoutLoading.value = false
    }
}
