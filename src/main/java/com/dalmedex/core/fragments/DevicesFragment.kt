/*
 * Shows scan results from the Dalmedex SDK as grouped rows of devices, and reports interaction
 * outcomes back to a GraphQL backend. When the view is created, a background coroutine hands this
 * fragment to the manager as its callback and starts scanning. Each device update is processed on
 * the Default dispatcher by loadDeviceGroups, which inflates detached row views and counts active
 * devices. updateUI then attaches those rows on the main thread and passes the count to
 * DeveloperActivity. Separately, onInteractionReceived uploads each interaction's outcome and
 * tells the manager it was delivered once the mutation returns true.
 */
package com.dalmedex.core.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.dalmedex.core.R
import com.dalmedex.core.activities.DeveloperActivity
import com.dalmedex.core.databinding.FragmentDevicesBinding
import com.dalmedex.core.databinding.LayoutDeviceBinding
import com.dalmedex.core.databinding.LayoutDeviceGroupBinding
import com.dalmedex.core.graphql.mutations.UpdateNodeInteractionOutcomeMutation
import com.dalmedex.core.helpers.extensions.toDescription
import com.dalmedex.core.models.models.DeviceGroupLayout
import com.dalmedex.core.repository.DeviceRepository
import com.dalmedex.sdk.callbacks.DalmedexManagerCallback
import com.dalmedex.sdk.managers.DalmedexManager
import com.dalmedex.sdk.models.Barrier
import com.dalmedex.sdk.models.Beacon
import com.dalmedex.sdk.models.DeviceGroup
import com.dalmedex.sdk.models.DeviceInteraction
import com.dalmedex.sdk.models.Interaction
import com.dalmedex.sdk.types.DeviceGroupType
import com.dalmedex.sdk.types.DeviceInteractionIntent
import com.dalmedex.sdk.types.DalmedexManagerStatus
import com.dalmedex.sdk.types.NotificationStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Developer screen that lists the device groups reported by DalmedexManager. It registers itself as
 * the manager's callback and rebuilds the whole list on every update.
 */
class DevicesFragment : Fragment(), DalmedexManagerCallback {

    /**
     * Coroutine scope on the main dispatcher used only by onInteractionReceived; each received
     * interaction launches its own upload in it.
     */
    private val scope = MainScope()
    private lateinit var binding : FragmentDevicesBinding
    private var deviceCount = 0
    private lateinit var inflater: LayoutInflater

