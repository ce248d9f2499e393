/*
 * Holds one shared instance that host screens configure through chained calls. attachTo builds the
 * bottom sheet. fetchNearbySites or updateLocation merge nearby sites into CacheRepository, and
 * cacheSitesForSDK filters them into the per-site maps before loadBottomSheetOptions rebuilds the
 * list. A polling coroutine reads session status every five seconds and passes it to
 * applySessionStatus. SDK callbacks supply priority device interactions, which
 * decideWhetherToShowGate checks against the stored sites, the session and the sheet's drag state
 * before a gated option goes to the top. Slider and access-button actions go through
 * InteractionService, and their results update the views through gatedSiteIdShowing,
 * currentInteraction and the flags around them.
 */
package com.dalmedex.core.services.parks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import com.apollographql.apollo.api.Error
import com.apollographql.apollo.exception.ApolloNetworkException
import com.dalmedex.core.BuildConfig
import com.dalmedex.core.R
import com.dalmedex.core.activities.AddPaymentMethodActivity
import com.dalmedex.core.activities.PaymentMethodsActivity
import com.dalmedex.core.activities.SessionActivity
import com.dalmedex.core.activities.SiteActivity
import com.dalmedex.core.activities.SpecialInstructionsActivity
import com.dalmedex.core.activities.VoyagerOverstayCharges
import com.dalmedex.core.databinding.LayoutBottomSheetActionButtonBinding
import com.dalmedex.core.databinding.LayoutBottomSheetBinding
import com.dalmedex.core.databinding.LayoutEndSessionBinding
import com.dalmedex.core.databinding.LayoutSessionOptionBaseBinding
import com.dalmedex.core.databinding.LayoutSessionOptionBinding
import com.dalmedex.core.graphql.fragment.NodeInfo
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.mutations.EndParkingSessionMutation
import com.dalmedex.core.graphql.queries.GetAppLoadDataQuery
import com.dalmedex.core.graphql.queries.GetMapLocationsNearbyQuery
import com.dalmedex.core.graphql.queries.GetPromotionsForSiteQuery
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.graphql.type.AccessType
import com.dalmedex.core.graphql.type.SecureOnlineStatus
import com.dalmedex.core.graphql.type.SiteCategory
import com.dalmedex.core.graphql.type.ValidationType
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Distance
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.helpers.Navigation
import com.dalmedex.core.helpers.Permissions
import com.dalmedex.core.helpers.extensions.isClaimable
import com.dalmedex.core.helpers.extensions.isGated
import com.dalmedex.core.helpers.extensions.makeLinks
import com.dalmedex.core.helpers.extensions.toBottomSheetOption
import com.dalmedex.core.helpers.extensions.toHumanReadableDuration
import com.dalmedex.core.helpers.extensions.toPx
import com.dalmedex.core.helpers.extensions.toSdkSite
import com.dalmedex.core.models.domain.SiteWithDeviceMap
import com.dalmedex.core.models.map.BottomSheetOption
import com.dalmedex.core.models.models.PurchaseEvent
import com.dalmedex.core.repository.AppRepository
import com.dalmedex.core.repository.BeaconRepository
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.GraphQL
import com.dalmedex.core.repository.SessionRepository
import com.dalmedex.core.repository.SiteRepository
import com.dalmedex.core.services.analytics.GAService
import com.dalmedex.core.services.auth.AzureB2CService
import com.dalmedex.core.services.billing.BillingService
import com.dalmedex.core.services.interaction.InteractionService
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.services.parks.startParkingSession as startParkingSessionLocally
import com.dalmedex.core.services.zones.ZoneService
import com.dalmedex.core.types.AppFeature
import com.dalmedex.core.ui.MaterialBannerBuilder
import com.dalmedex.core.ui.screens.ClaimGroupAccess
import com.dalmedex.core.ui.screens.CurrentSessionActivity
import com.dalmedex.core.ui.screens.SessionV2Activity
import com.dalmedex.core.ui.screens.claimPlate.SippiClaimPlateActivity
import com.dalmedex.sdk.callbacks.DalmedexManagerCallback
import com.dalmedex.sdk.configuration.DalmedexManagerConfiguration
import com.dalmedex.sdk.managers.DalmedexManager
import com.dalmedex.sdk.models.AccessCode
import com.dalmedex.sdk.models.Beacon
import com.dalmedex.sdk.models.DeviceGroup
import com.dalmedex.sdk.models.DeviceInteraction
import com.dalmedex.sdk.models.Interaction
import com.dalmedex.sdk.models.Site
import com.dalmedex.sdk.models.Sites
import com.dalmedex.sdk.types.DalmedexManagerStatus
import com.dalmedex.sdk.types.DeviceInteractionIntent
import com.dalmedex.sdk.types.DeviceInteractionMethod
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.card.MaterialCardView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.gson.Gson
import com.google.maps.android.SphericalUtil
import com.mapbox.geojson.Point
import com.ncorti.slidetoact.SlideToActView
import java.util.Collections
import java.util.TimerTask
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch



/**
 * Implements DalmedexManagerCallback. The public setup methods return instance(context,
 * layoutInflater), so calls can be chained.
 *
 * Polls the parking session status and drives the bottom sheet for starting and ending gated
 * sessions. As the singleton callback for the SDK manager it decides which parking options,
 * including at most one gated option, appear in the bottom sheet. It renders nearby-site options
 * into bottom-sheet layouts and tracks the gated-site slider and access-button views by site ID so
 * that device-interaction callbacks can update them later.
 */
class ParkingOptionsService(internal var context: Context, internal var listener: ParkingOptionsServiceListener, internal var layoutInflater: LayoutInflater): DalmedexManagerCallback {
    companion object {

        /**
         * Creates the shared service on the first call. It casts context to Context and, when no
         * listener is passed, casts context itself to ParkingOptionsServiceListener. Later calls
         * only swap the context and, when given, the listener; the inflater from the first call is
         * kept. If context is not a Context, or is not a listener when none is passed, the cast
         * throws ClassCastException. Every call re-registers the service as the SDK manager's
         * callback, so the manager reports to this instance after any other setCallback call.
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

            DalmedexManager.getInstance().setCallback(service)
            return service!!
        }

        /**
         * Returns the shared instance without creating one. It is null until the generic instance
         * method has run once.
         */
        fun instance(): ParkingOptionsService? {
            return service
        }

        /**
         * The single process-wide instance. It keeps whichever context and listener were passed
         * most recently.
         */
        private var service: ParkingOptionsService? = null
    }

    private fun getContext(): Context = context

    /**
     * Zones in range of the device, taken from ZoneService. They are refreshed when the device
     * moves more than locationSensitivity metres, and their sites are read first when bottom-sheet
     * options are built.
     */
    private var matchingZones: List<GetAppLoadDataQuery.GetZonesNearCoordinate>? = null

    /**
     * The location listener and updateLocation change this object in place instead of replacing
     * it, so code that holds this reference sees the new coordinates.
     */
    var currentLocation: Location = Location("fused")

    /**
     * Reset on every getBottomSheetOptionsFromMapLocations call. It marks site IDs already added
     * from matching zones so the map-location pass skips them.
     */
    private var siteExistsInZones = mutableMapOf<Int, Boolean>()

    /**
     * The slider of each rendered gated option, keyed by site ID. Gate-state methods look up the
     * slider of gatedSiteIdShowing here, so a site whose card was never rendered has no slider to
     * update.
     */
    private var siteIdToGatedParkingSlider: MutableMap<Int, SlideToActView> = mutableMapOf()

    /**
     * Bluetooth ID of the barrier in the last interaction accepted for an open site. Rendering
     * uses it to decide whether a card offers a press-to-open button.
     */
    private var currentBLEAddress = ""

    /**
     * Null when the system returns no location service; requestLocationUpdate and
     * stopLocationUpdates then do nothing.
     */
    private var locationManager: LocationManager? = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

    private var siteIdToSiteInfo = mutableMapOf<Int, SiteInfo>()

    /**
     * Site IDs from the secure-parking filter. They only narrow the options when the Voyager
     * feature is on and a search pin is placed.
     */
    private var secureSiteIds: List<Int> = mutableListOf()

    /**
     * The latest priority interactions from the SDK, kept in the SDK's order. The first one that
     * passes shouldShowInteraction is used.
     */
    private var interactions: List<DeviceInteraction> = mutableListOf()

    /**
     * Open flag per site. A missing entry counts as closed when deciding whether a gate may be
     * shown.
     */
    private var siteIdToSiteOpen = mutableMapOf<Int, Boolean>()

    /**
     * Distance in metres the device must move before a location update saves the fix, refreshes
     * zones and moves the centre.
     */
    private var locationSensitivity = 200
    /**
     * Where zones were last refreshed. It starts at latitude and longitude 0, so the first real
     * fix is almost always far enough away to trigger a refresh.
     */
    private var previousLocation = Location("dalmedex")

    /**
     * Last device groups reported by the SDK. They are kept here and forwarded to the listener
     * unchanged.
     */
    private var deviceGroups: List<DeviceGroup>? = null

    /**
     * Upper-cased beacon keys whose validation request is running. It is a synchronized map
     * because IO coroutines add and remove entries while SDK callbacks read it.
     */
    private var beaconsProcessingMap: MutableMap<String, Boolean> = Collections.synchronizedMap(mutableMapOf<String, Boolean>())

    /**
     * Upper-cased keys of beacons already confirmed as group-access beacons. A key marked here is
     * skipped on every later report. Other code can read the map but cannot replace it.
     */
    var processedBeaconsMap: MutableMap<String, Boolean> = mutableMapOf()
        private set

    /**
     * The interaction that the slider and access button act on. It is set in
     * decideWhetherToShowGate only when the barrier's site is open.
     */
    private var currentInteraction: DeviceInteraction? = null
    /**
     * The map centre used for nearby-site searches. fetchNearbySites does nothing until
     * updateLocation or the location listener sets it.
     */
    private var center: Point? = null
    /**
     * North-east and south-west corners of the search box, recalculated from the centre on each
     * fetch.
     */
    private var northEast: Point? = null
    private var southWest: Point? = null

    internal var searchPinPlaced = false
    internal var sessionEndedShown = false
    /**
     * Site ID whose gated option is shown. 0 means none, which is also the site ID that an unknown
     * barrier maps to.
     */
    private var gatedSiteIdShowing = 0
    /**
     * Site of the barrier in the current gate action. startGateInteraction resolves it, and the
     * session start and the session screen read it.
     */
    private var interactingSiteId = 0
    /**
     * True during the one-second success display. updateOptionAvailability leaves the slider alone
     * while it is set, so a fresh interaction cannot overwrite the check mark.
     */
    private var showingCompletedState = false
    /**
     * Analytics event created when a gated session starts to end. completeEndingGatedSession fills
     * its value with the final fee before logging it.
     */
    private var purchaseEvent: PurchaseEvent? = null

    /**
     * True while a search is running. It makes the hint read loading, and it lets
     * updateBottomSheetOptions expand the sheet once the results are rendered.
     */
    internal var searchLoading = false

    /**
     * Access type of the node last accepted by shouldShowInteraction. While a session is open, the
     * count hint uses it to decide whether an exit gate applies.
     */
    private var accessTypeShowing: AccessType? = null

    private var timeoutTimer: TimerTask? = null

    /**
     * The polling coroutine. A new one is started only when this is null or reports cancelled.
     */
    private var fetchSessionJob: Job? = null

    /**
     * Decides whether a gate action ends the session instead of starting one. A session end and
     * hideCurrentSession clear it.
     */
    internal var sessionHasStarted = false

