package com.dalmedex.core.services.parks

import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.card.MaterialCardView
import com.dalmedex.core.databinding.LayoutBottomSheetActionButtonBinding
import com.dalmedex.core.databinding.LayoutBottomSheetBinding
import com.dalmedex.core.databinding.LayoutSessionOptionBaseBinding
import com.dalmedex.core.databinding.LayoutSessionOptionBinding
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetAppLoadDataQuery
import com.dalmedex.core.graphql.type.AccessType
import com.dalmedex.core.helpers.Permissions
import com.dalmedex.core.helpers.extensions.isGated
import com.dalmedex.core.helpers.extensions.toSdkSite
import com.dalmedex.core.models.map.BottomSheetOption
import com.dalmedex.core.models.models.PurchaseEvent
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.services.zones.ZoneService
import com.dalmedex.core.types.AppFeature
import com.dalmedex.core.ui.MaterialBannerBuilder
import com.dalmedex.sdk.callbacks.DalmedexManagerCallback
import com.dalmedex.sdk.managers.DalmedexManager
import com.dalmedex.sdk.models.DeviceGroup
import com.dalmedex.sdk.models.DeviceInteraction
import com.dalmedex.sdk.models.Site
import com.dalmedex.sdk.models.Sites
import com.mapbox.geojson.Point
import com.ncorti.slidetoact.SlideToActView
import java.util.TimerTask
import kotlinx.coroutines.Job

/**
 * Implements DalmedexManagerCallback. The public setup methods return instance(context,
 * layoutInflater), so calls can be chained.
 */
class ParkingOptionsService(private var context: Context, internal var listener: ParkingOptionsServiceListener, private var layoutInflater: LayoutInflater): DalmedexManagerCallback {
    private var matchingZones: List<GetAppLoadDataQuery.GetZonesNearCoordinate>? = null

    private var currentLocation: Location = Location("fused")

    private var siteExistsInZones = mutableMapOf<Int, Boolean>()

    private var siteIdToGatedParkingSlider: MutableMap<Int, SlideToActView> = mutableMapOf()

    private var currentBLEAddress = ""

    private var locationManager: LocationManager? = null

    private var siteIdToSiteInfo = mutableMapOf<Int, SiteInfo>()

    private var secureSiteIds = mutableListOf<Int>()

    private var interactions = mutableListOf<DeviceInteraction>()

    private var siteIdToSiteOpen = mutableMapOf<Int, Boolean>()

    private var locationSensitivity = 200
    private var previousLocation = Location("dalmedex")

    private var deviceGroups: List<DeviceGroup>? = null

    private var beaconsProcessingMap = mutableMapOf<String, Boolean>()

    private var processedBeaconsMap = mutableMapOf<String, Boolean>()

    private var currentInteraction: DeviceInteraction? = null
    private var center: Point? = null
    private var northEast: Point? = null
    private var southWest: Point? = null

    internal var searchPinPlaced = false
    internal var sessionEndedShown = false
    private var gatedSiteIdShowing = 0
    private var interactingSiteId = 0
    private var showingCompletedState = false
    private var purchaseEvent: PurchaseEvent? = null

    internal var searchLoading = false

    private var accessTypeShowing: AccessType? = null

    private var timeoutTimer: TimerTask? = null

    private var fetchSessionJob: Job? = null

    internal var sessionHasStarted = false

    private var interactionInProgress = false

    internal var mapOptionsCount = 0

    internal var gatedOptionsCount = 0
    private var notShowingCount = 0

    internal var continueWifiLoop = false

    private var messageBanner: MaterialBannerBuilder? = null

    internal var firstOptionFromMap: BottomSheetOption? = null
    internal var selectedOption: LayoutSessionOptionBaseBinding? = null
    internal var gatedOptionView: LayoutSessionOptionBinding? = null

    internal var tag = "ParkingOptionsService"

    private var bottomSheetBehavior: BottomSheetBehavior<MaterialCardView>? = null
    internal var bottomSheet: LayoutBottomSheetBinding? = null

    private var bottomSheetTimerIsRunning = false
    private var userIsInteractingWithBottomSheet = false
    private var userDismissedBottomSheet = false

    private var isFirstBottomSheetRun = true

    private var hasCurrentSession = false
    private var processingBottomSheet = false

    private var bluetoothIdToSiteIdMap = mutableMapOf<String, Int>()

    private var canShowMoveCloser = true

    private var bluetoothIdAndSiteIdToForceSessionlessMap = mutableMapOf<String, Boolean>()

    private var siteIdToSessionlessAccessMap = mutableMapOf<Int, Boolean>()

    private var siteIdToGatedAccessButton: MutableMap<Int, LayoutBottomSheetActionButtonBinding> = mutableMapOf()

    private var siteListEventLogged = false
    private var siteListEventName = "Locations"

    private var endingGatedSession = false


    /**
     * Fires once, 3000 ms after start. The 1000 ms ticks are ignored. The running flag is cleared
     * only after the options have been updated.
     */
    private val bottomSheetTimer = object: CountDownTimer(3000, 1000) {
        override fun onTick(millisUntilFinished: Long) {}

        override fun onFinish() {
            updateBottomSheetOptions()

            bottomSheetTimerIsRunning = false
        }
    }

    internal var interactingTypeIsSessioned = false

    /**
     * The listener copies fields into the existing currentLocation object rather than replacing
     * it, so any holder of that reference sees the new fix.
     */
    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            currentLocation.latitude = location.latitude
            currentLocation.longitude = location.longitude
            currentLocation.accuracy = location.accuracy

