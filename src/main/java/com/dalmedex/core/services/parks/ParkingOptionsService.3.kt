package com.dalmedex.core.services.parks

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.databinding.LayoutBottomSheetBinding
import com.dalmedex.core.databinding.LayoutEndSessionBinding
import com.dalmedex.core.graphql.mutations.EndParkingSessionMutation
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.helpers.extensions.toHumanReadableDuration
import com.dalmedex.core.models.models.PurchaseEvent
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.GraphQL
import com.dalmedex.core.repository.SessionRepository
import com.dalmedex.core.services.interaction.InteractionService
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.sdk.callbacks.DalmedexManagerCallback
import com.dalmedex.sdk.models.DeviceInteraction
import com.dalmedex.sdk.types.DeviceInteractionMethod
import com.ncorti.slidetoact.SlideToActView
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Polls the parking session status and drives the bottom sheet for starting and ending gated
 * sessions.
 */
class ParkingOptionsService : DalmedexManagerCallback {

    companion object {
        private var service: ParkingOptionsService? = null
    }

    internal var bottomSheet: LayoutBottomSheetBinding? = null
    private var endingGatedSession = false
    private var fetchSessionJob: Job? = null
    private var gatedSiteIdShowing = 0
    private var hasCurrentSession = false
    private var interactingSiteId = 0
    internal var interactingTypeIsSessioned = false
    private var interactionInProgress = false
    private var purchaseEvent: PurchaseEvent? = null
    internal var sessionHasStarted = false
    private lateinit var context: Context
    internal lateinit var listener: ParkingOptionsServiceListener
    private lateinit var layoutInflater: LayoutInflater
    internal lateinit var tag: String
    private lateinit var siteIdToGatedParkingSlider: Map<Int, SlideToActView>

    private suspend fun startParkingSession(interaction: DeviceInteraction) {
        // Set before the start request, so the flag is already true while the result is pending.
        interactingTypeIsSessioned = true
        InteractionService.startGatedSession(interaction, getNumberplate(), interactingSiteId) { result: String, _: DeviceInteractionMethod, deactivationReason: String? ->
            if (result == "FAIL") {
                GraphQL.Errors.getErrorMessage(deactivationReason)?.let {
                    MaterialAlertDialogBuilder(context)
                        .setTitle(R.string.error_starting_parking)
                        .setMessage(it)
                        .setPositiveButton(context.getString(R.string.ok)) { _, _ ->
                        }
                        .show()
                }
                showSomethingWentWrong()
            } else {
                val onPriceSuccess = startedSessionBlock(interaction, this)
                MainScope().launch(block = onPriceSuccess)
            }
        }
    }

    private fun periodicallyFetchSessionStatus() {
        // A poller is started only when none exists or the previous one was cancelled.
        if (fetchSessionJob == null || fetchSessionJob?.isCancelled == true) {
            // Fetches once right away, then every 5 seconds until cancelled. Cancellation surfaces
            // as an exception from delay, so it is caught and logged below.
            fetchSessionJob = CoroutineScope(Dispatchers.IO).launch {
                try {
                    fetchSessionStatus()
                    while (true) {
                        delay(5000)
                        fetchSessionStatus()
                    }
                } catch (e: Exception) {
                    Log.d(tag, "Something went wrong", e)
                }
            }
        }
    }

    fun stopFetchingSession() {
        fetchSessionJob?.cancel()
    }

    internal fun hideCurrentSession() {
        val bottomSheetOptions = bottomSheet?.bottomSheetOptions
        val currentSession = bottomSheet?.currentSession
        val handleHint = bottomSheet?.handleHint

        bottomSheetOptions?.visibility = View.VISIBLE
        currentSession?.visibility = View.GONE
        handleHint?.visibility = View.VISIBLE

        hasCurrentSession = false
        sessionHasStarted = false
    }

    private suspend fun fetchSessionStatus() {
        updateSessionStatus(CacheRepository.SESSION.STATUS)

        // Runs before the network refresh, so it reflects the previously cached status, not the
        // result fetched below.
        MainScope().launch {
            hasCurrentSession = CacheRepository.SESSION.STATUS?.sessionStatus == "open"
        }

        try {
            if (!isOffline(context)) {
                val result = SessionRepository.getSessionStatus()

                CacheRepository.SESSION.STATUS = result.data?.getSessionStatus
                CacheRepository.SESSION.OUT_OF_SYNC = false

                SharedPrefsService.saveSessionStatus(CacheRepository.SESSION.STATUS)
                SharedPrefsService.saveBoolean("OutOfSync", false)

                updateSessionStatus(CacheRepository.SESSION.STATUS)
            }
        } catch (e: Exception) {
            listener.onError(e)
        }

        // Skips the listener once the polling job is no longer active, e.g. after
        // stopFetchingSession.
        if (fetchSessionJob?.isActive == true) {
            listener.onSessionFetched(CacheRepository.SESSION.STATUS)
        }
    }

