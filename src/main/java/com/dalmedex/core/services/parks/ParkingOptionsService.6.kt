package com.dalmedex.core.services.parks

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.card.MaterialCardView
import com.dalmedex.core.BuildConfig
import com.dalmedex.core.databinding.LayoutBottomSheetBinding
import com.dalmedex.core.databinding.LayoutSessionOptionBinding
import com.dalmedex.core.graphql.type.ValidationType
import com.dalmedex.core.helpers.extensions.toBottomSheetOption
import com.dalmedex.core.models.map.BottomSheetOption
import com.dalmedex.core.repository.BeaconRepository
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import com.dalmedex.core.ui.screens.ClaimGroupAccess
import com.dalmedex.sdk.callbacks.DalmedexManagerCallback
import com.dalmedex.sdk.models.Beacon
import com.dalmedex.sdk.models.DeviceGroup
import com.dalmedex.sdk.models.DeviceInteraction
import com.dalmedex.sdk.models.Interaction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Singleton callback for the SDK manager that decides which parking options, including at most one
 * gated option, appear in the bottom sheet.
 */
class ParkingOptionsService private constructor() : DalmedexManagerCallback {
    private lateinit var tag: String

    lateinit var listener: ParkingOptionsServiceListener

    private var continueWifiLoop: Boolean = false
        set(value) {
            if (BuildConfig.DEBUG) Log.d(tag, "*** continueWifiLoop $value")
            field = value

            // Turning this on refreshes the options right away. Turning it off first empties the
            // option views and the cached devices on the main thread, so the rebuild starts from
            // an empty list.
            if (value) {
                try {
                    updateBottomSheetOptions()
                } catch (e: Exception) {
                    Log.e(tag, "Failed to put app in Event Mode", e)
                    listener.onError(e)
                }
            } else {
                try {
                    MainScope().launch {
                        val optionsLayout = bottomSheet?.bottomSheetOptions!!
                        optionsLayout.removeAllViews()
                        CacheRepository.DEVICES.clear()
                        updateBottomSheetOptions()
                    }
                } catch (e: Exception) {
                    Log.e(tag, "Failed to Clear GOM Devices", e)
                    listener.onError(e)
                }
            }
        }

    private val bottomSheetTimer: BottomSheetTimer

    private var gatedOptionView: LayoutSessionOptionBinding? = null
    private var gatedSiteIdShowing = 0

    var gatedOptionsCount = 0

    private var firstOptionFromMap: BottomSheetOption? = null
    private var bluetoothIdToSiteIdMap: Map<String, Int> = emptyMap()
    private lateinit var currentBLEAddress: String
    private var interactions: List<DeviceInteraction> = emptyList()
    private var canShowMoveCloser = false
    private lateinit var currentInteraction: DeviceInteraction
    private lateinit var deviceGroups: List<DeviceGroup>
    private var siteIdToSiteOpen: Map<Int, Boolean> = emptyMap()
    private var beaconsProcessingMap: MutableMap<String, Boolean> = mutableMapOf()
    var processedBeaconsMap: MutableMap<String, Boolean> = mutableMapOf()
        private set
    private var interactionInProgress: Boolean = false
    var sessionHasStarted = false
    private var hasCurrentSession = false

    companion object {
        private var service: ParkingOptionsService? = null

        /**
         * Created lazily on the first call; later calls return the same instance.
         */
        fun getInstance(): ParkingOptionsService {
            if (service == null) {
                service = ParkingOptionsService()
            }

            return service!!
        }
    }

    internal var bottomSheet: LayoutBottomSheetBinding? = null
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<MaterialCardView>

    private var userDismissedBottomSheet = false
    private var notShowingCount = 0
    private var bottomSheetTimerIsRunning = false
    private var isFirstBottomSheetRun = false