            // distanceTo gives metres. Zones are refreshed only after moving more than
            // locationSensitivity (200 m) from the last refresh point. For example, a fix 150 m
            // away changes currentLocation but triggers no refresh.
            if (previousLocation.distanceTo(currentLocation) > locationSensitivity) {
                // This saves the incoming fix as received, not the partly copied currentLocation.
                SharedPrefsService.saveCurrentLocation(location)
                // Must come after the copies above, because the zone lookup reads currentLocation.
                refreshMatchingZones()

                // The new baseline is set only after a refresh, so small moves add up until they
                // pass the threshold. Only latitude and longitude are copied.
                previousLocation.latitude = currentLocation.latitude
                previousLocation.longitude = currentLocation.longitude

                // Point.fromLngLat takes longitude first.
                center = Point.fromLngLat(currentLocation.longitude, currentLocation.latitude)
            }
        }

        @Deprecated("This callback will never be invoked on Android Q and above.")
        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {

        }

        override fun onProviderEnabled(provider: String) {
        }

        override fun onProviderDisabled(provider: String) {
        }
    }


    /**
     * A missing active network or missing capabilities counts as offline. NET_CAPABILITY_INTERNET
     * only says the network should reach the internet, not that it was validated.
     */
    private fun isOffline(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork
        if (activeNetwork == null) {
            return true
        }

        val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
        if (networkCapabilities == null) {
            return true // Not connected to any network
        }

        // Check if the network has internet capability
        val hasInternetCapability =
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)

        // Return true if it doesn't have internet capability, indicating offline mode
        return !hasInternetCapability
    }

    /**
     * matchingZones is stored before the listener runs. A null zone list throws at the listener
     * call.
     */
    fun refreshMatchingZones(): ParkingOptionsService {
        val zones = ZoneService.zonesInRangeForLocation(currentLocation)
        matchingZones = zones
        this.listener.onMatchingZonesRefreshed(zones!!)
        return instance(context, layoutInflater)
    }

    /**
     * Clears the held option bindings, so views from before the pause are not reused. Session
     * polling starts only when a network with internet capability is active.
     */
    fun onResume(): ParkingOptionsService {
        gatedOptionView = null
        firstOptionFromMap = null

        if (!isOffline(context)) {
            periodicallyFetchSessionStatus()
        }

        return instance(context, layoutInflater)
    }

    /**
     * Only sites whose siteType is exactly "Gated" can be hidden. Every other type is always
     * shown.
     */
    fun shouldNotDisplaySite(site: SiteInfo): Boolean {
        // Case 1: Gated feature is not allowed and the site is of type "Gated"
        if (!CacheRepository.APP.PROFILE.hasFeature(AppFeature.GATED) && site.siteType == "Gated") {
            return true
        }

        // Case 2: Gated sessioned feature is not allowed, site is of type "Gated", and it does not have sessionless access
        return (!CacheRepository.APP.PROFILE.hasFeature(AppFeature.GATED_SESSIONED) &&
                site.siteType == "Gated" &&
                !site.hasSessionlessAccess)
    }

    /**
     * Sites are handed to the SDK only when the profile has the GATED feature. The bottom sheet
     * options are reloaded in either case.
     */
    fun cacheSitesForSDK(): ParkingOptionsService {
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.GATED)) {
            val sites = mutableListOf<Site>()

            CacheRepository.SITE.MAP_LOCATIONS_NEARBY.orEmpty().forEach {
                // Null entries and entries without siteInfo are skipped.
                it?.fragments?.siteInfo?.let { site ->
                    if (!shouldNotDisplaySite(site)) {
                        siteIdToSiteInfo[site.siteID] = site
                        // This map only gains true entries here. A closed site's state goes only
                        // through updateSiteOpen.
                        if (site.isOpen == true) siteIdToSiteOpen[site.siteID] = true
                        updateSiteOpen(site.siteID, site.isOpen == true)

                        // Of the displayed sites, only gated ones get device and sessionless
                        // mappings and go to the SDK.
                        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.GATED) && site.isGated) {
                            val sdkSite = site.toSdkSite()
                            updateDeviceMapWithSite(sdkSite)
                            updateSessionlessMapWithSite(site)
                            sites.add(sdkSite.site)
                        }
                    }
                }
            }

            // This is called even when no site qualified, with an empty list.
            DalmedexManager.getInstance().cacheSites(Sites(sites))
        }

        loadBottomSheetOptions()
        return instance(context, layoutInflater)
    }

    /**
     * The cast needs an Activity. If the context is not an Activity, it is treated as a Fragment,
     * and that Fragment must be attached.
     */
    fun watchBLEDevices(): ParkingOptionsService {
        // The context is either an Activity or a Fragment hosted in one
        var activityContext: Any? = context
        if (activityContext !is Activity) {
            activityContext = (activityContext as Fragment).activity
        }

        Permissions.performTaskOrRequestPermission(
            activityContext as Activity,
            Permissions.RC_BLUETOOTH_SDK_SCANNING,
            Permissions.BLUETOOTH
        ) {
            // The SDK is set up before scanning starts.
            setupDalmedexSDK()
            startScanning()
        }

        return instance(context, layoutInflater)
    }

    /**
     * Same polling rule as onResume, but the held option bindings are kept.
     */
    fun watchCurrentSession(): ParkingOptionsService {
        if (!isOffline(context)) {
            periodicallyFetchSessionStatus()
        }

        return instance(context, layoutInflater)
    }
}