    private fun updateSessionStatus(sessionStatus: GetSessionStatusQuery.GetSessionStatus?) {
        val onPriceSuccess = updateSessionStatusBlock(sessionStatus, this)
        val uiScope = MainScope()
        uiScope.launch(block = onPriceSuccess)
    }

    private fun showEndSessionDialog(endParkingSessionObject: EndParkingSessionMutation.EndParkingSession?) {
        val overstayCharge = endParkingSessionObject?.overstayCharge
        // An overstay charge replaces the end dialog: polling keeps running and the cached session
        // is not cleared.
        if (overstayCharge != null) {
            showOverstayCharge(overstayCharge)
            return
        }

        // Polling stops here and restarts at the end. A cancelled job satisfies the restart check
        // in periodicallyFetchSessionStatus.
        fetchSessionJob?.cancel()

        val layoutBinding = LayoutEndSessionBinding.inflate(layoutInflater)

        fun getFormattedFinalFee(): String? {
            val finalFee = endParkingSessionObject?.finalFee
            val country = CacheRepository.SESSION.STATUS?.siteCountry
            val currency = CacheRepository.SESSION.STATUS?.siteCurrency

            return Money.format(finalFee, country, true, currency = currency)
        }

        // When out of sync, the duration comes from the device clock in seconds minus
        // entryTimestamp, e.g. 1000 - 400 = 600 seconds, and the total charge shows the go-online
        // message instead of a fee.
        fun getFinalDuration(): Int? = if (CacheRepository.SESSION.OUT_OF_SYNC == true) {
            layoutBinding.totalCharge.text = context.getString(R.string.please_go_online)
            (System.currentTimeMillis() / 1000).toInt() - (CacheRepository.SESSION.STATUS?.entryTimestamp ?: 0)
        } else {
            val formattedFee = getFormattedFinalFee()
            layoutBinding.totalCharge.text = context.getString(R.string.total_charge_at_end, formattedFee)
            endParkingSessionObject?.finalDuration
        }

        val finalDuration = getFinalDuration()
        val pretty = if (finalDuration != null) toHumanReadableDuration(finalDuration, context, true) else null

        layoutBinding.duration.text = context.getString(R.string.final_duration, pretty)

        // The cache is cleared only after the fee and duration are built, because
        // getFormattedFinalFee reads the site country and currency from
        // CacheRepository.SESSION.STATUS.
        CacheRepository.SESSION.STATUS = null
        CacheRepository.SESSION.OUT_OF_SYNC = null
        SharedPrefsService.saveSessionStatus(CacheRepository.SESSION.STATUS)
        SharedPrefsService.removeValue("OutOfSync")
        sessionHasStarted = false

        MaterialAlertDialogBuilder(context).setView(layoutBinding.root)
            .setPositiveButton(context.getString(R.string.ok)) { _, _ ->
            }
            .setOnDismissListener {
            }
            .show()

        periodicallyFetchSessionStatus()
        hideCurrentSession()
    }

    private fun endParkingSession(interaction: DeviceInteraction) {
        interactionInProgress = true

        // Create the purchase event
        CacheRepository.SESSION.STATUS.let {
            purchaseEvent = PurchaseEvent(
                UUID.randomUUID().toString(),
                it?.siteID,
                it?.siteName,
                it?.siteCurrency
            )
        }

        InteractionService.endGatedSession(interaction) { response: String, trigger: DeviceInteractionMethod, additionalContent: String? ->
            if (response == "OK") {
                siteIdToGatedParkingSlider[gatedSiteIdShowing]?.iconColor = ContextCompat.getColor(context, R.color.colorSuccess)
                siteIdToGatedParkingSlider[gatedSiteIdShowing]?.setSliderIcon(R.drawable.ic_check)

                interactingTypeIsSessioned = false
                endingGatedSession = false
                sessionHasStarted = false

                // A FAILOVER end only sets endingGatedSession and shows no end dialog. The flag is
                // reset to false just above for every other trigger.
                if (trigger === DeviceInteractionMethod.FAILOVER) {
                    endingGatedSession = true
                } else {
                    showEndSessionDialog(CacheRepository.SESSION.ENDING_PARKING_SESSION)
                }

                MainScope().launch(block = endParkingSessionSuccessBlock(this))
            } else {
                MainScope().launch(block = endParkingSessionFailureBlock(trigger, this))
            }

            refreshCurrentUser()
        }
    }

}