    /**
     * Show the gated option in the Bottom Sheet
     */
    private fun showGate() {
        notShowingCount = 0
        MainScope().launch {

            bottomSheet?.bottomSheetHandle?.visibility = View.VISIBLE
            val site = SharedPrefsService.getSite(gatedSiteIdShowing)
            val gatedOption = site.toBottomSheetOption()
                ?: // really shouldn't happen...
                return@launch

            // On the first show, the current first option is re-added as non-gated at index 0. The
            // gated view is then inserted at index 0 too, so the gated option ends up first and
            // that option second. Later shows reuse and repopulate the same view.
            if (gatedOptionView == null) {

                if (firstOptionFromMap != null) {
                    val optionView = getOptionLayoutToBottomSheet(firstOptionFromMap!!, false)
                    removeFirstOption()
                    bottomSheet?.bottomSheetOptions?.addView(optionView.root, 0)
                }
                val optionView = getOptionLayoutToBottomSheet(gatedOption, true)
                bottomSheet?.bottomSheetOptions?.addView(optionView.root, 0)
                gatedOptionView = optionView
            } else {
                gatedOptionView?.root?.visibility = View.VISIBLE
                populateOptionLayout(gatedOption, gatedOptionView!!)
            }

            // With a current session the sheet is collapsed even when expanded. Without one, an
            // expanded sheet is left open. A drag, a settle or a user dismissal is never
            // overridden.
            if (hasCurrentSession) {
                if (!userDismissedBottomSheet) {
                    if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_DRAGGING &&
                        bottomSheetBehavior.state != BottomSheetBehavior.STATE_SETTLING) {
                        setBottomSheetPeekHeight()
                        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                }
            } else {
                if (!userDismissedBottomSheet) {
                    if (!(bottomSheetBehavior.state == BottomSheetBehavior.STATE_DRAGGING ||
                                bottomSheetBehavior.state == BottomSheetBehavior.STATE_SETTLING ||
                                bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED)) {
                        setBottomSheetPeekHeight()
                        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                }
            }

            // Only one gated option is shown at a time, so the count is 1, not incremented.
            gatedOptionsCount = 1
            updateOptionsNearbyCount()
        }
    }

    override fun onAccessCodeRequested(remaining: Int) {
        println("onAccessCodeRequested: $remaining")
        // Codes are refetched only when 5 or fewer remain and no interaction is running.
        if (!interactionInProgress && remaining <= 5) {
            fetchAccessCodes()
        }
    }

    override fun onInteractionReceived(interaction: Interaction) {
        MainScope().launch {
            handleInteraction(interaction, this@ParkingOptionsService)
        }

        // Until the first interaction arrives, decideWhetherToShowGate returns immediately.
        canShowMoveCloser = true
    }

    override fun onBeaconValidated(beacon: Beacon) {
        // The key is uppercased so the same beacon reported in different letter case is handled
        // once.
        val key = beacon.bluetoothId.uppercase()
        // Skips a beacon whose validation is still in flight.
        if (beaconsProcessingMap[key] == true) {
            return
        }

        // Skips a beacon that has already opened the claim screen.
        if (processedBeaconsMap[key] == true) {
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            try {
                if (isOffline(context)) {
                    return@launch
                }

                // Marked as processing only after the offline check, so a beacon seen while
                // offline is tried again on a later callback.
                beaconsProcessingMap[key] = true

                val response = BeaconRepository.validateValidationBeacon(
                    beacon.bluetoothId ?: "",
                    ValidationType.GROUPACCESS
                )

                // valid group access beacon!
                response.data?.validateValidationBeacon?.let {
                    beaconsProcessingMap.remove(key)
                    processedBeaconsMap[key] = true
                    val intent = Intent(context, ClaimGroupAccess::class.java)
                    val extras = Bundle()
                    extras.putInt("beaconId", it.beaconID)
                    // Passes the key in the same uppercase form used by processedBeaconsMap.
                    extras.putString("processedBeaconKey", key)
                    intent.putExtras(extras)
                    context.startActivity(intent)
                }
            } catch (ex: Exception) {
                Log.d(tag, "Failed to validate beacon ${ex.message}")
                listener.onError(ex)
            }
        }
    }

    override fun onDevicesUpdated(deviceGroups: List<DeviceGroup>) {
        this.deviceGroups = deviceGroups
        listener.onDevicesUpdated(deviceGroups)
    }

    override fun onPriorityInteractionReceived(interactions: List<DeviceInteraction>) {
        this.interactions = interactions
        decideWhetherToShowGate()
    }

    /**
     * ignoreGateChangeCheck re-shows the gate for the same site without the willAnnoyUser check.
     */
    private fun decideWhetherToShowGate(ignoreGateChangeCheck: Boolean = false) {
        if (!canShowMoveCloser) return

        if (interactionInProgress) {
            return
        }

        if (continueWifiLoop) {
            return
        }

        // A site id of 0 means no gate is showing.
        val isGateShowing = gatedSiteIdShowing > 0

        // don't show anything if we're not near a gated option
        if (interactions.count() <= 0) {
            if (isGateShowing) {
                stopShowingGate()
            }

            return
        }

        // pick the first interaction that should be shown
        val interaction = interactions.firstOrNull { shouldShowInteraction(it) } ?: return

        // A barrier with no known site maps to 0.
        val siteId = bluetoothIdToSiteIdMap[interaction.barrier.bluetoothId]?.toInt() ?: 0

        // no site is known for this barrier
        if (siteId == 0) {
            markOptionAsNotFound()
            return
        }
        val hasSessionlessAccess =
            getSessionlessAccess(interaction.barrier.bluetoothId, siteId)

        val sessionHasStartedAtThisSite =
            sessionHasStarted &&
            CacheRepository.SESSION.STATUS?.siteID == siteId

        // skip this barrier if we don't have access to it
        if (
            !CacheRepository.APP.PROFILE.hasFeature(AppFeature.GATED_SESSIONED) &&
            !hasSessionlessAccess) {
            return
        }

        // check if the site is different
        val isDifferentSite = gatedSiteIdShowing != siteId

        // A new site is only recorded here. For the site already showing, its option availability
        // is updated in place.
        if (isDifferentSite) {
            gatedSiteIdShowing = siteId
        } else {
            updateOptionAvailability(
                interaction,
                hasSessionlessAccess,
                sessionHasStartedAtThisSite
            )
        }

        // A site with no open/closed entry is treated as closed.
        val siteIsOpen = siteIdToSiteOpen[siteId] ?: false

        // show the gate if the site is open
        if (siteIsOpen) {
            currentBLEAddress = interaction.barrier.bluetoothId
            currentInteraction = interaction

            // A new site is always shown. The same site is shown again only when forced or when
            // willAnnoyUser returns false.
            if (isDifferentSite ||
                ignoreGateChangeCheck ||
                !willAnnoyUser()) {
                showGate()
                userDismissedBottomSheet = false
            }
        } else if (isGateShowing) {
            stopShowingGate()
            userDismissedBottomSheet = false
        }
    }

    /**
     * Refresh the bottom sheet options, restarting the bottom sheet timer after the first run
     */
    fun loadBottomSheetOptions() {
        // Only the first run refreshes immediately. Later calls restart the timer, so repeated
        // calls push the refresh back instead of running it each time.
        if (isFirstBottomSheetRun) {
            updateBottomSheetOptions()
            isFirstBottomSheetRun = false
        } else {
            if (bottomSheetTimerIsRunning) {
                bottomSheetTimer.cancel()
                bottomSheetTimer.start()
            } else {
                bottomSheetTimerIsRunning = true
                bottomSheetTimer.start()
            }
        }
    }

}
