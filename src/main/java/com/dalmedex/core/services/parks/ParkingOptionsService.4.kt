package com.dalmedex.core.services.parks

import android.content.Context
import android.content.Intent
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.apollographql.apollo.api.Error
import com.apollographql.apollo.exception.ApolloNetworkException
import com.dalmedex.core.R
import com.dalmedex.core.activities.AddPaymentMethodActivity
import com.dalmedex.core.graphql.type.AccessType
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.SessionRepository
import com.dalmedex.core.services.billing.BillingService
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import com.dalmedex.sdk.callbacks.DalmedexManagerCallback
import com.dalmedex.sdk.configuration.DalmedexManagerConfiguration
import com.dalmedex.sdk.managers.DalmedexManager
import com.dalmedex.sdk.models.AccessCode
import com.dalmedex.sdk.models.DeviceInteraction
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ParkingOptionsService(private var context: Context) : DalmedexManagerCallback {

    private var showingCompletedState = false
    private var sessionHasStarted = false
    private var timeoutTimer: TimerTask? = null
    private var interactionInProgress = false
    private var endingGatedSession = false
    private var continueWifiLoop = true
    private lateinit var listener: ParkingOptionsServiceListener
    private lateinit var bluetoothIdToSiteIdMap: MutableMap<String?, Int>
    private lateinit var bluetoothIdAndSiteIdToForceSessionlessMap: MutableMap<String?, Boolean>
    private lateinit var siteIdToSessionlessAccessMap: MutableMap<Int?, Boolean>
    private var currentInteraction: DeviceInteraction? = null
    private var interactingSiteId: Int = 0
    private var canShowMoveCloser: Boolean = false
    private var locationManager: LocationManager? = null
    private lateinit var locationListener : LocationListener

    fun abortParkingSession() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // A missing hash is sent as an empty string.
                val abortParkingSessionHash: String = CacheRepository.APP.ABORT_PARKING_SESSION_HASH ?: ""
                SessionRepository.abortParkingSessionDueToBluetoothFailure(abortParkingSessionHash)
            } catch (e: Exception) {
                listener.onError(e)
                return@launch
            }
            try {
                // Because a failed abort returns early, the hash is cleared only after the abort
                // call succeeds.
                CacheRepository.APP.ABORT_PARKING_SESSION_HASH = null
                this@ParkingOptionsService.showSomethingWentWrong()
            } catch (e: Exception) {
                listener.onError(e)
            }
        }
    }

    private fun requestLocationUpdate() {
        try {
            // Updates come from the network provider with no minimum interval and a 50 metre
            // minimum distance.
            locationManager?.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                0,
                50F,
                locationListener
            )
        } catch (err: SecurityException) {
            print("failed to request location")
        } catch (e: ApolloNetworkException) {
            listener.onError(e)
        }
    }

    fun stopLocationUpdates() {
        locationManager?.removeUpdates(locationListener)
    }

    private fun setupDalmedexSDK() {
        DalmedexManager.getInstance().context = this.context
        DalmedexManager.getInstance().callback = this

        val dalmeDexManagerConfiguration = DalmedexManagerConfiguration()
        dalmeDexManagerConfiguration.clientId = Constants.CLIENTS.clientCode
        dalmeDexManagerConfiguration.rssiThreshold = SharedPrefsService.getBleThreshold()
        // The configuration starts with an empty site list.
        dalmeDexManagerConfiguration.siteIds = listOf()

        DalmedexManager.getInstance().config = dalmeDexManagerConfiguration
    }

    private fun startScanning() {
        CoroutineScope(Dispatchers.Default).launch {
            try {
                // A failed status fetch returns before scanning starts, so the gated checks below
                // use fresh session status.
                fetchSessionStatus()
            } catch (e: Exception) {
                listener.onError(e)
                return@launch
            }
            try {
                // Scanning runs only for profiles with the gated feature.
                if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.GATED)) {
                    // Codes are refetched once five or fewer remain, before scanning begins.
                    if (DalmedexManager.getInstance().accessCodeCount <= 5) {
                        fetchAccessCodes()
                    }
                    DalmedexManager.getInstance().startScan()
                }
            } catch (e: Exception) {
                listener.onError(e)
            }
        }
    }


    private fun shouldShowExitGate(siteId: Int, accessType: AccessType): Boolean {
        // True only when the cached session is open at this same site and the barrier is not
        // entry-only.
        return (CacheRepository.SESSION.STATUS?.sessionStatus == "open") && (CacheRepository.SESSION.STATUS?.siteID == siteId) && (accessType != AccessType.ENTRY)
    }

    private fun getGatedIconColour(hasSessionlessAccess: Boolean, sessionHasStartedAtThisSite: Boolean): Int {
        val colour: Int
        when {
            // An active session at this site takes precedence over sessionless access for the icon
            // colour.
            sessionHasStartedAtThisSite -> {
                colour = R.color.colorDanger
            }
            hasSessionlessAccess -> {
                colour = R.color.colorInfo
            }
            else -> {
                colour = R.color.colorSuccess
            }
        }

        return ContextCompat.getColor(context, colour)
    }

    private fun getSessionlessAccess(bluetoothId: String, siteId: Int): Boolean {
        // The key is the Bluetooth ID with the site ID appended as text, e.g. "AB12" and 7 give
        // "AB127". A forced true here wins; false or absent falls back to the site map.
        val hasSessionlessAccessCode = bluetoothIdAndSiteIdToForceSessionlessMap.get(bluetoothId + siteId)
        hasSessionlessAccessCode?.let {
            if (it) return true
        }
        // Sites missing from the map have no sessionless access.
        return siteIdToSessionlessAccessMap[siteId] ?: false
    }

    fun openGate() {
        val accessCode = DalmedexManager.getInstance().accessCode
        interactionInProgress = true
        // With no cached code, codes are fetched with the flag set; otherwise the interaction
        // starts at once.
        if (accessCode == null) {
            this.fetchAccessCodes(true)
        } else {
            this.startGateInteraction(accessCode)
        }
    }

    fun startGateInteraction(accessCode: AccessCode) {

        if (currentInteraction != null) {
            currentInteraction?.accessCode = accessCode
            val bluetoothId = currentInteraction?.barrier?.bluetoothId
            // A barrier with no mapped site gives 0, and the check below then skips the
            // interaction without any callback.
            interactingSiteId = bluetoothIdToSiteIdMap[bluetoothId] ?: 0

            val mainScope = MainScope()

            // This runs on the main thread because it may start an activity. Any exception,
            // including a missing site, goes to the listener.
            mainScope.launch {
                try {

                    if (interactingSiteId > 0) {
                        val site = SharedPrefsService.getSite(interactingSiteId)!!
                        if (getSessionlessAccess(
                                currentInteraction?.barrier?.bluetoothId ?: "",
                                interactingSiteId
                            )
                        ) {
                            this@ParkingOptionsService.triggerSessionlessOpening(currentInteraction!!)
                        } else {

                            val user = CacheRepository.APP.CURRENT_USER
                            if (user?.defaultPaymentOption == null) {
                                // The missing payment method is recorded before either payment
                                // flow begins.
                                this@ParkingOptionsService.setNoPaymentMethodForInteraction(site.siteID);
                                if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.WIND_CAVE_HOSTED_PAYMENT)) {
                                    // Start a Windcave hosted payment session and handle any returned errors
                                    val e: List<Error>? =
                                        BillingService.createWindcaveSession(this@ParkingOptionsService.getContext())
                                    if (e != null) {
                                        for (error in e) {
                                            // Each error's code is read from its "extensions" map
                                            // and handled in turn.
                                            val code =
                                                (error.customAttributes["extensions"] as LinkedHashMap<*, *>)["code"]
                                            this@ParkingOptionsService.handleErrorCode(code.toString())
                                        }
                                    }
                                } else {

                                    val addPaymentMethodIntent = Intent(
                                        this@ParkingOptionsService.getContext(),
                                        AddPaymentMethodActivity::class.java
                                    )
                                    val bundle = Bundle()

                                    // The flag is set before the activity starts, so the session
                                    // start is marked as pending when it opens.
                                    Facts.STARTING_SESSION = true
                                    addPaymentMethodIntent.putExtras(bundle)
                                    this@ParkingOptionsService.getContext()
                                        .startActivity(addPaymentMethodIntent)
                                }
                            } else {
                                // The same gate interaction ends an active session or starts a new
                                // one.
                                if (this@ParkingOptionsService.sessionHasStarted) {
                                    this@ParkingOptionsService.endParkingSession(currentInteraction!!)
                                } else {
                                    this@ParkingOptionsService.startParkingSession(currentInteraction!!)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    listener.onError(e)
                }
            }
        } else {
            this.showSomethingWentWrong()
        }
    }

    suspend fun completeGateOpening(sessioned: Boolean = false) {
        interactionInProgress = false
        timeoutTimer?.cancel()
        continueWifiLoop = false

        setInteractionComplete()
        showingCompletedState = true

        // The completed state stays for one second before the interaction is reset.
        delay(1000)

        showingCompletedState = false
        resetInteractionState()
        canShowMoveCloser = true
        Facts.STARTING_SESSION = false

        if (sessioned) {
            // Only a sessioned opening marks the session as started and moves on to promotions.
            Facts.SESSION_STARTED = true
            checkPromotionsThenGotoSession()
        }

        // A pending gated session end is handled only after the reset and cleared first, so it
        // runs once.
        if (endingGatedSession) {
            endingGatedSession = false
            completeEndingGatedSession();
        }
    }

    companion object {
        private var service: ParkingOptionsService? = null
    }

}
