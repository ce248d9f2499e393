/*
 * Shows the sites and gates the current user may operate, and lets them open or close a gate from
 * a bottom sheet. Site ids come from the cached user's remote access and are resolved to SiteInfo
 * through a memory map backed by shared preferences. Each site is then merged with nearby zone
 * matches and Bluetooth device interactions from ParkingOptionsService to build DeviceGroupFacts,
 * and drawDeviceGroups turns those into rows. Any device or zone update triggers a full redraw.
 * Pressing a gate button starts an icon animation and a gate request; the complete and failure
 * methods then update the pressed button through the shared selectedOption and continueWifiLoop
 * state.
 */
package com.dalmedex.core.activities.ui.access

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.card.MaterialCardView
import com.dalmedex.core.R
import com.dalmedex.core.databinding.FragmentAccessBinding
import com.dalmedex.core.databinding.LayoutAccessItemBinding
import com.dalmedex.core.databinding.LayoutAccessSiteBinding
import com.dalmedex.core.databinding.LayoutBottomSheetActionButtonBinding
import com.dalmedex.core.databinding.LayoutSessionOptionBinding
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetAppLoadDataQuery
import com.dalmedex.core.graphql.queries.GetMapLocationsNearbyQuery
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.models.models.DeviceGroupFacts
import com.dalmedex.core.models.models.LaneFacts
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.parks.ParkingOptionsService
import com.dalmedex.core.services.parks.ParkingOptionsServiceListener
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.sdk.managers.DalmedexManager
import com.dalmedex.sdk.models.AccessCode
import com.dalmedex.sdk.models.DeviceGroup
import com.dalmedex.sdk.models.DeviceInteraction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Collections

/**
 * Of the ParkingOptionsService callbacks, only onDevicesUpdated and onMatchingZonesRefreshed act;
 * every other override has an empty body.
 */