    /**
     * Blocks gate re-evaluation and access-code refills while a gate action runs. Completion,
     * failure and the error display clear it.
     */
    private var interactionInProgress = false

    /**
     * Number of map options in the list. Together with gatedOptionsCount it gives the total shown
     * in the handle hint.
     */
    internal var mapOptionsCount = 0

    /**
     * 1 while a gate is shown and 0 after it is removed; it adds to mapOptionsCount in the hint.
     */
    internal var gatedOptionsCount = 0
    /**
     * Consecutive empty or closed-site reports. The gate is removed only after more than five in a
     * row.
     */
    private var notShowingCount = 0

    /**
     * Setting this to true rebuilds the options. Setting it to false clears the options view and
     * CacheRepository.DEVICES on the main thread before rebuilding, and the Wi-Fi icon loops,
     * which check this flag before each frame, stop. Each write is logged in debug builds.
     */
    internal var continueWifiLoop = false
        set(value) {
            if (BuildConfig.DEBUG) Log.d(tag, "*** continueWifiLoop $value")
            field = value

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

    private var messageBanner: MaterialBannerBuilder? = null

    /**
     * The map option rendered first. showGate re-renders it without first-item styling under the
     * gate, and stopShowingGate puts it back at the top with that styling.
     */
    internal var firstOptionFromMap: BottomSheetOption? = null
    /**
     * When non-null, every gate state change also updates this option's notice text and access
     * icon, in the same way as the slider.
     */
    internal var selectedOption: LayoutSessionOptionBaseBinding? = null
    /**
     * The gated card inserted at index 0 of the options layout. Null means none is inserted, so
     * the next showGate creates one.
     */
    internal var gatedOptionView: LayoutSessionOptionBinding? = null

    /**
     * Log tag for this service's debug and error messages.
     */
    internal var tag = "ParkingOptionsService"

    /**
     * Assigned in initialiseBottomSheet, so attachTo must run before any method that reads the
     * sheet state. collapseToHandleHeight is the only one that checks for this.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<MaterialCardView>
    /**
     * Binding of the inflated sheet. It is created once and moved between roots by attachTo.
     */
    internal var bottomSheet: LayoutBottomSheetBinding? = null

    /**
     * True while bottomSheetTimer is counting down, so the next load restarts it instead of
     * starting a second countdown.
     */
    private var bottomSheetTimerIsRunning = false
    /**
     * Set when the user drags or expands the sheet. It stops stopShowingGate from collapsing the
     * sheet to handle height.
     */
    private var userIsInteractingWithBottomSheet = false
    /**
     * Set when the sheet is hidden. willAnnoyUser then blocks gate popups, and showGate leaves the
     * sheet alone until a drag, expand, gate decision or user refresh clears it.
     */
    private var userDismissedBottomSheet = false

    /**
     * Only the first load builds options straight away; later loads go through bottomSheetTimer.
     */
    private var isFirstBottomSheetRun = true

    /**
     * True while the polled session status is open. It changes the peek heights, the hint
     * visibility and whether option rebuilds run at all.
     */
    private var hasCurrentSession = false
    /**
     * Re-entry guard: updateBottomSheetOptions returns at once while a rebuild is still running on
     * the main thread.
     */
    private var processingBottomSheet = false

    /**
     * Maps barrier Bluetooth IDs to site IDs. It is merged from every gated site passed to the SDK
     * and is never cleared here.
     */
    private var bluetoothIdToSiteIdMap = mutableMapOf<String, Int>()

    /**
     * When false, decideWhetherToShowGate returns at once and the please-move-closer state is not
     * drawn. Sessionless openings and slides set it to false for their duration.
     */
    private var canShowMoveCloser = true

    /**
     * Per-barrier sessionless overrides, looked up with the Bluetooth ID followed by the site ID.
     * For example, barrier AB12 at site 7 is looked up as AB127.
     */
    private var bluetoothIdAndSiteIdToForceSessionlessMap = mutableMapOf<String, Boolean>()

    /**
     * The site-wide sessionless flag. getSessionlessAccess falls back to it when no barrier
     * override is true.
     */
    private var siteIdToSessionlessAccessMap = mutableMapOf<Int, Boolean>()

    /**
     * Access-button binding per site. startWifiLoopForAccessButton animates the one for
     * gatedSiteIdShowing.
     */
    private var siteIdToGatedAccessButton: MutableMap<Int, LayoutBottomSheetActionButtonBinding> = mutableMapOf()

    private var siteListEventLogged = false
    private var siteListEventName = "Locations"

    /**
     * Set when a gated session ends through the failover trigger. completeGateOpening then
     * finishes the session with the server and clears it.
     */
    private var endingGatedSession = false


    /**
     * Debounces option rebuilds. onFinish rebuilds three seconds after the countdown last started,
     * and restarting the countdown pushes the rebuild back. The one-second ticks do nothing.
     */
    private val bottomSheetTimer: BottomSheetTimer = object: CountDownTimer(3000, 1000) {
        override fun onTick(millisUntilFinished: Long) {}

        override fun onFinish() {
            updateBottomSheetOptions()

            bottomSheetTimerIsRunning = false
        }
    }

    /**
     * Records whether the last gate action started a session. startParkingSession sets it;
     * sessionless openings and successful session ends clear it.
     */
    internal var interactingTypeIsSessioned = false

    private val locationListener = object : LocationListener {
        // Every fix is copied into currentLocation. Only a move of more than 200 m from
        // previousLocation saves the fix, refreshes zones, records the new reference point and
        // moves the centre. For example, a 150 m drift updates currentLocation but keeps the old
        // zones and centre.
        override fun onLocationChanged(location: Location) {
            currentLocation.latitude = location.latitude
            currentLocation.longitude = location.longitude
            currentLocation.accuracy = location.accuracy

            if (previousLocation.distanceTo(currentLocation) > locationSensitivity) {
                SharedPrefsService.saveCurrentLocation(location)
                refreshMatchingZones()

                previousLocation.latitude = currentLocation.latitude
                previousLocation.longitude = currentLocation.longitude

                center = Point.fromLngLat(currentLocation.longitude, currentLocation.latitude)
            }
        }

        // Deprecated by the platform and not called on newer Android versions; left empty.
        @Deprecated("This callback will never be invoked on Android Q and above.")
        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {

        }

        // Provider changes are ignored; updates continue or stop as the platform decides.
        override fun onProviderEnabled(provider: String) {
        }

        override fun onProviderDisabled(provider: String) {
        }
    }


    /**
     * Counts as offline when there is no active network, no capabilities for it, or no internet
     * capability. A network that declares internet capability counts as online even if it cannot
     * reach the server.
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
     * Recomputes the zones in range of currentLocation, stores them for the next options build and
     * hands them to the listener. The option list itself is not rebuilt here.
     */
    fun refreshMatchingZones(): ParkingOptionsService {
        val zones = ZoneService.zonesInRangeForLocation(currentLocation)
        matchingZones = zones
        this.listener.onMatchingZonesRefreshed(zones!!)
        return instance(context, layoutInflater)
    }

    /**
     * Drops the references to inserted gate and first-option views so the next rebuild starts
     * fresh. Polling restarts only when online and when no job is running.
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
     * Hides gated sites when the app lacks the gated feature. Without the gated-sessioned feature
     * it also hides gated sites that have no sessionless access. For example, with GATED but not
     * GATED_SESSIONED, a gated site with sessionless access stays visible.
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
     * Only with the gated feature does this walk the cached nearby sites. Each displayable site is
     * recorded with its open flag, and gated ones also merge their barrier and sessionless maps
     * and are passed to the SDK. Options are reloaded in either case, through the debounce after
     * the first run.
     */
    fun cacheSitesForSDK(): ParkingOptionsService {
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.GATED)) {
            val sites = mutableListOf<Site>()

            CacheRepository.SITE.MAP_LOCATIONS_NEARBY.orEmpty().forEach {
                it?.fragments?.siteInfo?.let { site ->
                    if (!shouldNotDisplaySite(site)) {
                        siteIdToSiteInfo[site.siteID] = site
                        if (site.isOpen == true) siteIdToSiteOpen[site.siteID] = true
                        updateSiteOpen(site.siteID, site.isOpen == true)

                        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.GATED) && site.isGated()) {
                            val sdkSite = site.toSdkSite()
                            updateDeviceMapWithSite(sdkSite)
                            updateSessionlessMapWithSite(site)
                            sites.add(sdkSite.site)
                        }
                    }
                }
            }

            // The SDK receives only gated sites. An empty list is still sent when none qualify.
            DalmedexManager.getInstance().cacheSites(Sites(sites))
        }

        loadBottomSheetOptions()
        return instance(context, layoutInflater)
    }

    /**
     * The context may be an Activity or a Fragment; for a Fragment its host activity is used for
     * the permission request. The SDK is configured and scanning starts only once the Bluetooth
     * permission is granted, with configuration first so the scan uses the client code and RSSI
     * threshold.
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
            setupDalmedexSDK()
            startScanning()
        }

        return instance(context, layoutInflater)
    }

    /**
     * Starts polling when online. It does nothing when a polling job is already running.
     */
    fun watchCurrentSession(): ParkingOptionsService {
        if (!isOffline(context)) {
            periodicallyFetchSessionStatus()
        }

        return instance(context, layoutInflater)
    }


    /**
     * Needs a network and a known centre. Online without a centre it only requests location
     * updates, and offline it does nothing, so the listener hears nothing either way. The fetch
     * runs on IO with corners 100 km along each diagonal, so the box is about 141 km on a side.
     */
    fun fetchNearbySites(): ParkingOptionsService {
        if (!isOffline(context)) {
            requestLocationUpdate()
            if (center != null) {
                listener.onNearbySitesFetching()
                CoroutineScope(Dispatchers.IO).launch {
                    val latLng = LatLng(
                        center!!.latitude(),
                        center!!.longitude()
                    )
                    // Search region corners, 100 km from the centre
                    val southWestLatLng =
                        SphericalUtil.computeOffset(latLng,
                            100000.0,
                            225.0
                        )
                    southWest = Point.fromLngLat(southWestLatLng.longitude, southWestLatLng.latitude)
                    val northEastLatLng =
                        SphericalUtil.computeOffset(latLng,
                            100000.0,
                            45.0
                        )
                    northEast = Point.fromLngLat(northEastLatLng.longitude, northEastLatLng.latitude)

                    try {
                        val response = SiteRepository.getMapLocationsNearby(
                            center!!,
                            northEast!!,
                            southWest!!,
                            null
                        )

                        // Merge step: cached sites that are not in the new set come first, then
                        // sites whose IDs were not cached are appended. A site already cached by
                        // ID keeps its cached copy. Example: cache {1, 2} and response {2, 3} give
                        // [1, 2, 3], with 2 taken from the cache.
                        val locations = mutableListOf<GetMapLocationsNearbyQuery.GetMapLocationsNearby>()
                        val existingSiteIds = CacheRepository.SITE.MAP_LOCATIONS_NEARBY?.map { it?.fragments?.siteInfo?.siteID }
                        val newSites = response.data?.getMapLocationsNearby
                            ?.filterIsInstance<GetMapLocationsNearbyQuery.GetMapLocationsNearby>()
                            ?.filter { existingSiteIds?.contains(it.fragments.siteInfo.siteID) != true }
                            as MutableList<GetMapLocationsNearbyQuery.GetMapLocationsNearby>

                        for (site in CacheRepository.SITE.MAP_LOCATIONS_NEARBY!!)
                            if (site !=null && !newSites.contains(site))
                                locations.add(site)

                        locations.addAll(newSites)
                        CacheRepository.SITE.MAP_LOCATIONS_NEARBY = locations

                        // The listener gets the full response, not only the new sites. After that,
                        // the SDK cache and the options are refreshed from the merged list.
                        listener.onNearbySitesLoaded(response.data?.getMapLocationsNearby)
                        cacheSitesForSDK()
                    } catch (e: Exception) {
                        // Both the failure notice and the exception go to the listener; the cache
                        // keeps its previous contents.
                        listener.onNearbySitesFailed()
                        listener.onError(e)
                    }
                }
            }
        }
        return instance(context, layoutInflater)
    }

    /**
     * Fluent setter that cacheSitesForSDK calls for each displayable site. decideWhetherToShowGate
     * reads the value.
     */
    fun updateSiteOpen(siteId: Int, open: Boolean): ParkingOptionsService {
        siteIdToSiteOpen[siteId] = open
        return instance(context, layoutInflater)
    }

    /**
     * Copies the fix into currentLocation, moves the centre and fetches nearby sites. A placed
     * search pin also sets the site-list event name to search results and re-arms its logging
     * flag.
     */
    fun updateLocation(location: Location, searchPinPlaced: Boolean = false): ParkingOptionsService {
        this.searchPinPlaced = searchPinPlaced
        currentLocation.apply {
            latitude = location.latitude
            longitude = location.longitude
            accuracy = location.accuracy
        }

        center = Point.fromLngLat(currentLocation.longitude, currentLocation.latitude)

        if (searchPinPlaced) {
            siteListEventLogged = false
            siteListEventName = "Search results"
        }

        fetchNearbySites()

        return instance(context, layoutInflater)
    }

    /**
     * Merges the site's barrier maps into the shared ones. When keys clash, the site's entry
     * replaces the old one.
     */
    private fun updateDeviceMapWithSite(site: SiteWithDeviceMap): ParkingOptionsService {
        bluetoothIdToSiteIdMap = (bluetoothIdToSiteIdMap + site.bluetoothIdToSiteIdMap)
            .toMutableMap()
        bluetoothIdAndSiteIdToForceSessionlessMap = (bluetoothIdAndSiteIdToForceSessionlessMap
                + site.bluetoothIdAndSiteIdToForceSessionlessMap)
            .toMutableMap()

        return instance(context, layoutInflater)
    }

    /**
     * Records the site-wide sessionless flag that getSessionlessAccess falls back to.
     */
    private fun updateSessionlessMapWithSite(site: SiteInfo): ParkingOptionsService {
        siteIdToSessionlessAccessMap[site.siteID] = site.hasSessionlessAccess
        return instance(context, layoutInflater)
    }


    /**
     * Gives the card a rounded white top, makes the hint expand the sheet, starts collapsed and
     * keeps all behaviour flags across state saves. Hiding the sheet marks it dismissed and
     * collapses it to handle height. Dragging or expanding marks the user as interacting and sets
     * the peek height to the first option.
     */
    private fun initialiseBottomSheet() {
        bottomSheet?.bottomSheetCard?.background = getBackground()
        bottomSheet?.bottomSheetCard?.invalidate()
        bottomSheet?.handleHint?.setOnClickListener {
            expand()
        }

        // bottomSheetBehavior is assigned here, so collapse and the callbacks below depend on this
        // line running first.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet?.bottomSheetCard!!)
        collapse()
        bottomSheetBehavior.saveFlags = BottomSheetBehavior.SAVE_ALL
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(view: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // A hidden sheet is turned back into a collapsed one at handle height, so the
                    // handle stays reachable and the list scrolls back to the top.
                    collapseToHandleHeight()
                    bottomSheet?.optionsScrollView?.smoothScrollTo(0, 0)
                    userIsInteractingWithBottomSheet = false
                    userDismissedBottomSheet = true
                }

                if (newState == BottomSheetBehavior.STATE_DRAGGING || newState == BottomSheetBehavior.STATE_EXPANDED) {
                    userDismissedBottomSheet = false
                    userIsInteractingWithBottomSheet = true
                    setBottomSheetPeekHeight()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })

        // Open the current session screen when the current session button is clicked, passing data about the current session
        bottomSheet?.currentSession?.setOnClickListener {
            val intent: Intent
            val bundle = Bundle()
            val sessionStatus = SharedPrefsService.getSessionStatus()

            // Mooring sessions open CurrentSessionActivity with only the site ID. Any other status
            // opens SessionActivity in current-session mode with the device location, which needs
            // a site ID in the saved status.
            if (sessionStatus?.siteCategory == SiteCategory.MOORING) {
                intent = Intent(context, CurrentSessionActivity::class.java)
                sessionStatus.siteID?.let {
                    bundle.putInt("SiteID", it)
                }
            }
            else {
                intent = Intent(context, SessionActivity::class.java)
                    .apply {
                        bundle.putDouble("CurrentLatitude", currentLocation.latitude)
                        bundle.putDouble("CurrentLongitude", currentLocation.longitude)
                        bundle.putFloat("Accuracy", currentLocation.accuracy)
                        bundle.putInt("SiteID", sessionStatus?.siteID!!)
                        bundle.putString("Title", this@ParkingOptionsService.context.getString(R.string.current_parking_details))
                        bundle.putString("Mode", "CurrentSession")
                    }
            }

            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * The first call inflates and initialises the sheet and adds it to root. Later calls move the
     * same sheet view from its old parent into root, so one sheet follows the current screen.
     * Errors go to the listener and the log.
     */
    fun attachTo(root: ViewGroup): ParkingOptionsService {
        try {
            if (bottomSheet == null) {
                bottomSheet = LayoutBottomSheetBinding.inflate(layoutInflater, root, false)
                initialiseBottomSheet()

                root.addView(bottomSheet?.root)

            } else {
                val parent = bottomSheet?.root?.parent as? ViewGroup
                parent?.removeView(bottomSheet?.root)
                root.removeView(bottomSheet?.root)

                if (bottomSheet?.root?.parent == null) root.addView(bottomSheet?.root)
            }
        }
        catch (e: Exception) {
            listener.onError(e)
            Log.e(tag, "Error attaching to root")
        }
        return instance(context, layoutInflater)
    }

    /**
     * Stores the filter but reloads only when it is non-empty. After an empty list is stored, the
     * shown options stay until the next reload.
     */
    fun filterSiteIds(secureSiteIds: List<Int>) {
        this.secureSiteIds = secureSiteIds

        // Reload bottom sheet options with new secure site ids
        if (secureSiteIds.isNotEmpty())
            loadBottomSheetOptions()
    }

    /**
     * Starts the gated session with the chosen numberplate for interactingSiteId. On FAIL it shows
     * a dialog when the deactivation reason maps to a message and then shows the error state. Any
     * other result runs the local session start on the main thread.
     */
    private suspend fun startParkingSession(interaction: DeviceInteraction) {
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
                MainScope().launch { startParkingSessionLocally(interaction) }
            }
        }
    }

    /**
     * Fetches once immediately, then every five seconds until cancelled. Any exception, including
     * the cancellation raised inside delay, is caught and ends the loop.
     */
    private fun periodicallyFetchSessionStatus() {
        if (fetchSessionJob == null || fetchSessionJob?.isCancelled == true) {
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

    /**
     * After cancel the job reports cancelled, so periodicallyFetchSessionStatus can start a new
     * one.
     */
    fun stopFetchingSession() {
        fetchSessionJob?.cancel()
    }

    /**
     * Brings back the option list and hint and clears both session flags. It touches views, so it
     * is called from main-thread code.
     */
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

    /**
     * Applies the cached status first so the UI has something before the network call. When online
     * it then fetches the status, stores and saves it with the out-of-sync flag cleared, and
     * applies it again. hasCurrentSession comes from the cache at the moment the main-thread block
     * runs.
     */
    private suspend fun fetchSessionStatus() {
        updateSessionStatus(CacheRepository.SESSION.STATUS)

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

        // Only an active polling job notifies the listener. A one-off fetch from startScanning
        // notifies only if polling is also running.
        if (fetchSessionJob?.isActive == true) {
            listener.onSessionFetched(CacheRepository.SESSION.STATUS)
        }
    }

    /**
     * Hands the status to applySessionStatus on the main thread, because callers may be on IO.
     */
    private fun updateSessionStatus(sessionStatus: GetSessionStatusQuery.GetSessionStatus?) {
        val uiScope = MainScope()
        uiScope.launch { applySessionStatus(sessionStatus) }
    }

    /**
     * An overstay charge opens the overstay screen and leaves the session state untouched.
     * Otherwise it stops polling, fills in the duration and charge, clears the cached and saved
     * session, shows the dialog, restarts polling and brings back the option list.
     */
    private fun showEndSessionDialog(endParkingSessionObject: EndParkingSessionMutation.EndParkingSession?) {
        val overstayCharge = endParkingSessionObject?.overstayCharge
        if (overstayCharge != null) {
            showOverstayCharge(overstayCharge)
            return
        }

        fetchSessionJob?.cancel()

        val layoutBinding = LayoutEndSessionBinding.inflate(layoutInflater)

        fun getFormattedFinalFee(): String? {
            val finalFee = endParkingSessionObject?.finalFee
            val country = CacheRepository.SESSION.STATUS?.siteCountry
            val currency = CacheRepository.SESSION.STATUS?.siteCurrency

            return Money.format(finalFee, country, true, currencyCode = currency)
        }

        // Out of sync, the fee is unknown, so the duration comes from the local clock. For
        // example, now at 10,000 s and entry at 6,400 s give 3,600 s. A missing entry timestamp
        // counts as 0.
        fun getFinalDuration(): Int? = if (CacheRepository.SESSION.OUT_OF_SYNC == true) {
            layoutBinding.totalCharge.text = context.getString(R.string.please_go_online)
            (System.currentTimeMillis() / 1000).toInt() - (CacheRepository.SESSION.STATUS?.entryTimestamp ?: 0)
        } else {
            val formattedFee = getFormattedFinalFee()
            layoutBinding.totalCharge.text = context.getString(R.string.total_charge_at_end, formattedFee)
            endParkingSessionObject?.finalDuration
        }

        val finalDuration = getFinalDuration()
        val pretty = if (finalDuration != null) finalDuration.toHumanReadableDuration(context, true) else null

        layoutBinding.duration.text = context.getString(R.string.final_duration, pretty)

        // The session is cleared only after getFinalDuration has read its entry timestamp;
        // swapping the order would lose the offline duration.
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

    /**
     * Builds a purchase event with a random ID from the cached status, then asks
     * InteractionService to end the session. On OK the slider shows a check. A failover trigger
     * defers the server-side end to completeGateOpening, while other triggers show the cached
     * ending result. Other responses abort or show an error. The user is refreshed in every case.
     */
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

                if (trigger === DeviceInteractionMethod.FAILOVER) {
                    endingGatedSession = true
                } else {
                    showEndSessionDialog(CacheRepository.SESSION.ENDING_PARKING_SESSION)
                }

                MainScope().launch { completeParkingSessionGate() }
            } else {
                MainScope().launch { abortOrShowSomethingWentWrong(trigger) }
            }

            refreshCurrentUser()
        }
    }


    /**
     * Aborts on the server using the cached hash, or an empty string when none is cached, then
     * clears the hash and shows the error state. If the abort request throws, the hash is kept and
     * only the listener hears about it.
     */
    fun abortParkingSession() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val abortParkingSessionHash: String = CacheRepository.APP.ABORT_PARKING_SESSION_HASH ?: ""
                SessionRepository.abortParkingSessionDueToBluetoothFailure(abortParkingSessionHash)
            } catch (e: Exception) {
                listener.onError(e)
                return@launch
            }
            try {
                CacheRepository.APP.ABORT_PARKING_SESSION_HASH = null
                this@ParkingOptionsService.showSomethingWentWrong()
            } catch (e: Exception) {
                listener.onError(e)
            }
        }
    }

    /**
     * Uses the network provider with no minimum interval and a 50 m minimum distance. A missing
     * location permission is caught and printed, and currentLocation stays as it was.
     */
    private fun requestLocationUpdate() {
        try {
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

    /**
     * Stops the updates that requestLocationUpdate registered. The next fetchNearbySites requests
     * them again.
     */
    fun stopLocationUpdates() {
        locationManager?.removeUpdates(locationListener)
    }

    /**
     * Points the SDK at this service with the client code and the saved RSSI threshold. The site
     * ID list is left empty; sites are supplied separately through cacheSites.
     */
    private fun setupDalmedexSDK() {
        DalmedexManager.getInstance().setContext(this.context)
        DalmedexManager.getInstance().setCallback(this)

        val dalmeDexManagerConfiguration = DalmedexManagerConfiguration()
        dalmeDexManagerConfiguration.clientId = Constants.CLIENTS.clientCode
        dalmeDexManagerConfiguration.rssiThreshold = SharedPrefsService.bleThreshold
        dalmeDexManagerConfiguration.siteIds = listOf()

        DalmedexManager.getInstance().config = dalmeDexManagerConfiguration
    }

    /**
     * Runs on a background dispatcher. It fetches the session status first and stops if that
     * throws. Then, with the gated feature, it tops up access codes when five or fewer remain and
     * starts scanning.
     */
    private fun startScanning() {
        CoroutineScope(Dispatchers.Default).launch {
            try {
                fetchSessionStatus()
            } catch (e: Exception) {
                listener.onError(e)
                return@launch
            }
            try {
                if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.GATED)) {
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


    /**
     * An exit gate applies when the open session is at this site and the node is not entry-only.
     * For example, with a session open at site 7, an EXIT or null node at site 7 gives true and an
     * ENTRY node gives false.
     */
    private fun shouldShowExitGate(siteId: Int, accessType: AccessType?): Boolean {
        return (CacheRepository.SESSION.STATUS?.sessionStatus == "open") && (CacheRepository.SESSION.STATUS?.siteID == siteId) && (accessType != AccessType.ENTRY)
    }

    /**
     * Red when a session started at this site, blue for sessionless access, green otherwise. A
     * started session takes priority over sessionless access.
     */
    private fun getGatedIconColour(hasSessionlessAccess: Boolean, sessionHasStartedAtThisSite: Boolean): Int {
        val colour: Int
        when {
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

    /**
     * A barrier override of true wins. Otherwise the site flag applies, defaulting to false. An
     * override of false does not block a true site flag.
     */
    private fun getSessionlessAccess(bluetoothId: String, siteId: Int): Boolean {
        val hasSessionlessAccessCode = bluetoothIdAndSiteIdToForceSessionlessMap.get(bluetoothId + siteId)
        hasSessionlessAccessCode?.let {
            if (it) return true
        }
        return siteIdToSessionlessAccessMap[siteId] ?: false
    }

    /**
     * Marks a gate action in progress first, so SDK refills and gate re-evaluation pause. Without
     * a cached code it loads codes and passes openGate as true to loadAccessCodes.
     */
    fun openGate() {
        val accessCode = DalmedexManager.getInstance().accessCode
        interactionInProgress = true
        if (accessCode == null) {
            this.fetchAccessCodes(true)
        } else {
            this.startGateInteraction(accessCode)
        }
    }

    /**
     * Attaches the code to the current interaction and resolves its site from the barrier's
     * Bluetooth ID; an unknown barrier gives 0 and nothing further happens. Sessionless access
     * opens directly. Without a default payment method the slider says so and the user goes to
     * Windcave or the add-payment screen. Otherwise an open session ends and a closed one starts.
     */
    fun startGateInteraction(accessCode: AccessCode) {

        if (currentInteraction != null) {
            currentInteraction?.accessCode = accessCode
            val bluetoothId = currentInteraction?.barrier?.bluetoothId
            interactingSiteId = bluetoothIdToSiteIdMap[bluetoothId] ?: 0

            val mainScope = MainScope()

            mainScope.launch {
                try {

                    if (interactingSiteId > 0) {
                        // The site has to be saved in shared preferences. A missing one throws
                        // inside the try, and the exception goes to the listener.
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
                                this@ParkingOptionsService.setNoPaymentMethodForInteraction(site.siteID);
                                if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.WIND_CAVE_HOSTED_PAYMENT)) {
                                    // Start a Windcave hosted payment session and handle any returned errors
                                    val e: List<Error>? =
                                        BillingService.createWindcaveSession(this@ParkingOptionsService.getContext())
                                    if (e != null) {
                                        for (error in e) {
                                            // Each GraphQL error is read for its extensions code,
                                            // and every code found is shown through
                                            // handleErrorCode.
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

                                    // Marks a session start as pending, so refreshCurrentUser
                                    // starts it once the user has a default payment method.
                                    Facts.STARTING_SESSION = true
                                    addPaymentMethodIntent.putExtras(bundle)
                                    this@ParkingOptionsService.getContext()
                                        .startActivity(addPaymentMethodIntent)
                                }
                            } else {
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

    /**
     * Order matters: the success state shows for one second while showingCompletedState keeps
     * availability updates away, then the slider and button return to idle. A sessioned opening
     * then goes to the session screen, and a deferred failover end is finished with the server.
     * Clearing continueWifiLoop also clears and rebuilds the options through its setter.
     */
    suspend fun completeGateOpening(sessioned: Boolean = false) {
        interactionInProgress = false
        timeoutTimer?.cancel()
        continueWifiLoop = false

        setInteractionComplete()
        showingCompletedState = true

        delay(1000)

        showingCompletedState = false
        resetInteractionState()
        canShowMoveCloser = true
        Facts.STARTING_SESSION = false

        if (sessioned) {
            Facts.SESSION_STARTED = true
            checkPromotionsThenGotoSession()
        }

        if (endingGatedSession) {
            endingGatedSession = false
            completeEndingGatedSession();
        }
    }



    /**
     * Ends the session with the server. An overstay charge opens its own screen and skips
     * analytics. Otherwise the final fee, or 0.0 when absent, becomes the purchase value before
     * logging and the end dialog.
     */
    private fun completeEndingGatedSession() {
        // End the session and show the result
        MainScope().launch {
            try {
            val parkingSession = SessionRepository.endParkingSession()
            if(parkingSession.data?.endParkingSession?.overstayCharge != null) {
                showOverstayCharge(parkingSession.data?.endParkingSession?.overstayCharge!!)
                return@launch
            }
            purchaseEvent?.value = parkingSession.data?.endParkingSession?.finalFee ?: 0.0
            GAService.logPurchaseEvent(purchaseEvent, getContext())
            showEndSessionDialog(parkingSession.data?.endParkingSession)
            } catch (e: Exception) {
                listener.onError(e)
            }
        }
    }

    /**
     * Passes the charge to VoyagerOverstayCharges as Gson JSON under the overstayCharge key.
     */
    private fun showOverstayCharge(overstayCharge: EndParkingSessionMutation.OverstayCharge) {
        val gson = Gson()
        val overstayChargeIntent = Intent(context, VoyagerOverstayCharges::class.java)
        val bundle = Bundle().apply {
            putString("overstayCharge", gson.toJson(overstayCharge))
        }
        overstayChargeIntent.putExtras(bundle)
        context.startActivity(overstayChargeIntent)
    }

    private fun resetInteractionState() {
        // Reset the interaction state.
        // Mark the slider of the showing site as completed

        siteIdToGatedParkingSlider[gatedSiteIdShowing]?.let {
            // Completed with animation. showSomethingWentWrong calls the same method with false to
            // return the slider to idle.
            it.setCompleted(true, true)
        }
        // If the access speed dial is currently showing then reset the state there as well.
        selectedOption?.actionNotice?.text = context.getString(R.string.press_to_open)
        selectedOption?.openButton?.accessIcon?.setColorFilter(
            ContextCompat.getColor(context, R.color.colorInfo),
            PorterDuff.Mode.SRC_ATOP
        )

        selectedOption?.openButton?.accessIcon?.setImageResource(R.drawable.ic_streamline_icon_lock_6)
    }

    private fun setInteractionComplete() {
        // Update the slider of the showing site to show as complete
        siteIdToGatedParkingSlider[gatedSiteIdShowing]?.let {
            it.iconColor = ContextCompat.getColor(context, R.color.colorSuccess)
            it.setSliderIcon(R.drawable.ic_check)
            it.text = context.getString(R.string.gate_opened)
        }
        // If the access speed dial is currently showing then update the state there as well.
        selectedOption?.actionNotice?.text = context.getString(R.string.opened_successfully)
        selectedOption?.openButton?.accessIcon?.setColorFilter(
            ContextCompat.getColor(context, R.color.colorSuccess),
            PorterDuff.Mode.SRC_ATOP
        )

        selectedOption?.openButton?.accessIcon?.setImageResource(R.drawable.ic_check)
    }

    /**
     * Takes the site ID explicitly because it runs before gatedSiteIdShowing is known to match the
     * interacting site.
     */
    private fun setNoPaymentMethodForInteraction(siteId: Int) {
        // Show the missing payment method on the site's slider
        siteIdToGatedParkingSlider[siteId]?.text = context.getString(R.string.no_payment_method)
        // If the access speed dial is currently showing then update the state there as well.
        selectedOption?.actionNotice?.text = context.getString(R.string.no_payment_method)
    }


    /**
     * Clears the sessioned flag and blocks gate re-evaluation while the opening runs. FAIL shows
     * the error state; any other status hands off to the triggerSessionlessOpening overload
     * without arguments on the main thread.
     */
    private suspend fun triggerSessionlessOpening(interaction: DeviceInteraction) {
        // Trigger the opening of the gate with the interaction
        interactingTypeIsSessioned = false
        canShowMoveCloser = false

        InteractionService.startSessionlessOpening(interaction){ status, _, _ ->
            if(status == "FAIL"){
                showSomethingWentWrong()
                return@startSessionlessOpening
            }
            MainScope().launch {
                triggerSessionlessOpening()
            }
        }

    }

    /**
     * Runs loadAccessCodes on the main scope and forwards openGate, so the load can go on to open
     * the gate.
     */
    private fun fetchAccessCodes(openGate: Boolean = false) {
        MainScope().launch {
            loadAccessCodes(openGate)
        }
    }

    /**
     * Tolerates brief signal loss: the gate stays until the sixth consecutive report without it.
     * Then the count and gate site reset, the gated card is removed, and the first map option is
     * re-rendered at the top with first-item styling. The sheet is then hidden unless the user
     * dismissed, expanded or is moving it, and the hide callback collapses it back to handle
     * height.
     */
    private fun stopShowingGate() {
        notShowingCount++
        if(notShowingCount > 5) {
            notShowingCount = 0
            gatedSiteIdShowing = 0
            MainScope().launch {
                gatedOptionsCount = 0
                updateOptionsNearbyCount()

                if(!userIsInteractingWithBottomSheet) {
                    collapseToHandleHeight() // There was a barrier but we have left the area now.
                }

                if (gatedOptionView != null) {
                    removeFirstOption()
                }
                gatedOptionView = null

                if(firstOptionFromMap != null) {
                    // Put the first option from the map back at the top of the layout
                    val optionBinding = getOptionLayoutToBottomSheet(firstOptionFromMap!!, true)

                    // Remove the 0th index from the list
                    removeFirstOption()
                    bottomSheet?.bottomSheetOptions?.addView(optionBinding.root, 0)
                    collapseBottomSheet()
                }
            }
        }
    }

    /**
     * Accepts an interaction only for a saved site that has a lane node matching the barrier ID;
     * the last matching node wins. The node's access type is recorded even if the interaction is
     * rejected later. Sessionless sites and forced-sessionless nodes always pass. Otherwise exits
     * pass during an open session at this site, and any non-EXIT node passes when the status is
     * none.
     */
    private fun shouldShowInteraction(interaction: DeviceInteraction): Boolean {
        // First find the site for the interaction and only show gate interactions for valid sites we have in
        // the database here.
        val currentSite = SharedPrefsService.getSite(interaction.barrier!!.siteId) ?: return false

        // Check if the barrier by ID from the interaction matches one of the exit or entry node barriers.
        var interactingNode: NodeInfo? = null
        currentSite.lanes?.map {
            if(it?.node1?.fragments?.nodeInfo?.nodeID == interaction.barrier!!.id)
                interactingNode = it?.node1?.fragments?.nodeInfo
            else if(it?.node2?.fragments?.nodeInfo?.nodeID == interaction.barrier!!.id)
                interactingNode = it?.node2?.fragments?.nodeInfo
        }

        // If we cannot find it then this is not a site we can use with this app.
        if(interactingNode == null)
            return false

        // Show this node's access type with the UI once we confirm it is a node we want to show.
        accessTypeShowing = interactingNode!!.typeOfAccess

        // Session status should not matter for sessionless sites, show the entry / exit gates close to the site
        if(currentSite.hasSessionlessAccess || interactingNode!!.forceSessionlessAccess == true)
            return true

        // Shows the appropriate entry or exit gate based on the users current session status
        val sessionStatus = CacheRepository.SESSION.STATUS
        if (shouldShowExitGate(currentSite.siteID, interactingNode!!.typeOfAccess)) {
            // The exit gate should be shown for this site.
            return true
        } else {
            // Show an entry gate if we are in a default status (none) and we are access type that is not 'EXIT'
            return sessionStatus?.sessionStatus == "none" && interactingNode!!.typeOfAccess != AccessType.EXIT
        }

    }



    /**
     * A true result means the gate should not pop up now. An expanded sheet counts only when no
     * session is open.
     */
    private fun willAnnoyUser(): Boolean {
        // We only show interactions when the user is not doing anything else with mobile.
        // So we check if the bottom sheet is open or closed
        if(userDismissedBottomSheet)
            return true
        // First check the state of the bottom sheet
        if(bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED && !hasCurrentSession)
            return true
        // If the bottom sheet is moving.
        if(bottomSheetBehavior.state == BottomSheetBehavior.STATE_SETTLING)
            return true
        if(bottomSheetBehavior.state == BottomSheetBehavior.STATE_DRAGGING)
            return true

        // If the user is not doing anything then it is ok to show the gate.
        return false
    }


    /**
     * Show the gated option in the Bottom Sheet
     */
    private fun showGate() {
        // Resets the debounce count that stopShowingGate uses.
        notShowingCount = 0
        MainScope().launch {

            bottomSheet?.bottomSheetHandle?.visibility = View.VISIBLE
            val site = SharedPrefsService.getSite(gatedSiteIdShowing)
            // Builds the option from the saved site. If toBottomSheetOption returns null, the
            // update is abandoned.
            val gatedOption = site.toBottomSheetOption()
                ?: // really shouldn't happen...
                return@launch

            // On the first showing, the first map option is re-rendered without first-item
            // styling, then the gated card goes above it at index 0 with that styling. Later
            // showings refresh the existing gated card in place.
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

            // With a session open, the sheet collapses to the first option's peek height unless it
            // was dismissed or is moving. Without a session it also stays as it is when expanded,
            // so an expanded list is not shrunk.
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

            gatedOptionsCount = 1
            updateOptionsNearbyCount()
        }
    }

    /**
     * Refills access codes when five or fewer remain, but not while a gate action is running.
     */
    override fun onAccessCodeRequested(remaining: Int) {
        println("onAccessCodeRequested: $remaining")
        if (!interactionInProgress && remaining <= 5) {
            fetchAccessCodes()
        }
    }

    /**
     * canShowMoveCloser is set right away, before the launched handleInteractionReceived runs on
     * the main thread.
     */
    override fun onInteractionReceived(interaction: Interaction) {
        MainScope().launch {
            handleInteractionReceived(interaction)
        }

        canShowMoveCloser = true
    }

    /**
     * Validates each beacon once as a group-access beacon. Keys are upper-cased so case variants
     * match, running keys are skipped, and confirmed keys never validate again. Offline, nothing
     * is marked, so a later report retries. A valid result opens ClaimGroupAccess with the beacon
     * ID and key; no result or an error frees the key for a retry.
     */
    override fun onBeaconValidated(beacon: Beacon) {
        val key = beacon.bluetoothId.uppercase()
        if (beaconsProcessingMap[key] == true) {
            return
        }

        if (processedBeaconsMap[key] == true) {
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            try {
                if (isOffline(context)) {
                    return@launch
                }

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
                    extras.putString("processedBeaconKey", key)
                    intent.putExtras(extras)
                    context.startActivity(intent)
                } ?: beaconsProcessingMap.remove(key)
            } catch (ex: Exception) {
                beaconsProcessingMap.remove(key)
                Log.d(tag, "Failed to validate beacon ${ex.message}")
                listener.onError(ex)
            }
        }
    }

    /**
     * Keeps the groups and forwards them to the listener without filtering.
     */
    override fun onDevicesUpdated(deviceGroups: List<DeviceGroup>) {
        this.deviceGroups = deviceGroups
        listener.onDevicesUpdated(deviceGroups)
    }

    /**
     * Replaces the interaction list and re-evaluates the gate straight away, without the forced
     * check used after rebuilds.
     */
    override fun onPriorityInteractionReceived(interactions: List<DeviceInteraction>) {
        this.interactions = interactions
        decideWhetherToShowGate()
    }

    /**
     * Returns while popups are blocked, a gate action runs or the Wi-Fi loop is active. An empty
     * list starts the removal debounce. Otherwise the first interaction that shouldShowInteraction
     * accepts is mapped to a site, and a barrier with no known site shows please-move-closer on
     * the current slider.
     */
    private fun decideWhetherToShowGate(ignoreGateChangeCheck: Boolean = false) {
        if (!canShowMoveCloser) return

        if (interactionInProgress) {
            return
        }

        if (continueWifiLoop) {
            return
        }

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

        // 0 stands for a barrier with no known site.
        val siteId = bluetoothIdToSiteIdMap[interaction.barrier!!.bluetoothId]?.toInt() ?: 0

        // no site is known for this barrier
        if (siteId == 0) {
            markOptionAsNotFound()
            return
        }
        val hasSessionlessAccess =
            getSessionlessAccess(interaction.barrier!!.bluetoothId, siteId)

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

        // A new site only records its ID and leaves drawing to showGate. The same site refreshes
        // the existing slider's text, lock and colour.
        if (isDifferentSite) {
            gatedSiteIdShowing = siteId
        } else {
            updateOptionAvailability(
                interaction,
                hasSessionlessAccess,
                sessionHasStartedAtThisSite
            )
        }

        // A missing open flag counts as closed, so a site never passed through updateSiteOpen
        // never shows a gate.
        val siteIsOpen = siteIdToSiteOpen[siteId] ?: false

        // show the gate if the site is open
        if (siteIsOpen) {
            currentBLEAddress = interaction.barrier!!.bluetoothId
            currentInteraction = interaction

            // A new site, a forced check after a rebuild, or an idle sheet lets the gate show. In
            // every open case the interaction is recorded, so a later slide acts on it.
            if (isDifferentSite ||
                ignoreGateChangeCheck ||
                !willAnnoyUser()) {
                showGate()
                userDismissedBottomSheet = false
            }
        } else if (isGateShowing) {
            // A closed site goes through the same debounce as losing all interactions.
            stopShowingGate()
            userDismissedBottomSheet = false
        }
    }

    /**
     * Refresh the bottom sheet options, restarting the bottom sheet timer after the first run
     */
    fun loadBottomSheetOptions() {
        // Coalesces calls: after the first load, calls at 0 s and 2 s produce a single rebuild at
        // 5 s.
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


  /**
   * Skipped while another rebuild runs, and while a session is open unless Voyager is on and a
   * search pin is placed. The gate and first-option references are cleared because
   * removeAllOptions drops their views. The list is then rendered on the main thread, and the gate
   * is re-evaluated with the change check bypassed so it reappears.
   */
  private fun updateBottomSheetOptions() {
    if (processingBottomSheet) return
    // Example: with a session open, Voyager on and a pin placed, the rebuild runs; with a session
    // open and no pin, it returns.
    if (hasCurrentSession && (!CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION) || !searchPinPlaced)) return
    processingBottomSheet = true
    gatedOptionView = null
    firstOptionFromMap = null

    MainScope().launch {
      var locations = getBottomSheetOptionsFromMapLocations()
      var addedSiteIds = mutableMapOf<Int, Boolean>()
      var isFirst: Boolean = true

      // The card and handle are shown again only when there are options and no session is open.
      if (locations.isNotEmpty() && !hasCurrentSession) {
        bottomSheet?.bottomSheetCard?.visibility = View.VISIBLE
        bottomSheet?.bottomSheetHandle?.visibility = View.VISIBLE
      }

      if (locations.isEmpty()) {
        if (hasCurrentSession) {
          if (searchPinPlaced) {
            bottomSheet?.bottomSheetHandle?.visibility = View.VISIBLE
            bottomSheet?.handleHint?.visibility = View.VISIBLE
          } else {
            bottomSheet?.handleHint?.visibility = View.GONE
          }
        } else {
          bottomSheet?.bottomSheetHandle?.visibility = View.GONE
        }
      }

      removeAllOptions()

      if (locations.isEmpty()) {
        mapOptionsCount = 0
        searchLoading = false
        processingBottomSheet = false
        updateOptionsNearbyCount()
        return@launch
      }

      mapOptionsCount = if (hasCurrentSession && !searchPinPlaced) 0 else locations.count()
      updateOptionsNearbyCount()

      // Sorting by site ID replaces the zone-first order of the candidates. Each site is rendered
      // once, and only the lowest ID gets first-item styling and becomes firstOptionFromMap.
      for (option in locations.sortedBy { it.site.siteID }) {
        // Show each site only once
        if (addedSiteIds[option.site.siteID] == null) {
          addedSiteIds[option.site.siteID] = true

          val areaView = getOptionLayoutToBottomSheet(option, isFirst)
          bottomSheet?.bottomSheetOptions?.addView(areaView.root)
          if (isFirst) {
            firstOptionFromMap = option
          }
        }

        isFirst = false
      }

      // A search that finished with results expands the sheet after 500 ms. expand sets the peek
      // height from the first option's measured height.
      if (searchPinPlaced && searchLoading && mapOptionsCount > 0) {
        delay(500L)
        expand()
      }

      searchLoading = false
      processingBottomSheet = false
      // Forced, so the gate can return even though its card was just removed and the sheet may be
      // in use.
      decideWhetherToShowGate(true)
    }
  }

  /**
   * The default runs on the main thread; pass false only from code already on it.
   */
  internal fun updateOptionsNearbyCount(scoped: Boolean = true) {
    if (scoped) {
      MainScope().launch {
        updateOptionsNearbyCountUnscoped()
      }
    } else {
      updateOptionsNearbyCountUnscoped()
    }
  }

  /**
   * Totals above nine show as 10+: 3 map options plus 1 gate read 4, and 12 read 10+. Zero gives
   * no-options, loading or no-results text depending on the search state. While a session is open,
   * the hint shows only when there are options and the shown gate is an exit for that session.
   */
  private fun updateOptionsNearbyCountUnscoped() {
    val totalCount = mapOptionsCount + gatedOptionsCount
    val countText: String = if (totalCount < 10) totalCount.toString() else "10+"
    val text: String

    if (totalCount == 0) {
      if (!searchPinPlaced) {
        text = context.getString(R.string.no_options_nearby)
      } else {
        text = if (searchLoading) {
          context.getString(R.string.loading)
        } else {
          context.getString(R.string.no_results_found)
        }
      }
    } else {
      text = if (searchPinPlaced) {
        "Search results:"
      } else {
        "<b>$countText</b> options nearby:"
      }
    }

    // Parsed as HTML so the count renders in bold.
    val parsedText = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
    bottomSheet?.handleHint?.text = parsedText

    if (hasCurrentSession && (totalCount == 0 || !shouldShowExitGate(gatedSiteIdShowing, accessTypeShowing))) {
      bottomSheet?.handleHint?.visibility = View.GONE
    } else {
      bottomSheet?.handleHint?.visibility = View.VISIBLE
    }
  }

  // MARK: - Options
  private fun getOptionLayoutToBottomSheet(
    option: BottomSheetOption,
    isFirst: Boolean = false
  ): LayoutSessionOptionBinding {
    // Inflated against the options layout for its layout params but not attached, so callers add
    // it at the index they need.
    val optionLayout = LayoutSessionOptionBinding.inflate(layoutInflater, bottomSheet?.bottomSheetOptions, false)

    populateOptionLayout(option, optionLayout, isFirst)

    return optionLayout
  }


    /**
     * Fills an option card and wires its buttons; showGate also uses it to refresh the existing
     * gated card. Later blocks override earlier visibility. The gated block hides park and
     * directions, a closed site hides the park and access controls, and an outstanding balance
     * sets the final notice.
     */
    private fun populateOptionLayout(
        option: BottomSheetOption,
        optionLayout: LayoutSessionOptionBinding,
        isFirst: Boolean = false
    ) {
        // Fill in the option
        if (isFirst) {
            // Only adds the first-item background. A card refreshed without isFirst keeps whatever
            // background it already had.
            optionLayout.root.setBackgroundResource(R.drawable.session_view_rounded_corners)
        }

        // Fill in the data
        optionLayout.option.siteName.text = option.site.name
        optionLayout.option.siteAddress.text = option.site.address
        optionLayout.option.siteDistance.text = Distance.getFormattedDistanceForSite(option.site.siteID)
        // A preview fee of exactly 0.0 reads Free; any other value, null included, goes through
        // Money.format.
        optionLayout.option.previewFee.text = if (option.site.previewFee == 0.0) "Free" else Money.format(option.site.previewFee, option.site.country, currencyCode = option.site.currency)
        // With no duration the fee covers the first hour. Otherwise the duration is looked up in
        // LEASE_DURATION_UNITS after Per.
        optionLayout.option.forUnit.text = if (option.site.previewFeeDuration == null) "For first hour" else "Per " + Constants.MAPPERS.LEASE_DURATION_UNITS[option.site.previewFeeDuration]

        // With Voyager, secure-parking sites show a from price. During a search with categories,
        // the price is the fromRate of the product in the first searched category whose first
        // rate's multi-day flag matches the search; a categoryType of multi selects multi-day
        // products.
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION) && option.site.secureParkingExternalID != null) {
            optionLayout.option.fromUnit.visibility = View.VISIBLE
            optionLayout.option.fromUnit.text = context.getString(R.string.from)
            optionLayout.option.forUnit.visibility = View.GONE
            if (searchPinPlaced && !CacheRepository.SEARCHING.searchCategories.isNullOrEmpty()) {
                val searchCategory = CacheRepository.SEARCHING.searchCategories?.first()
                val isMultiDay = CacheRepository.SEARCHING.categoryType == "multi"
                val previewFee = option.site.secureCarPark?.products?.find {
                    it?.category == searchCategory && (it?.rates?.firstOrNull()?.isMultiDay ?: false) == isMultiDay
                }?.fromRate
                optionLayout.option.previewFee.text = if (previewFee == 0.0) "Free" else Money.format(previewFee, option.site.country, currencyCode = option.site.currency)
                if(CacheRepository.SEARCHING.searchIsMultiDay) {
                    optionLayout.option.forUnit.visibility = View.VISIBLE
                    optionLayout.option.forUnit.text = context.getString(R.string.per_day)
                }
            } else if (searchPinPlaced) {
                // Hide if no search and map pin
                optionLayout.option.previewFeeWrapper.visibility = View.GONE
            }
        }

        // Get directions
        optionLayout.option.directionsLink.makeLinks(
            Pair(context.getString(R.string.get_directions), View.OnClickListener {
                // Builds a driving-directions link to the site's coordinates and limits the intent
                // to the Google Maps app package.
                val navUri =
                    Uri.parse("https://www.google.com/maps/dir/?api=1&destination=${option.site.latitude},${option.site.longitude}&mode=d")
                val mapIntent = Intent(Intent.ACTION_VIEW, navUri)
                mapIntent.setPackage("com.google.android.apps.maps")
                context.startActivity(mapIntent)
            })
        )

        // When opening the site details, send data about the site
        optionLayout.option.root.setOnClickListener {
            val intent = Intent(context, SiteActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("SiteID", option.site.siteID)
            bundle.putString("SiteDistance", option.distanceFormatted)
            bundle.putDouble("Latitude", option.site.latitude)
            bundle.putDouble("Longitude", option.site.longitude)
            bundle.putDouble("CurrentLatitude", currentLocation.latitude)
            bundle.putDouble("CurrentLongitude", currentLocation.longitude)
            bundle.putFloat("Accuracy", currentLocation.accuracy)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

        // Button acts as parking; text depends on whether the site is a mooring
        optionLayout.option.parkButton.text =
            if(option.site.configuration?.siteCategory == SiteCategory.MOORING) context.getString(R.string.moor_here) else context.getString(R.string.park_here)
        // Claimable sites go to plate claiming and moorings to SessionV2Activity, both with the
        // site as JSON. Every other site opens SessionActivity with the site and device location.
        optionLayout.option.parkButton.setOnClickListener {

            val bundle = Bundle()
            val gson = Gson()

            if (option.site.isClaimable()) {
                val intent = Intent(context, SippiClaimPlateActivity::class.java)
                bundle.putString("site", gson.toJson(option.site))

                intent.putExtras(bundle)
                context.startActivity(intent)
                return@setOnClickListener
            }

            if(option.site.configuration?.siteCategory == SiteCategory.MOORING) {
                val intent = Intent(context, SessionV2Activity::class.java)
                bundle.putString("site", gson.toJson(option.site))

                intent.putExtras(bundle)
                context.startActivity(intent)
                return@setOnClickListener
            }

            val intent = Intent(context, SessionActivity::class.java)
            bundle.putInt("SiteID", option.site.siteID)
            bundle.putString("Title", option.site.name)
            bundle.putDouble("Latitude", option.site.latitude)
            bundle.putDouble("Longitude", option.site.longitude)
            bundle.putDouble("CurrentLatitude", currentLocation.latitude)
            bundle.putDouble("CurrentLongitude", currentLocation.longitude)
            bundle.putFloat("Accuracy", currentLocation.accuracy)
            bundle.putString("SiteDistance", option.distanceFormatted)

            intent.putExtras(bundle)
            context.startActivity(intent)
        }

        optionLayout.option.payButton.setOnClickListener {
            val intent = Intent(context, PaymentMethodsActivity::class.java)
            context.startActivity(intent)
        }

        // Any unpaid payments hide park and book, and the card ends with a pay prompt.
        val outstandingBalance = hasOutStandingBalance()

        // Hide the park here button if there are any outstanding payments
        optionLayout.option.parkButton.visibility =
            if (option.site.hasCasualParking && !outstandingBalance) View.VISIBLE else View.GONE

        // Booking needs the bookings feature, lease parking, no balance and a fitting product.
        // With Voyager and secure car-park data, a fitting product is any bookable product, or one
        // in the searched categories when a search is set. Otherwise any lease rate counts. For
        // example, a search for category X at a site with only Y products shows no book button.
        val capableOfBooking = CacheRepository.APP.PROFILE.hasFeature(AppFeature.BOOKINGS) && option.site.hasLeaseParking && !outstandingBalance
        val availableProducts = option.site.secureCarPark?.products?.filter { product ->
            product?.onlineStatus == SecureOnlineStatus.AVAILABLETOSEARCHANDBOOK
        } ?: emptyList() // If products is null, return an empty list
        val searchCategories = CacheRepository.SEARCHING.searchCategories

        var parkCorrectVehicle = if (searchCategories?.firstOrNull() == null) {
            availableProducts.isNotEmpty()
        } else {
            // Check if any product matches the search category
            availableProducts.any { product ->
                product != null && CacheRepository.SEARCHING.searchCategories?.contains(product.category) == true
            }
        }

        if (option.site.secureCarPark == null || !CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)) {
            parkCorrectVehicle = option.site.availableLeaseRates?.isNotEmpty() == true
        }

        if (capableOfBooking && parkCorrectVehicle) {
            optionLayout.option.bookButton.visibility = View.VISIBLE
            optionLayout.option.bookButton.setOnClickListener {
                // With integration, user first needs to migrate their account
                if (option.site.secureParkingExternalID == null) {
                    startBooking(option)
                } else {
                    // Secure-parking sites run the account migration first and book in its
                    // completion callback.
                    val azureB2CService = AzureB2CService(context, optionLayout.root)
                    azureB2CService.startMigration(layoutInflater) {
                        startBooking(option)
                    }
                }
            }
        } else {
            optionLayout.option.bookButton.visibility = View.GONE
        }

        // Gated sites are opened with the parking slider or the access button
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.GATED) && option.site.isGated()) {
            if (!option.site.isClaimable()) {
                optionLayout.option.parkButton.visibility = View.GONE
            }
            // Registered for every gated card, so later gate state changes reach this card's
            // slider even if it is hidden.
            siteIdToGatedParkingSlider[option.site.siteID] = optionLayout.option.parkingSlider

            // This will not be viewable if there is an unpaid balance
            if (!outstandingBalance && option.site.isOpen != false && option.site.isGated()) {

                // This will show the slider if the current interaction's barrier belongs to this site
                if (currentInteraction?.barrier != null && currentInteraction!!.barrier!!.siteId == option.site.siteID) {
                    // Made visible only when the current interaction is at this site; otherwise it
                    // keeps the layout's default visibility.
                    siteIdToGatedParkingSlider[option.site.siteID]?.visibility = View.VISIBLE
                }
            } else {
                siteIdToGatedParkingSlider[option.site.siteID]?.visibility = View.GONE
            }

            // Mark the option as not found if the device interaction is unavailable
            if (currentInteraction?.method == DeviceInteractionMethod.UNAVAILABLE) {
                markOptionAsNotFound()
            }

            // A slide blocks gate re-evaluation and starts the Wi-Fi animation and the gate
            // opening as two separate main-thread coroutines, so neither waits for the other.
            siteIdToGatedParkingSlider[option.site.siteID]?.onSlideLoadingStartedListener =
                object : SlideToActView.OnSlideLoadingStartedListener {
                    override fun onSlideLoadingStarted(view: SlideToActView) {
                        canShowMoveCloser = false
                        MainScope().launch {
                            restartWifiLoop()
                        }
                        MainScope().launch {
                            openGateAfterSlide()
                        }
                    }
                }

            // Determine if the user can open the barrier/key cabinet currently
            val barrierAccess = getSessionlessAccess(currentBLEAddress, option.site.siteID)
            val sessionAccess = sessionHasStarted && CacheRepository.SESSION.STATUS?.siteID == option.site.siteID
            siteIdToGatedParkingSlider[option.site.siteID]?.iconColor = getGatedIconColour(barrierAccess, sessionAccess)

            optionLayout.option.directionsLink.visibility = View.GONE
            optionLayout.option.siteDistance.visibility = View.GONE
            optionLayout.option.crossRoad.visibility = View.GONE
            optionLayout.option.directions.visibility = View.GONE


            // For sessionless access where the option allows the current barrier, the slider is
            // replaced with a press-to-open button. A press is ignored while the Wi-Fi loop runs,
            // so a second tap does not start another opening.
            if (barrierAccess && option.canShowAccessButtonFor(currentBLEAddress)) {
                optionLayout.option.parkingSlider.visibility = View.GONE
                optionLayout.option.accessButtonWrapper.visibility = View.VISIBLE
                optionLayout.option.accessButtonLine.visibility = View.VISIBLE
                optionLayout.option.actionNotice.text = context.getString(R.string.press_to_open)
                optionLayout.option.actionNotice.visibility = View.VISIBLE
                siteIdToGatedAccessButton[option.site.siteID] = optionLayout.option.openButton

                optionLayout.option.openButton.accessImageButton.setOnClickListener {
                    if(!continueWifiLoop) {
                        MainScope().launch {
                            populateOptionLayoutWifiLoop(optionLayout)
                        }
                        MainScope().launch { populateOptionLayoutOpenGate() }
                    }
                }

            } else {
                optionLayout.option.accessButtonWrapper.visibility = View.GONE
                optionLayout.option.accessButtonLine.visibility = View.GONE
                optionLayout.option.actionNotice.visibility = View.GONE
            }
        }

        // A closed site replaces the earlier controls with a closed notice. An outstanding
        // balance, handled after this, replaces that notice text again.
        if (option.site.isOpen == false) {
            optionLayout.option.parkButton.visibility = View.GONE
            optionLayout.option.actionNotice.visibility = View.VISIBLE
            optionLayout.option.actionNotice.text = context.getString(R.string.site_is_closed)
            optionLayout.option.accessButtonWrapper.visibility = View.GONE
            optionLayout.option.accessButtonLine.visibility = View.GONE
        }

        if (outstandingBalance) {
            optionLayout.option.payButton.visibility = View.VISIBLE
            optionLayout.option.actionNotice.visibility = View.VISIBLE
            // The total unpaid is formatted with the user's country code and shown in bold between
            // the two localised strings.
            val balance = Money.format(CacheRepository.APP.CURRENT_USER?.unpaidPaymentSummary?.totalUnpaid, CacheRepository.APP.CURRENT_USER?.countryCode)
            optionLayout.option.actionNotice.text =
                HtmlCompat.fromHtml(context.getString(R.string.pay_your_outstanding_balance) + " (<b>$balance</b>) " + context.getString(
                    R.string.access_car_park), HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
    }

    /**
     * Navigation chooses the booking screen. A search flow adds the cached categories, early-bird
     * flag and times, marks the Voyager flow, and tells the listener before the screen starts.
     */
    fun startBooking(option: BottomSheetOption) {
        val calculatedIntent = Navigation.getBookingIntent(option.site)
        val intent = Intent(context, calculatedIntent.intentClass)
        val extras = Bundle()
        extras.putInt("SiteID", option.site.siteID)
        extras.putString("Country", option.site.country ?: "")
        if (calculatedIntent.isSearching) {
            extras.putStringArray(
                "Categories",
                CacheRepository.SEARCHING.searchCategories
            )
            extras.putBoolean(
                "EarlyBirdChecked",
                CacheRepository.SEARCHING.searchEarlyBirdChecked ?: false
            )
            extras.putString(
                "StartDateTime",
                CacheRepository.SEARCHING.searchStartDateTime
            )
            extras.putString(
                "EndDateTime",
                CacheRepository.SEARCHING.searchEndDateTime
            )
            extras.putString("FlowType", Constants.FLOW_TYPES.VOYAGER)
            extras.putBoolean("SearchRequest", true)
            listener.onBookingButtonClicked()
        }
        intent.putExtras(extras)
        context.startActivity(intent)
    }


    /**
     * Shows the error on the slider and access button and ends the Wi-Fi loop and any gate action.
     * Clearing the loop flag also rebuilds the options through its setter. Two seconds later it
     * restores the idle look, blue for sessionless access and green otherwise, and re-enables gate
     * popups.
     */
    fun showSomethingWentWrong() {
        continueWifiLoop = false
        interactionInProgress = false
        siteIdToGatedParkingSlider[gatedSiteIdShowing]?.setText(context.getString(R.string.oops_something_went_wrong))
        siteIdToGatedParkingSlider[gatedSiteIdShowing]?.setSliderIcon(R.drawable.ic_streamline_icon_close)
        siteIdToGatedParkingSlider[gatedSiteIdShowing]?.outerColor = ContextCompat.getColor(context, R.color.colorLightDanger)
        siteIdToGatedParkingSlider[gatedSiteIdShowing]?.iconColor = ContextCompat.getColor(context, R.color.colorDanger)
        siteIdToGatedParkingSlider[gatedSiteIdShowing]?.textColor = ContextCompat.getColor(context, R.color.colorBlack)
        selectedOption?.actionNotice?.text = context.getString(R.string.something_went_wrong)
        selectedOption?.openButton?.accessIcon?.setColorFilter(ContextCompat.getColor(context, R.color.colorDanger), PorterDuff.Mode.SRC_ATOP)
        selectedOption?.openButton?.accessIcon?.setImageResource(R.drawable.ic_streamline_icon_close)
        timeoutTimer?.cancel()
        // Show the error briefly, then restore the slider and access button to their idle state
        MainScope().launch {
            delay(2000)
            canShowMoveCloser = true
            val hasSessionlessAccess = getSessionlessAccess(currentBLEAddress, gatedSiteIdShowing)
            siteIdToGatedParkingSlider[gatedSiteIdShowing]?.setCompleted(completed = false, withAnimation = true)
            siteIdToGatedParkingSlider[gatedSiteIdShowing]?.setSliderIcon(R.drawable.ic_streamline_icon_car_retro_2)
            siteIdToGatedParkingSlider[gatedSiteIdShowing]?.outerColor = ContextCompat.getColor(context, R.color.colorLightGrey)
            siteIdToGatedParkingSlider[gatedSiteIdShowing]?.textColor = ContextCompat.getColor(context, R.color.colorBlack)
            siteIdToGatedParkingSlider[gatedSiteIdShowing]?.iconColor = ContextCompat.getColor(context, if (hasSessionlessAccess) R.color.colorInfo else R.color.colorSuccess)
            selectedOption?.openButton?.accessIcon?.setColorFilter(ContextCompat.getColor(context, R.color.colorInfo), PorterDuff.Mode.SRC_ATOP)
            selectedOption?.openButton?.accessIcon?.setImageResource(R.drawable.ic_streamline_icon_lock_6)
            selectedOption?.actionNotice?.text = context.getString(R.string.press_to_open)
        }
    }

    /**
     * Opens the session screen for the gated site, or its special instructions first when the site
     * has them and the feature allows. Both coordinate pairs carry the device's location.
     * REORDER_TO_FRONT brings an existing instance forward. It returns quietly when the site is
     * not saved, and the promotion check on the main thread decides how the intent is used.
     */
    private fun checkPromotionsThenGotoSession() {
        val site: SiteInfo = SharedPrefsService.getSite(interactingSiteId) ?: return
        val hasSpecialInstructionsViewAccess: Boolean = CacheRepository.APP.PROFILE.hasFeature(
            AppFeature.SPECIAL_INSTRUCTIONS)
        val specialInstructionAvailable = !site.instructions.isNullOrEmpty()
        val sessionIntent = when {
            specialInstructionAvailable && hasSpecialInstructionsViewAccess -> Intent(context, SpecialInstructionsActivity::class.java)
            else -> Intent(context, SessionActivity::class.java)
        }
        val extras = Bundle()
        extras.putDouble("Latitude", currentLocation!!.latitude)
        extras.putDouble("Longitude", currentLocation!!.longitude)
        extras.putDouble("CurrentLatitude", currentLocation!!.latitude)
        extras.putDouble("CurrentLongitude", currentLocation!!.longitude)
        extras.putFloat("Accuracy", currentLocation!!.accuracy)
        extras.putInt("SiteID", interactingSiteId)
        extras.putBoolean("Gated", true)
        extras.putString("Title", context.getString(R.string.current_parking_details))
        extras.putString("Mode", "CurrentSession")
        sessionIntent.putExtras(extras)
        sessionIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        MainScope().launch {
            checkPromotionsThenGotoSession(site, sessionIntent)
        }
    }

    /**
     * Moves to the main thread for the suspending version, which takes the site before the intent.
     */
    fun showSavedPromotionsDialog(promotions: List<GetPromotionsForSiteQuery.GetPromotionsForSite?>, intent: Intent, location: SiteInfo) {
        MainScope().launch {
            showSavedPromotionsDialog(promotions, location, intent)
        }
    }

    /**
     * Keeps the child at index 0 and removes the rest. The map count is zeroed but the hint is not
     * refreshed.
     */
    fun removeAllOptionsAfterFirst() {
        mapOptionsCount = 0
        if (bottomSheet?.bottomSheetOptions?.childCount != 0) { bottomSheet?.bottomSheetOptions?.removeViews(1, bottomSheet!!.bottomSheetOptions!!.childCount - 1) }
    }

    // Cycles the access icon through the Wi-Fi frames for as long as the loop is active
    suspend fun startWifiLoopForAccessButton() {
        // Each step checks the flag again, so clearing it stops the animation within one 500 ms
        // frame. A full cycle of four frames takes two seconds and then recurses.
        if (continueWifiLoop) { siteIdToGatedAccessButton[gatedSiteIdShowing]?.accessIcon?.setColorFilter(ContextCompat.getColor(context, R.color.colorLightGrey), PorterDuff.Mode.SRC_ATOP) }
        if (continueWifiLoop) { siteIdToGatedAccessButton[gatedSiteIdShowing]?.accessIcon?.setImageResource(R.drawable.ic_streamline_icon_wifi_1) }
        if (continueWifiLoop) { delay(500) }
        if (continueWifiLoop) { siteIdToGatedAccessButton[gatedSiteIdShowing]?.accessIcon?.setImageResource(R.drawable.ic_streamline_icon_wifi_2) }
        if (continueWifiLoop) { delay(500) }
        if (continueWifiLoop) { siteIdToGatedAccessButton[gatedSiteIdShowing]?.accessIcon?.setImageResource(R.drawable.ic_streamline_icon_wifi_3) }
        if (continueWifiLoop) { delay(500) }
        if (continueWifiLoop) { siteIdToGatedAccessButton[gatedSiteIdShowing]?.accessIcon?.setImageResource(R.drawable.ic_streamline_icon_wifi_4) }
        if (continueWifiLoop) { delay(500) }
        if (continueWifiLoop) { startWifiLoopForAccessButton() }
    }

    /**
     * Same pattern for the slider: it sets gate-opening text and a blue icon, then cycles the four
     * Wi-Fi icons every 500 ms until continueWifiLoop is cleared.
     */
    internal suspend fun startWifiLoop() {

        if (continueWifiLoop) siteIdToGatedParkingSlider[gatedSiteIdShowing]?.text = context.getString(R.string.gate_opening)

        if (continueWifiLoop) siteIdToGatedParkingSlider[gatedSiteIdShowing]?.setIconColor(
            ContextCompat.getColor(
                context,
                R.color.colorInfo
            )
        )

        if (continueWifiLoop) siteIdToGatedParkingSlider[gatedSiteIdShowing]?.setSliderIcon(R.drawable.ic_streamline_icon_wifi_1)
        if (continueWifiLoop) delay(500)
        if (continueWifiLoop) siteIdToGatedParkingSlider[gatedSiteIdShowing]?.setSliderIcon(R.drawable.ic_streamline_icon_wifi_2)
        if (continueWifiLoop) delay(500)
        if (continueWifiLoop) siteIdToGatedParkingSlider[gatedSiteIdShowing]?.setSliderIcon(R.drawable.ic_streamline_icon_wifi_3)
        if (continueWifiLoop) delay(500)
        if (continueWifiLoop) siteIdToGatedParkingSlider[gatedSiteIdShowing]?.setSliderIcon(R.drawable.ic_streamline_icon_wifi_4)
        if (continueWifiLoop) delay(500)
        if (!continueWifiLoop) return

        startWifiLoop()
    }

    /**
     * Greys and locks the shown slider with please-move-closer text. It is skipped while popups
     * are blocked, so an opening in progress keeps its animation.
     */
    private fun markOptionAsNotFound() {
        MainScope().launch {

            if (canShowMoveCloser) {
                siteIdToGatedParkingSlider[gatedSiteIdShowing]?.setIconColor(
                    ContextCompat.getColor(
                        getContext(),
                        R.color.colorDefault
                    )
                )
                siteIdToGatedParkingSlider[gatedSiteIdShowing]?.text = getContext().getString(R.string.please_move_closer)
                siteIdToGatedParkingSlider[gatedSiteIdShowing]?.isLocked = true
            }
        }
    }

    /**
     * Claimable gated sites always show, and other gated sites never do; they appear only through
     * showGate. Non-gated sites show only with lease or casual parking and within 10 units of
     * metres divided by DistanceConversion.Kilometer. If that divisor is 1000, a site 12,000 m
     * away is hidden and one 8,000 m away is shown.
     */
    private fun shouldNotShowSiteInBottomSheet(site: SiteInfo): Boolean {



        if (site.isGated() && site.isClaimable()) return false
        if(!site.isGated() && (site.hasLeaseParking || site.hasCasualParking)) {
            val location: Location = Location("siteLoc")
            location.latitude = site.latitude
            location.longitude = site.longitude
            return currentLocation.distanceTo(location)/Constants.DistanceConversion.Kilometer > 10
        }

        return true

    }

    /**
     * Clears every option view and zeroes the map count. The hint text is left for the caller to
     * refresh.
     */
    internal fun removeAllOptions() {
        mapOptionsCount = 0
        if (bottomSheet?.bottomSheetOptions?.childCount != 0) bottomSheet?.bottomSheetOptions?.removeAllViews()
    }

    /**
     * Empties the list and shows the loading text; updateBottomSheetOptions clears searchLoading
     * when results are rendered.
     */
    fun startSearchLoading() {
        searchLoading = true

        // Reset the options view
        mapOptionsCount = 0
        if (bottomSheet?.bottomSheetOptions?.childCount != 0) bottomSheet?.bottomSheetOptions?.removeAllViews()

        updateOptionsNearbyCount()
    }

    /**
     * Returns early if attachTo has not yet set up the behaviour. Otherwise it collapses the sheet
     * to the hint and handle only.
     */
    private fun collapseToHandleHeight() {
        if (!::bottomSheetBehavior.isInitialized) return
        bottomSheetBehavior.apply {
            peekHeight = handleHeight()
            collapse()
        }
    }

    /**
     * Reads the lateinit behaviour, so it throws if attachTo has not run.
     */
    fun collapse() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    private fun expand() {
        setBottomSheetPeekHeight()
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Hint plus handle plus 50 dp of padding. With a session it becomes the session card plus 30
     * dp, and 40 dp more while a gate is shown. Example at density 1: a 20 px hint and 10 px
     * handle give 80 px. Heights are 0 until the views are laid out.
     */
    private fun handleHeight(): Int {
        var handleHeight = bottomSheet?.handleHint?.height!! + 30.toPx() +
                bottomSheet?.bottomSheetHandle?.height!! +
                10.toPx() +
                10.toPx()

        if (hasCurrentSession) {
            handleHeight = bottomSheet?.currentSession?.height!! + 30.toPx()

            if (gatedOptionsCount > 0) handleHeight += 40.toPx()
        }

        return handleHeight
    }

    /**
     * Does nothing with an empty list; otherwise the peek shows exactly the first option plus the
     * header.
     */
    private fun setBottomSheetPeekHeight() {
        if ((bottomSheet?.bottomSheetOptions?.childCount ?: 0) == 0) return

        bottomSheetBehavior.peekHeight =
            getBottomSheetPeekHeightForOption(bottomSheet?.bottomSheetOptions!!.children.first())
    }

    /**
     * The first option's height plus the same 50 dp of header space as handleHeight, plus the
     * session card and 30 dp while a session is open.
     */
    private fun getBottomSheetPeekHeightForOption(view: View): Int {
        val optionHeight = view.height

        var peekHeight =
            optionHeight + (bottomSheet?.handleHint?.height ?: 0) + 30.toPx() + (bottomSheet?.bottomSheetHandle?.height ?: 0) + 10.toPx() + 10.toPx()

        if (hasCurrentSession) peekHeight =
            peekHeight + (bottomSheet?.currentSession?.height ?: 0) + 30.toPx()

        return peekHeight
    }

    /**
     * Skipped during the one-second success state or when the shown site has no slider. An
     * unavailable interaction greys the slider; anything else unlocks it with slide-to-open text
     * and the access colour.
     */
    private fun updateOptionAvailability(
        interaction: DeviceInteraction,
        hasSessionlessAccess: Boolean,
        sessionHasStartedAtThisSite: Boolean
    ) {
        MainScope().launch {
            if (!showingCompletedState && siteIdToGatedParkingSlider[gatedSiteIdShowing] != null) {
                if (interaction.method == DeviceInteractionMethod.UNAVAILABLE) markOptionAsNotFound()
                else {
                    siteIdToGatedParkingSlider[gatedSiteIdShowing]?.text =
                        getContext().getString(R.string.slide_to_open_gate)
                    siteIdToGatedParkingSlider[gatedSiteIdShowing]?.isLocked = false
                    siteIdToGatedParkingSlider[gatedSiteIdShowing]?.setIconColor(
                        getGatedIconColour(
                            hasSessionlessAccess,
                            sessionHasStartedAtThisSite
                        )
                    )
                }
            }
        }
    }

    /**
     * Returns on an empty list, because removeViewAt(0) on an empty ViewGroup would throw.
     */
    private fun removeFirstOption() {
        if (bottomSheet?.bottomSheetOptions?.childCount == 0) return

        bottomSheet?.bottomSheetOptions?.removeViewAt(0)
    }


    /**
     * Hides the sheet, but only when it was not dismissed and is not expanded or moving. The hide
     * callback then collapses it back to handle height.
     */
    private fun collapseBottomSheet() {
        if (!userDismissedBottomSheet
            && bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED
            && bottomSheetBehavior.state != BottomSheetBehavior.STATE_DRAGGING
            && bottomSheetBehavior.state != BottomSheetBehavior.STATE_SETTLING) {
            this.setBottomSheetPeekHeight()
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * With Voyager, the saved default vehicle wins over the selected plate. Otherwise the order is
     * the selected plate, the default plate, then the first saved plate's text, and an empty
     * string when none exists.
     */
    private fun getNumberplate(): String {
        var numberPlate = Facts.SELECTED_NUMBERPLATE
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)) {
            return SharedPrefsService.getDefaultVehicle() ?: numberPlate ?: ""
        }
        if (numberPlate.isNullOrEmpty()) numberPlate =
            SharedPrefsService.getDefaultNumberplate()

        if (numberPlate.isEmpty()) {
            val numberPlates = SharedPrefsService.getNumberplates()
            if (!numberPlates.isNullOrEmpty()) {
                numberPlate = if (numberPlates[0]?.numberplate != null) numberPlates[0]?.numberplate!!
                else ""
            }
        }
        return numberPlate
    }

    /**
     * Reloads the user on IO and saves it. If a session start is pending and a default payment
     * method now exists, the start is retried with the current interaction. Then the listener is
     * told, the dismissed flag clears and the options reload, which redraws the payment-dependent
     * buttons.
     */
    private fun refreshCurrentUser() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val currentUserResponse = AppRepository.getCurrentUser()
                CacheRepository.APP.CURRENT_USER =
                    currentUserResponse.data!!.getCurrentUser?.fragments?.currentUser
                SharedPrefsService.saveCurrentUser(CacheRepository.APP.CURRENT_USER)

                if (CacheRepository.APP.CURRENT_USER?.defaultPaymentOption != null
                    && Facts.STARTING_SESSION) {
                    startParkingSession(currentInteraction!!)
                }
            }
            catch (ex: Exception) {
                listener.onError(ex)
                return@launch
            }

            try {
                listener.onCurrentUserRefreshed()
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

    /**
     * Builds the candidate options. With Voyager and a search pin, only sites in secureSiteIds are
     * used, and none at all when that list is empty. Otherwise zone sites come first, each once,
     * then nearby map sites not already taken from zones, with saved copies preferred over map
     * copies.
     */
    private fun getBottomSheetOptionsFromMapLocations(): MutableList<BottomSheetOption> {
        val options = mutableListOf<BottomSheetOption>()
        if (CacheRepository.SITE.MAP_LOCATIONS_NEARBY == null) return options
        siteExistsInZones = mutableMapOf()
        val mapLocations = CacheRepository.SITE.MAP_LOCATIONS_NEARBY ?: listOf()
        
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION) && searchPinPlaced) {
            if (secureSiteIds.isNotEmpty()) {
                mapLocations.forEach { mapLocation ->
                    mapLocation?.fragments?.siteInfo?.let {
                        if (secureSiteIds.contains(it.siteID)) {
                            val site = SharedPrefsService.getSite(it.siteID) ?: it
                            // siteExistsInZones was just reset, so every matching entry is added;
                            // updateBottomSheetOptions drops duplicates by site ID.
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
            mapLocation?.fragments?.siteInfo?.let { siteInfo ->
                val site = SharedPrefsService.getSite(siteInfo.siteID) ?: siteInfo
                if (!shouldNotShowSiteInBottomSheet(site)) {
                    if (siteExistsInZones[site.siteID] != true) options.add(site.toBottomSheetOption(currentLocation))
                }
            }
        }

        return options
    }

    /**
     * White fill with 40-unit rounded top corners and elevation 8, so the card reads as a sheet
     * over the map.
     */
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

    /**
     * Matches by case-insensitive substring. A tokenisation error gets an empty title, a
     * card-limit error gets the localised max-card text, and anything else gets a generic message.
     */
    private fun handleErrorCode(errorCode: String) {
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
     * SDK errors are ignored here and reach neither the listener nor the log.
     */
    override fun onError(exception: Exception) {

    }

    /**
     * Manager status changes are ignored; scanning state is not reflected in the UI.
     */
    override fun onStatusChange(status: DalmedexManagerStatus) {

    }

    /**
     * Discovered device IDs are ignored; only validated beacons and interactions drive the UI.
     */
    override fun onDevicesDiscovered(bluetoothDeviceIds: List<String>) {

    }

    /**
     * A missing pre-auth command changes nothing in the UI.
     */
    override fun onNoValidPreAuthCommandAvailable(siteId: String, beaconId: String) {

    }

    // endregion
}
