package com.dalmedex.core.services.parks

import android.content.Context
import android.content.res.ColorStateList
import android.location.Location
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.card.MaterialCardView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.dalmedex.core.R
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetAppLoadDataQuery
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.helpers.extensions.toBottomSheetOption
import com.dalmedex.core.models.map.BottomSheetOption
import com.dalmedex.core.repository.AppRepository
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import com.dalmedex.sdk.callbacks.DalmedexManagerCallback
import com.dalmedex.sdk.managers.DalmedexManager
import com.dalmedex.sdk.models.DeviceInteraction
import com.dalmedex.sdk.types.DeviceInteractionIntent
import com.dalmedex.sdk.types.DalmedexManagerStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ParkingOptionsService(
    var context: Context,
    private var listener: ParkingOptionsServiceListener,
    var layoutInflater: LayoutInflater
): DalmedexManagerCallback {

    companion object {

        /**
         * Singleton. The first call builds the service, and later calls only swap the context and,
         * when one is given, the listener; layoutInflater stays as first passed. With no listener,
         * context itself must implement ParkingOptionsServiceListener or the cast throws.
         */
        fun <T> instance(context: T, layoutInflater: LayoutInflater, listener: ParkingOptionsServiceListener? = null): ParkingOptionsService {
            if (service == null) {
                service = ParkingOptionsService(
                    context as Context, (listener ?: context) as ParkingOptionsServiceListener,
                    layoutInflater = layoutInflater
                )
            }
            else {
                service?.context = context as Context

                if (listener != null) {
                    service?.listener = listener
                }
            }

            // Re-registered on every call so the SDK always reports to the current singleton.
            DalmedexManager.getInstance().setCallback(service)
            return service!!
        }

        fun instance(): ParkingOptionsService? {
            return service
        }

        var service: ParkingOptionsService? = null
    }

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<MaterialCardView>
    lateinit var currentLocation: Location
    lateinit var previousLocation: Location
    private lateinit var secureSiteIds: List<Int>

    private var currentInteraction: DeviceInteraction? = null
    private var matchingZones: List<GetAppLoadDataQuery.GetZonesNearCoordinate>? = null
    private var siteExistsInZones: MutableMap<Int, Boolean> = mutableMapOf()
    private var siteIdToSiteInfo: MutableMap<Int, SiteInfo> = mutableMapOf()
    var locationSensitivity: Int = 100
    var processedBeaconsMap = mapOf<String, Boolean>()
    private var searchPinPlaced: Boolean = false
    private var userDismissedBottomSheet = false

    private fun collapseBottomSheet() {
        // Leaves the sheet alone once the user has dismissed it or while it is open, being dragged
        // or animating, so a user gesture is never overridden.
        if (!userDismissedBottomSheet
            && bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED
            && bottomSheetBehavior.state != BottomSheetBehavior.STATE_DRAGGING
            && bottomSheetBehavior.state != BottomSheetBehavior.STATE_SETTLING) {
            this.setBottomSheetPeekHeight()
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    private fun getNumberplate(): String? {
        var numberPlate = Facts.SELECTED_NUMBERPLATE
        // With this feature the default vehicle wins over the selected plate. Otherwise the order
        // is selected plate, default plate, then the first saved plate, with "" as the last
        // fallback.
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)) {
            return SharedPrefsService.getDefaultVehicle() ?: numberPlate ?: ""
        }
        if (numberPlate.isNullOrEmpty()) numberPlate =
            SharedPrefsService.getDefaultNumberplate()

        if (numberPlate.isEmpty()) {
            val numberPlates = SharedPrefsService.getNumberplates()
            if (!numberPlates.isNullOrEmpty()) {
                numberPlate = if (numberPlates[0]?.numberplate != null) numberPlates[0]?.numberplate
                else ""
            }
        }
        return numberPlate
    }

    private fun refreshCurrentUser() {
        // Runs on an IO thread, so the listener callbacks below are not called on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val currentUserResponse = AppRepository.getCurrentUser()
                CacheRepository.APP.CURRENT_USER =
                    currentUserResponse.data!!.getCurrentUser?.fragments?.currentUser
                SharedPrefsService.saveCurrentUser(CacheRepository.APP.CURRENT_USER)

                // Resumes a pending session start once a payment option exists; currentInteraction
                // must be set by then.
                if (CacheRepository.APP.CURRENT_USER?.defaultPaymentOption != null
                    && Facts.STARTING_SESSION) {
                    startParkingSession(currentInteraction!!)
                }
            }
            catch (ex: Exception) {
                // A failed fetch or save stops here, so the sheet is not reloaded with stale user
                // data.
                listener.onError(ex)
                return@launch
            }

            try {
                listener.onCurrentUserRefreshed()
                // Cleared so that a refreshed user can see the sheet again even after dismissing
                // it.
                userDismissedBottomSheet = false
                this@ParkingOptionsService.loadBottomSheetOptions()
            }
            catch (ex: Exception) {
                listener.onError(ex)
            }
        }
    }

    // region Bottom Sheet

    private fun hasOutStandingBalance(): Boolean = CacheRepository.APP.CURRENT_USER?.unpaidPaymentSummary?.totalPayments?.let { it > 0 } ?: false

    private fun getBottomSheetOptionsFromMapLocations(): MutableList<BottomSheetOption> {
        val options = mutableListOf<BottomSheetOption>()
        // Returns an empty list until nearby map locations have been cached.
        if (CacheRepository.SITE.MAP_LOCATIONS_NEARBY == null) return options
        // Rebuilt on each call so sites from earlier zone matches do not hide current ones.
        siteExistsInZones = mutableMapOf()
        val mapLocations = CacheRepository.SITE.MAP_LOCATIONS_NEARBY ?: listOf()
        
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION) && searchPinPlaced) {
            // With a search pin placed, only secure sites are listed; secureSiteIds must be
            // initialised before this runs.
            if (secureSiteIds.isNotEmpty()) {
                mapLocations.forEach { mapLocation ->
                    mapLocation?.fragments?.siteInfo?.let {
                        if (secureSiteIds.contains(it.siteID)) {
                            // The stored copy of a site is preferred over the map data.
                            val site = SharedPrefsService.getSite(it.siteID) ?: it
                            if (siteExistsInZones[site.siteID] != true) options.add(site.toBottomSheetOption(currentLocation))
                        }
                    }
                }
            }
            return options
        }

        val zones = matchingZones?.toMutableList()
        // Add the sites of the matching zones first, each site once
        zones?.forEach { zone ->
            zone.siteID?.let { siteId ->
                if (siteExistsInZones[siteId] != true) {
                    // Marked even when the site is hidden or has no info, so the map-location pass
                    // below will not add it either.
                    siteExistsInZones[siteId] = true
                    siteIdToSiteInfo[siteId]?.let {
                        if (!shouldNotShowSiteInBottomSheet(it)) {
                            options.add(it.toBottomSheetOption(currentLocation))
                        }
                    }
                }  
            }
        }

        // Add map locations that are nearby
        mapLocations.forEach { mapLocation ->
            if (options.size > 10) return@forEach
            // Once the list holds more than 10 options the remaining locations are skipped, so it
            // can reach 11. Zone sites added above are not capped.
            mapLocation?.fragments?.siteInfo?.let { siteInfo ->
                val site = SharedPrefsService.getSite(siteInfo.siteID) ?: siteInfo
                if (!shouldNotShowSiteInBottomSheet(site)) {
                    if (siteExistsInZones[site.siteID] != true) options.add(site.toBottomSheetOption(currentLocation))
                }
            }
        }

        return options
    }

    private fun getBackground(): MaterialShapeDrawable {
        val shapeAppearance = ShapeAppearanceModel()
            .toBuilder()
            .setTopLeftCorner(CornerFamily.ROUNDED) { 40f }
            .setTopRightCorner(CornerFamily.ROUNDED) { 40f }
            .build()

        return MaterialShapeDrawable(shapeAppearance).apply {
            fillColor = ColorStateList.valueOf(ContextCompat.getColor(context, android.R.color.white))
            elevation = 8f
        }
    }

    private fun handleErrorCode(errorCode: String) {
        // Case-insensitive substring match, and the first matching branch wins.
        val (title, message) = when {
            errorCode.contains("PAYMENT_OPTION_ERROR", true) -> {
                "" to "An error occurred while attempting to tokenize a new payment option."
            }
            errorCode.contains("MAX_PAYMENT_OPTION_LIMIT_REACHED", true) -> {
                context.getString(R.string.max_card_title) to context.getString(R.string.max_card_message)
            }
            else -> {
                "Error" to "Something went wrong, please try again."
            }
        }

        MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(context.resources.getString(R.string.ok)) { _, _ ->

            }
            .show()
    }

    // endregion

    // region Callbacks

    override fun onNotified(code: String, interactionIntent: DeviceInteractionIntent, message: String) {

    }

    /**
     * SDK errors are not passed on to the listener.
     */
    override fun onError(exception: Exception) {

    }

    override fun onStatusChange(status: DalmedexManagerStatus) {

    }

    override fun onDevicesDiscovered(bluetoothDeviceIds: List<String>) {

    }

    override fun onNoValidPreAuthCommandAvailable(siteId: String, beaconId: String) {

    }

    // endregion
}