class AccessFragment :
    Fragment(),
    ParkingOptionsServiceListener {
    private var _binding: FragmentAccessBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView, so callers that can run late, such
     * as drawDeviceGroups, check _binding first.
     */
    private val binding get() = _binding!!

    /**
     * Inflated in onCreateView and shown by startLoading; it stays visible until drawDeviceGroups
     * calls stopLoading after the first draw.
     */
    private lateinit var loadingOverlay: View

    private var parkingOptionsService: ParkingOptionsService? = null

    /**
     * The open or close button binding last pressed. Every status method writes to it through safe
     * calls, so they do nothing before any press.
     */
    internal var selectedOption: LayoutBottomSheetActionButtonBinding? = null

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<MaterialCardView>
 
    /**
     * Keeps the icon animation recursing and blocks a second press while set. It is cleared on
     * pause, on view destruction, on completion and on failure.
     */
    internal var continueWifiLoop = false
    /**
     * Set true when a gate request starts, and false on completion or failure.
     */
    private var interactionInProgress: Boolean = false

    var deviceGroups: List<DeviceGroup>? = null

    /**
     * Null until the service first reports zones, so until then every site has zoneIsInRange
     * false.
     */
    private var matchingZones: List<GetAppLoadDataQuery.GetZonesNearCoordinate>? = null
    /**
     * Runs on the main dispatcher and is cancelled only in onDestroy, so its coroutines outlive a
     * destroyed view until the fragment itself is destroyed.
     */
    internal val scope = MainScope()

    /**
     * Synchronized because getSiteInfo fills it from an IO coroutine. deviceNodeMapper is likewise
     * written in onDevicesUpdated and read during deriveDeviceGroupFactsForSite on the IO thread.
     */
    private val locationMap = Collections.synchronizedMap(mutableMapOf<Int, SiteInfo>())
    var deviceNodeMapper: MutableMap<String, DeviceInteraction> = Collections.synchronizedMap(mutableMapOf())

    /**
     * Holds the 10-second failover job; completeGateOpening, completeGateClosing and
     * showSomethingWentWrong each cancel it.
     */
    private var timeoutTimer: Job? = null
    /**
     * Set when a failover timeout starts and cleared only when that timeout fires.
     */
    private var currentCode: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentAccessBinding.inflate(inflater, container, false)
        val view = binding.root

        binding.toolbarLayout.toolbarTitle.text = getString(R.string.access)
        binding.toolbarLayout.toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        // Inflated without attaching, so startLoading controls when it is added to the root.
        loadingOverlay = layoutInflater.inflate(R.layout.layout_loading, binding.root, false)
        startLoading(binding.root, loadingOverlay)

        // Must run before any row is tapped, because showBottomSheet relies on bottomSheetBehavior
        // being initialised.
        setupBottomSheet()

        return view
    }

    override fun onPause() {
        super.onPause()

        // Clearing the flag makes the running icon animation stop at its next check, at most one
        // 500 ms delay later.
        continueWifiLoop = false
        parkingOptionsService?.stopLocationUpdates()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The animation is stopped before the binding is dropped, since its frames write to views
        // held by selectedOption.
        continueWifiLoop = false
        _binding = null
        parkingOptionsService?.stopFetchingSession()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancels any pending animation, gate request or 2-second reset still running in this
        // scope.
        scope.cancel()
    }

    override fun onResume() {
        super.onResume()

        // Set up the ParkingOptionsService
        parkingOptionsService =
            ParkingOptionsService
                .instance(requireContext(), layoutInflater, this)
                .watchBLEDevices()
                .refreshMatchingZones()

        // Redraws on every resume so rows reflect the current user, cached sites and the latest
        // device and zone data.
        loadSites()
    }

    private fun loadSites() {
        val locations = mutableListOf<SiteInfo>()
        // A null site entry becomes id 0, and with no cached user the list is empty, which draws
        // an empty list and shows the no-gates message.
        val userLocations = CacheRepository.APP.CURRENT_USER?.remoteAccess?.map { it?.siteID ?: 0 } ?: listOf()
        // Resolve the user's sites off the main thread and draw them
        CoroutineScope(Dispatchers.IO).launch {
            // The filter has a side effect: each site found in cache is appended to locations, and
            // only ids with no cached info are kept. For example, ids [4, 7, 9] with 4 and 9
            // cached give locations [4, 9] and uncached [7].
            val uncached = userLocations.filter { siteId -> getSiteInfo(siteId)?.let { locations.add(it) } == null }
            // Rebuilds the whole list each time; this runs on resume and on every device or zone
            // refresh. Sites not cached yet are fetched by id and drawn with the others.
            if (uncached.isEmpty()) drawDeviceGroups(locations.map { deriveDeviceGroupFactsForSite(it) })
            else loadSitesTask(uncached, locations.map { deriveDeviceGroupFactsForSite(it) }.toMutableList())
        }
    }

    /**
     * Returns the row for one gate, or null when it should not be listed. The icon priority is an
     * active barrier first, then location-based access inside a matching zone, then remote access.
     */
    private fun getNodeLayout(
        parentLayout: ViewGroup,
        deviceGroup: DeviceGroupFacts,
        nodeInteraction: DeviceInteraction?,
        nodeId: Int,
        nodeName: String,
        nodeIsActive: Boolean,
        nodeIsLocationBased: Boolean,
        nodeGateCloseRelay: Boolean,
    ): View? {
        // If access is neither location-based nor remote, don't display it in the sites list
        if (!nodeIsLocationBased && !deviceGroup.userHasRemoteAccess) return null

        // This local binding is the row's binding, not the fragment's, within this method.
        val binding = LayoutAccessItemBinding.inflate(layoutInflater, parentLayout, false)

        val name = binding.name
        if (nodeIsActive) {
            // If the node's barrier is active, show the active icon
            name.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_streamline_icon_wifi, 0, 0, 0)
        } else if (nodeIsLocationBased && deviceGroup.zoneIsInRange) {
            // If access is location-based and the user is currently in the zone, show a marker icon
            name.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_streamline_icon_pin_location_2_blue,
                0,
                0,
                0,
            )
        } else if (deviceGroup.userHasRemoteAccess) {
            // If access is remote, show the Wi-Fi icon
            name.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_streamline_icon_wifi_blank, 0, 0, 0)
        } else {
            // Reached only for a location-based node that is not active, whose site has no
            // matching zone, and whose user has no remote access.
            return null
        }

        // The click captures this node's values at draw time; a later redraw replaces the row with
        // one holding fresh values.
        binding.root.setOnClickListener {
            // Open up the bottom sheet with access options
            showBottomSheet(deviceGroup, nodeInteraction, nodeId, nodeName, nodeGateCloseRelay)
        }

        name.text = nodeName

        return binding.root
    }

    private fun setupBottomSheet() {
        binding.layoutBottomSheet.bottomSheetCard.visibility = View.GONE
        bottomSheetBehavior = BottomSheetBehavior.from(binding.layoutBottomSheet.bottomSheetCard)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Rebuilds the sheet on each tap with a single option view. The open button is always shown;
     * the close button is shown only when the gate has a close relay.
     */
    private fun showBottomSheet(
        deviceGroup: DeviceGroupFacts,
        nodeInteraction: DeviceInteraction?,
        nodeId: Int,
        nodeName: String,
        nodeGateCloseRelay: Boolean,
    ) {
        // Clear options from previous use
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        // Removes the option view from a previously tapped gate so only one is ever present.
        binding.layoutBottomSheet.bottomSheetOptions.removeAllViews()

        // Show the handle but hide the session hint
        binding.layoutBottomSheet.bottomSheetHandle.visibility = View.VISIBLE
        binding.layoutBottomSheet.handleHint.visibility = View.GONE

        // Inflate the options view in case there are options to show
        val optionBinding =
            LayoutSessionOptionBinding.inflate(
                layoutInflater,
                binding.layoutBottomSheet.bottomSheetOptions,
                false,
            )

        optionBinding.option.siteName.text = deviceGroup.siteName
        optionBinding.option.siteAddress.text = deviceGroup.siteAddress

        // The option layout is shared with parking and booking, so those parts are hidden to leave
        // only the gate controls.
        optionBinding.option.parkButton.visibility = View.GONE
        optionBinding.option.bookButton.visibility = View.GONE
        optionBinding.option.locationInfo.visibility = View.GONE
        optionBinding.option.previewFeeWrapper.visibility = View.GONE
        optionBinding.option.parkingSlider.visibility = View.GONE
        optionBinding.option.gateName.text = nodeName
        optionBinding.option.gateName.visibility = View.VISIBLE
        optionBinding.option.accessButtonWrapper.visibility = View.VISIBLE
        optionBinding.option.accessButtonLine.visibility = View.VISIBLE

        optionBinding.option.openButton.accessButtonText.let {
            it.visibility = View.VISIBLE
            it.text = getString(R.string.press_to_open)
        }

        // Both coroutines are queued on the main thread in launch order. The first sets
        // selectedOption and the flag before the second starts the request, so later status
        // updates reach this button.
        optionBinding.option.openButton.accessImageButton.setOnClickListener {
            // Ignores the press while an animation for an earlier press is still running.
            if (continueWifiLoop) {
                return@setOnClickListener
            }
            scope.launch {
                selectedOption = optionBinding.option.openButton
                continueWifiLoop = true
                startWifiLoopForAccessButton()
            }
            scope.launch { openGate(deviceGroup, nodeInteraction, nodeId) }
        }

        // The close button is tinted with the danger colour, which matches the tint
        // resetInteractionState restores after a close.
        if (nodeGateCloseRelay) {
            optionBinding.option.closeButton.root.visibility = View.VISIBLE

            optionBinding.option.closeButton.accessButtonText.let {
                it.text = getString(R.string.press_to_close)
            }

            optionBinding.option.closeButton.accessIcon.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.colorDanger))

            optionBinding.option.closeButton.accessImageButton.setOnClickListener {
                if (continueWifiLoop) {
                    return@setOnClickListener
                }
                scope.launch {
                    selectedOption = optionBinding.option.closeButton
                    continueWifiLoop = true
                    startWifiLoopForAccessButton()
                }
                scope.launch { closeGate(deviceGroup, nodeInteraction, nodeId) }
            }
        }

        binding.layoutBottomSheet.bottomSheetOptions.addView(optionBinding.root)

        // Show the bottom sheet
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        binding.layoutBottomSheet.bottomSheetCard.visibility = View.VISIBLE
    }

    /**
     * The two flags tell the fetch task which gate action to perform once a code is available.
     */
    private fun fetchAccessCodes(
        openGate: Boolean = false,
        deviceGroup: DeviceGroupFacts,
        nodeInteraction: DeviceInteraction?,
        nodeId: Int,
        closeGate: Boolean = false,
    ) {
        scope.launch {
            fetchAccessCodesTask(openGate, deviceGroup, nodeInteraction, nodeId, closeGate)
        }
    }

    /**
     * Posts the close request onto the fragment's scope so callers need not be suspending.
     */
    internal fun closeGateViaInternet(
        accessCode: AccessCode,
        deviceGroup: DeviceGroupFacts,
        nodeId: Int,
    ) {
        scope.launch {
            closeGateViaInternetTask(nodeId, deviceGroup, accessCode)
        }
    }

    /**
     * Posts the open request onto the fragment's scope so callers need not be suspending.
     */
    internal fun openGateViaInternet(
        accessCode: AccessCode,
        deviceGroup: DeviceGroupFacts,
        nodeInteraction: DeviceInteraction?,
        nodeId: Int,
    ) {
        scope.launch {
            runOpenGateViaInternet(nodeId, deviceGroup, accessCode, nodeInteraction)
        }
    }

    /**
     * Stops the animation and shows an error cross on the pressed button. After 2000 ms it
     * restores the lock icon, the info tint and the prompt text chosen by opening.
     */
    internal fun showSomethingWentWrong(opening: Boolean = true) {
        continueWifiLoop = false
        interactionInProgress = false
        selectedOption?.accessButtonText?.text = getString(R.string.something_went_wrong)
        selectedOption?.accessIcon?.setColorFilter(
            ContextCompat.getColor(requireContext(), R.color.colorDanger),
            PorterDuff.Mode.SRC_ATOP,
        )
        selectedOption?.accessIcon?.setImageResource(R.drawable.ic_streamline_icon_close)

        // Cancel the failover timeout
        timeoutTimer?.cancel()

        scope.launch {
            delay(2000)
            // Skips the restore if the fragment was detached during the delay, because getString
            // and requireContext would throw.
            if (!isAdded) return@launch
            if (context != null) {
                selectedOption?.accessIcon?.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.colorInfo),
                    PorterDuff.Mode.SRC_ATOP,
                )
            }
            selectedOption?.accessIcon?.setImageResource(R.drawable.ic_streamline_icon_lock_6)
            selectedOption?.accessButtonText?.text = getString(if (opening) R.string.press_to_open else R.string.press_to_close)
        }
    }

    /**
     * Stops the timeout and animation, shows the success check for 1000 ms, then returns the
     * button to its "press to open" state.
     */
    internal suspend fun completeGateOpening() {
        interactionInProgress = false
        timeoutTimer?.cancel()
        continueWifiLoop = false
        setInteractionComplete()
        delay(1000)
        resetInteractionState()
    }

    /**
     * Same sequence as completeGateOpening, but with the closed text and a reset to the close
     * button's prompt and danger tint.
     */
    internal suspend fun completeGateClosing() {
        interactionInProgress = false
        timeoutTimer?.cancel()
        continueWifiLoop = false
        setInteractionComplete(false)
        delay(1000)
        resetInteractionState(false)
    }

    /**
     * With opening true it restores the open prompt with the info tint; with false, the close
     * prompt with the danger tint.
     */
    private fun resetInteractionState(opening: Boolean = true) {
        selectedOption?.accessButtonText?.text = getString(if (opening) R.string.press_to_open else R.string.press_to_close)
        selectedOption?.accessIcon?.setColorFilter(
            ContextCompat.getColor(requireContext(), if (opening) R.color.colorInfo else R.color.colorDanger),
            PorterDuff.Mode.SRC_ATOP,
        )
        selectedOption?.accessIcon?.setImageResource(R.drawable.ic_streamline_icon_lock_6)
    }

    /**
     * Shows the check icon in the success colour, with opened or closed text depending on opening.
     */
    private fun setInteractionComplete(opening: Boolean = true) {
        selectedOption?.accessButtonText?.text = getString(if (opening) R.string.gate_opened else R.string.gate_closed)
        selectedOption?.accessIcon?.setColorFilter(
            ContextCompat.getColor(requireContext(), R.color.colorSuccess),
            PorterDuff.Mode.SRC_ATOP,
        )
        selectedOption?.accessIcon?.setImageResource(R.drawable.ic_check)
    }

    /**
     * Uses lifecycleScope rather than scope, so it is cancelled when the fragment lifecycle ends.
     * Each call overwrites timeoutTimer, so only the newest job can be cancelled through it. If
     * nothing cancels it within 10000 ms, the default opening error text is shown.
     */
    internal fun startFailoverTimeout(code: String) {
        currentCode = code
        timeoutTimer =
            lifecycleScope.launch {
                delay(10000) // 10 seconds
                showSomethingWentWrong()
                currentCode = null
            }
    }

    /**
     * Uses the access code held by the SDK manager when present. Otherwise it fetches codes first,
     * with openGate set, and the fetch task carries on with the request.
     */
    internal fun openGate(
        deviceGroup: DeviceGroupFacts,
        nodeInteraction: DeviceInteraction?,
        nodeId: Int,
    ) {
        val accessCode = DalmedexManager.getInstance().accessCode
        interactionInProgress = true
        if (accessCode == null) {
            fetchAccessCodes(openGate = true, deviceGroup, nodeInteraction, nodeId, false)
        } else {
            openGateViaInternet(accessCode, deviceGroup, nodeInteraction, nodeId)
        }
    }

    /**
     * Mirrors openGate for closing, except the node interaction is not passed on to the internet
     * close.
     */
    internal fun closeGate(
        deviceGroup: DeviceGroupFacts,
        nodeInteraction: DeviceInteraction?,
        nodeId: Int,
    ) {
        val accessCode = DalmedexManager.getInstance().accessCode
        interactionInProgress = true
        if (accessCode == null) {
            fetchAccessCodes(openGate = false, deviceGroup, nodeInteraction, nodeId, true)
        } else {
            closeGateViaInternet(accessCode, deviceGroup, nodeId)
        }
    }

    /**
     * Each frame step re-checks the flag, so clearing it ends the animation within one 500 ms
     * delay. One full cycle is four frames, about 2000 ms, after which the method calls itself
     * again.
     */
    internal suspend fun startWifiLoopForAccessButton() {
        if (continueWifiLoop) {
            selectedOption?.accessIcon?.setColorFilter(
                ContextCompat.getColor(requireContext(), R.color.colorLightGrey),
                PorterDuff.Mode.SRC_ATOP,
            )
        }
        if (continueWifiLoop) {
            selectedOption?.accessIcon?.setImageResource(R.drawable.ic_streamline_icon_wifi_1)
        }
        if (continueWifiLoop) {
            delay(500)
        }
        if (continueWifiLoop) {
            selectedOption?.accessIcon?.setImageResource(R.drawable.ic_streamline_icon_wifi_2)
        }
        if (continueWifiLoop) {
            delay(500)
        }
        if (continueWifiLoop) {
            selectedOption?.accessIcon?.setImageResource(R.drawable.ic_streamline_icon_wifi_3)
        }
        if (continueWifiLoop) {
            delay(500)
        }
        if (continueWifiLoop) {
            selectedOption?.accessIcon?.setImageResource(R.drawable.ic_streamline_icon_wifi_4)
        }
        if (continueWifiLoop) {
            delay(500)
        }
        if (!continueWifiLoop) {
            return
        }
        startWifiLoopForAccessButton()
    }

    /**
     * Posts to the UI thread because it is called from an IO coroutine. It rebuilds sitesList from
     * scratch and adds a site only if at least one of its gates produced a row.
     */
    internal fun drawDeviceGroups(deviceGroups: List<DeviceGroupFacts>) {
        activity?.runOnUiThread {
            if (_binding == null) return@runOnUiThread
            binding.sitesList.removeAllViews()

            binding.sitesList.visibility = View.VISIBLE

            // When the fragment is detached, every group is skipped, totalNodes stays 0 and the
            // no-gates message shows.
            val canDraw = isAdded && activity != null

            var totalNodes = 0

            deviceGroups.forEach { deviceGroup ->
                if (!canDraw) return@forEach

                val siteBinding = LayoutAccessSiteBinding.inflate(layoutInflater, binding.sitesList, false)
                siteBinding.accessNodes.removeAllViews()

                siteBinding.siteName.text = deviceGroup.siteName

                deviceGroup.lanes.forEach { lane ->
                    if (lane.node1Id > 0) {
                        val view =
                            getNodeLayout(
                                siteBinding.accessNodes,
                                deviceGroup,
                                lane.node1Interaction,
                                lane.node1Id,
                                lane.node1Name,
                                lane.node1IsActive,
                                lane.node1IsLocationBased,
                                lane.node1GateCloseRelay,
                            )
                        if (view != null) {
                            totalNodes++
                            siteBinding.accessNodes.addView(view)
                        }
                    }
                    // The second gate of the lane follows the same rule as the first.
                    if (lane.node2Id > 0) {
                        val view =
                            getNodeLayout(
                                siteBinding.accessNodes,
                                deviceGroup,
                                lane.node2Interaction,
                                lane.node2Id,
                                lane.node2Name,
                                lane.node2IsActive,
                                lane.node2IsLocationBased,
                                lane.node2GateCloseRelay,
                            )
                        if (view != null) {
                            totalNodes++
                            siteBinding.accessNodes.addView(view)
                        }
                    }
                }

                // A site whose gates were all filtered out by getNodeLayout is left off the list
                // entirely.
                if (siteBinding.accessNodes.childCount > 0) {
                    binding.sitesList.addView(siteBinding.root)
                }
            }

            // Counts rows across all sites, so the message appears only when no site produced any
            // gate row.
            if (totalNodes == 0) {
                // If there are no gates found anywhere, show a message
                binding.noGatesFoundMessage.visibility = View.VISIBLE
            } else {
                // Hide a message that could have been set earlier
                binding.noGatesFoundMessage.visibility = View.GONE
            }

            // Removes the overlay shown in onCreateView; later redraws call this again.
            stopLoading(binding.root, loadingOverlay)
        }
    }

    /**
     * Checks the memory map first, then shared preferences. Only non-null results are cached, so a
     * missing site is re-read from preferences on every loadSites.
     */
    private fun getSiteInfo(siteId: Int): SiteInfo? {
        return if (locationMap.containsKey(siteId)) {
            locationMap[siteId]
        } else {
            val siteInfo = SharedPrefsService.getSite(siteId)
            if (siteInfo != null) {
                locationMap[siteId] = siteInfo
            }
            siteInfo
        }
    }

    /**
     * Builds the display facts for one site. It is in range when any matching zone has the same
     * siteID, remote access counts only when the flag is true, and null node flags become false
     * with a null name becoming "".
     */
    internal fun deriveDeviceGroupFactsForSite(siteInfo: SiteInfo): DeviceGroupFacts {
        val deviceGroupFacts = DeviceGroupFacts()

        val deviceGroup = matchingZones?.find { it.siteID == siteInfo.siteID }

        deviceGroupFacts.siteId = siteInfo.siteID

        deviceGroupFacts.siteName = siteInfo.name

        deviceGroupFacts.siteAddress = siteInfo.address

        deviceGroupFacts.zoneIsInRange = deviceGroup != null

        deviceGroupFacts.userHasRemoteAccess = siteInfo.userHasRemoteAccess == true

        val lanes = siteInfo.lanes
        // A site with no lanes keeps an empty lane list, so drawDeviceGroups adds no rows and
        // leaves the site off the list.
        if (lanes == null || lanes.isEmpty()) return deviceGroupFacts

        lanes.forEach { laneInfo ->
            val laneFacts = LaneFacts()

            // Each gate is matched to a Bluetooth interaction by its bLEAddress, so it shows as
            // active only once the service has reported that device. A null lane or node still
            // adds a LaneFacts whose node fields stay as constructed.
            val node1 = laneInfo?.node1?.fragments?.nodeInfo
            if (node1 != null) {
                val node1Interaction =
                    deviceNodeMapper[node1.bLEAddress]
                laneFacts.node1Interaction = node1Interaction
                laneFacts.node1IsLocationBased = node1.locationBasedAccess == true
                laneFacts.node1IsActive = node1Interaction?.barrier?.isActive == true
                laneFacts.node1Id = node1.nodeID
                laneFacts.node1Name = node1.name ?: ""
                laneFacts.node1GateCloseRelay = node1.gateCloseRelay == true
            }

            val node2 = laneInfo?.node2?.fragments?.nodeInfo
            if (node2 != null) {
                val node2Interaction =
                    deviceNodeMapper[node2.bLEAddress]
                laneFacts.node2Interaction = node2Interaction
                laneFacts.node2IsLocationBased = node2.locationBasedAccess == true
                laneFacts.node2IsActive = node2Interaction?.barrier?.isActive == true
                laneFacts.node2Id = node2.nodeID
                laneFacts.node2Name = node2.name ?: ""
                laneFacts.node2GateCloseRelay = node2.gateCloseRelay == true
            }

            deviceGroupFacts.lanes += laneFacts
        }

        return deviceGroupFacts
    }

    /* ParkingOptionsService callbacks */
    override fun onLogReceived(message: String) {
    }

    /**
     * Errors reported by the service are not shown anywhere on this screen.
     */
    override fun onError(exception: Exception) {
    }

    override fun onCurrentUserRefreshed() {
    }

    override fun onNearbySitesFetching() {}

    override fun onNearbySitesLoaded(sites: List<GetMapLocationsNearbyQuery.GetMapLocationsNearby?>?) {}

    override fun onNearbySitesFailed() {}

    override fun onSessionFetched(session: GetSessionStatusQuery.GetSessionStatus?) {
    }

    /**
     * Entries are added or overwritten but never removed, so a device no longer reported keeps its
     * last interaction. The full site list is then rebuilt with the new barrier states.
     */
    override fun onDevicesUpdated(deviceGroups: List<DeviceGroup>) {
        this.deviceGroups = deviceGroups

        // Map device interactions into a lookup table by Bluetooth ID
        for (deviceGroup in deviceGroups) {
            for (deviceInteraction in deviceGroup.deviceInteractions) {
                deviceNodeMapper[deviceInteraction.device!!.bluetoothId] = deviceInteraction
            }
        }

        loadSites()
    }

    /**
     * Replaces the zone list outright, then redraws so the in-range markers follow the new zones.
     */
    override fun onMatchingZonesRefreshed(matchingZones: List<GetAppLoadDataQuery.GetZonesNearCoordinate>) {
        this.matchingZones = matchingZones

        loadSites()
    }

    /**
     * Booking is not offered on this screen, so the click is ignored.
     */
    override fun onBookingButtonClicked() {
    }
}