    companion object {
        @JvmStatic
        fun newInstance(): DevicesFragment {
            return DevicesFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.inflater = inflater
        binding = FragmentDevicesBinding.inflate(inflater, container, false)

        // The callback is set before startScan so that the first device updates already reach this
        // fragment; the site id list is set to an empty list before scanning begins.
        CoroutineScope(Dispatchers.Default).launch {
            DalmedexManager.getInstance().setCallback(this@DevicesFragment);
            DalmedexManager.getInstance().config.setSiteIds(listOf())
            DalmedexManager.getInstance().startScan();
        }

        return binding.root
    }

    /**
     * Synchronized because every onDevicesUpdated launches a separate Default-dispatcher
     * coroutine; without it two loads could interleave and corrupt deviceCount.
     */
    @Synchronized
    private fun loadDeviceGroups(deviceGroups: List<DeviceGroup>?) {
        // Checked again here because the coroutine may start after the fragment lost its view; a
        // null or empty list still reaches updateUI with no groups, which clears the screen.
        if(!isAttachedToFragment)
            return
        deviceCount = 0
        val deviceGroupLayouts = ArrayList<DeviceGroupLayout>()
        if (deviceGroups != null && deviceGroups.isNotEmpty()) {
            for (deviceGroup in deviceGroups) {
                if (isAttachedToFragment) {
                    // Passing binding.groups with attachToRoot false gives the row correct layout
                    // params without adding it; updateUI adds it later on the main thread.
                    val bindingGroup = LayoutDeviceGroupBinding.inflate(layoutInflater, binding.groups, false)
                    bindingGroup.groupTitle.text = deviceGroup.name
                    val devices = ArrayList<View>()
                    if (deviceGroup.deviceInteractions.size > 0) {
                        val isPriority = deviceGroup.type == DeviceGroupType.PRIORITY
                        val isCommandCage = deviceGroup.type == DeviceGroupType.VALIDATION_BEACONS
                        for (deviceInteraction in deviceGroup.deviceInteractions) {
                            val bindingDevice = LayoutDeviceBinding.inflate(layoutInflater, null, false)
                            val view = layoutInflater.inflate(R.layout.layout_device, null, false)
                            val isBarrier = deviceInteraction.device is Barrier
                            val isKnown = deviceInteraction.device!!.isKnown
                            // A barrier with an active session gets the session background and
                            // badge1 shown; for validation-beacon groups, badge1 is later
                            // overwritten below.
                            if (isBarrier && deviceInteraction.barrier!!.hasSession()) {
                                bindingDevice.root.background = ContextCompat.getDrawable(bindingDevice.root.context, R.color.deviceSession)
                                bindingDevice.badge1.visibility = View.VISIBLE
                            }
                            // Counts active devices outside PRIORITY groups, before the RSSI
                            // visibility check. Example: three active devices where one has
                            // unreadable RSSI give a badge count of 3 but only 2 listed rows.
                            if (deviceInteraction.device!!.isActive && !isPriority)
                                deviceCount++
                            if (isBarrier) {
                                bindingDevice.name.text = deviceInteraction.barrier!!.name

                                // badge2 holds the access type here, but in a VALIDATION_BEACONS
                                // group the block below replaces it with the validation state.
                                if (deviceInteraction.barrier!!.accessType != null) {
                                    bindingDevice.badge2.visibility = View.VISIBLE
                                    bindingDevice.badge2.text = deviceInteraction.barrier!!.accessType?.toString()
                                }
                                // badge3 is shown only for barriers with loop detection; green
                                // means the loop is activated, grey means it is not.
                                if (deviceInteraction.barrier!!.hasLoopDetection()) {
                                    bindingDevice.badge3.visibility = View.VISIBLE
                                    if (deviceInteraction.barrier!!.loopIsActivated()) {
                                        bindingDevice.badge3.text = "loop active"
                                        bindingDevice.badge3.background = ContextCompat.getDrawable(bindingDevice.root.context, R.drawable.text_view_rounded_corners_green)
                                    } else {
                                        bindingDevice.badge3.text = "loop inactive"
                                        bindingDevice.badge3.background = ContextCompat.getDrawable(bindingDevice.root.context, R.drawable.text_view_rounded_corners_grey)
                                    }
                                }
                                bindingDevice.badge4.visibility = View.VISIBLE
                                bindingDevice.badge4.text = "rssi threshold: ${deviceInteraction.barrier!!.rssiThreshold}"
                            } else {
                                bindingDevice.name.text = deviceInteraction.device!!.bluetoothId
                            }
                            // Validation-beacon groups use beacon!!, so every interaction in such
                            // a group is expected to carry a beacon; the shown threshold is a
                            // fixed text, not read from the device.
                            if (isCommandCage) {
                                bindingDevice.badge1.visibility = View.VISIBLE
                                bindingDevice.badge1.text = "rssi threshold: -75"
                                bindingDevice.badge2.visibility = View.VISIBLE
                                if (deviceInteraction.beacon!!.canValidate()) {
                                    bindingDevice.badge2.text = "can validate"
                                    bindingDevice.badge2.background = ContextCompat.getDrawable(bindingDevice.root.context, R.drawable.text_view_rounded_corners_green)
                                } else {
                                    bindingDevice.badge2.text = "unavailable"
                                    bindingDevice.badge2.background = ContextCompat.getDrawable(bindingDevice.root.context, R.drawable.text_view_rounded_corners_grey)
                                }
                            }
                            bindingDevice.bluetoothId.text = deviceInteraction.device!!.bluetoothId
                            // Known devices show the processed rssi and unknown ones show rawRssi;
                            // either is blanked when hasReadableRssi is false.
                            val rssi: String = if (isKnown) (deviceInteraction.device!!.metadata.rssi).toString() else (deviceInteraction.device!!.metadata.rawRssi).toString()
                            bindingDevice.rssi.text = if (deviceInteraction.device!!.hasReadableRssi()) rssi else ""
                            // Holds the device row first, then one row per beacon of a barrier, so
                            // the beacons appear directly under their barrier.
                            val commandCageLayouts = ArrayList<ConstraintLayout>()
                            commandCageLayouts.add(bindingDevice.root)

                            if (isBarrier && deviceInteraction.barrier!!.hasBeacons()) {
                                for (beacon in deviceInteraction.barrier!!.beacons) {
                                    val bindingBeacon = LayoutDeviceBinding.inflate(layoutInflater, null, false)
                                    bindingBeacon.badge1.visibility = View.VISIBLE
                                    bindingBeacon.badge1.text = "beacon"

                                    bindingBeacon.badge2.visibility = View.VISIBLE
                                    bindingBeacon.badge2.text = "rssi threshold: ${beacon.rssiThreshold}"
                                    bindingBeacon.name.text = beacon.bluetoothId
                                    bindingBeacon.bluetoothId.text = beacon.bluetoothId
                                    var beaconRssi = ""
                                    // A beacon without metadata keeps an empty RSSI string even if
                                    // hasReadableRssi is true.
                                    if (beacon.metadata != null) {
                                        beaconRssi = if (beacon.isKnown) (beacon.metadata.rssi).toString() else (beacon.metadata.rawRssi).toString()
                                    }
                                    bindingBeacon.rssi.text = if (beacon.hasReadableRssi()) beaconRssi else ""
                                    commandCageLayouts.add(bindingBeacon.root)
                                }
                            }

                            // The whole batch, meaning the device plus its beacon rows, is dropped
                            // when the device itself has no readable RSSI, even if its beacons
                            // have one.
                            if (deviceInteraction.device!!.hasReadableRssi()) {
                                devices.addAll(commandCageLayouts)
                            }
                        }
                    }
                    // Groups whose devices were all filtered out are omitted entirely rather than
                    // shown with only a title.
                    if (!devices.isEmpty()) {
                        val deviceGroupLayout = DeviceGroupLayout(bindingGroup.root, devices)
                        deviceGroupLayouts.add(deviceGroupLayout)
                    }
                }
            }
        }
        updateUI(deviceGroupLayouts);
    }

    /**
     * The count is copied into a local before launching so that a later load resetting deviceCount
     * cannot change the value this update reports.
     */
    private fun updateUI(deviceGroupLayouts: List<DeviceGroupLayout>) {
        //DISPATCH UI UPDATES
        val count = deviceCount
        MainScope().launch {
            // Clearing first makes each update a full replacement; group views from earlier
            // updates are discarded, not reused.
            binding.groups.removeAllViews()
            for (deviceGroupLayout in deviceGroupLayouts) {
                if (deviceGroupLayout.devices != null) {
                    for (layout: View in deviceGroupLayout.devices)
                        // Device rows are attached to their group view here, on the main thread,
                        // because loadDeviceGroups only inflated them.
                        deviceGroupLayout.view.addView(layout)
                    binding.groups.addView(deviceGroupLayout.view)
                }
            }
            (activity as? DeveloperActivity)?.refreshDeviceBadge(count)
        }
    }

    /**
     * Updates arriving while the fragment is not attached are dropped, not queued; the next update
     * rebuilds everything anyway.
     */
    override fun onDevicesUpdated(deviceGroups: List<DeviceGroup>?) {
        if (isAttachedToFragment)
            CoroutineScope(Dispatchers.Default).launch {
                loadDeviceGroups(deviceGroups);
            }
    }

    /**
     * These callbacks are required by DalmedexManagerCallback. This screen does not act on them.
     */
    override fun onBeaconValidated(beacon: Beacon) {
    }

    /**
     * The upload runs in the main-dispatcher scope; DeviceRepository.updateNodeInteractionOutcome
     * is called from it directly.
     */
    override fun onInteractionReceived(interaction: Interaction) {
        scope.launch {
            try {
                // Missing input, outcome, code or result throws at the !! operators; the catch
                // below logs it, and the manager is then not notified.
                val packetCode: String? = interaction.input!!.code;
                val packetOutcome: String? = interaction.outcome!!.result;
                val packetDescription: String = interaction.toDescription();
                val response: com.apollographql.apollo.api.Response<*> = DeviceRepository.updateNodeInteractionOutcome(packetCode!!, packetOutcome!!, packetDescription);
                val errors = response.errors
                // GraphQL errors are only logged; the data check below still decides whether
                // delivery is reported.
                if (errors != null) {
                    for (e: com.apollographql.apollo.api.Error in errors) {
                        Log.d(tag, e.message)
                    }
                }
                val data : UpdateNodeInteractionOutcomeMutation.Data? = (response.data as UpdateNodeInteractionOutcomeMutation.Data?);
                // DELIVERED is sent only when the mutation explicitly returns true; false or null
                // data leaves the interaction unreported.
                if (data != null && data.updateNodeInteractionOutcome == true) {
                    DalmedexManager.getInstance().notify(
                        interaction.input?.code,
                        interaction.intent,
                        NotificationStatus.DELIVERED
                    );
                }
            } catch (e: Exception) {
                Log.d(tag, "Failed to update node interaction", e);
            }
        }
    }

    /**
     * Each `activity == null ||` clause short-circuits, so requireActivity is reached only when an
     * activity exists. The result is true only if the activity is not finishing or changing
     * configuration, and the fragment is added, not removing, not detached and has a view.
     */
    private val isAttachedToFragment : Boolean get() {
        return (activity == null || !requireActivity().isFinishing) && (activity == null || !requireActivity().isChangingConfigurations)
                && !isRemoving && activity != null && !isDetached && isAdded && view != null
    }

    /**
     * Status changes do not affect this screen.
     */
    override fun onStatusChange(status: DalmedexManagerStatus?) {
    }

    /**
     * Manager errors are ignored here and not logged.
     */
    override fun onError(exception: Exception?) {

    }

    /**
     * Discovered Bluetooth ids are ignored; the list is built only from onDevicesUpdated.
     */
    override fun onDevicesDiscovered(bluetoothIds: List<String?>?) {
    }

    override fun onAccessCodeRequested(remaining: Int) {
    }

    override fun onPriorityInteractionReceived(interaction: List<DeviceInteraction?>?) {
    }

    override fun onNoValidPreAuthCommandAvailable(siteId: String?, barrierId: String?) {
    }

    /**
     * No action is taken here, including for the DELIVERED notifications sent from
     * onInteractionReceived.
     */
    override fun onNotified(code: String?, intent: DeviceInteractionIntent?, result: String?) {

    }
}
