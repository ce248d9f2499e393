/*
 * Drives the map screen: it loads nearby sites into a clustered map layer, follows the device
 * location, handles address and car park searches, and shows one status banner at a time above the
 * map. Each possible banner lives in its own nullable slot; checks such as balance, payment
 * method, network, Bluetooth and app version fill or clear their slot, and refreshBanner renders
 * the first non-null slot in a fixed priority order. Site data flows from ParkingOptionsService
 * callbacks into upsertMapPins, which merges it into CacheRepository.SITE.MAP_LOCATIONS_NEARBY;
 * buildMapPins then turns that cache into features and drawMapPins pushes them to the "map-pins"
 * source. A latitude and longitude of 0.0 in currentLocation marks the position as unknown, and
 * several paths fall back to the camera centre until a real position arrives. onCreateView builds
 * the map and the static controls, while onResume rebuilds the parking options service and reruns
 * the data loads and banner checks.
 */
package com.dalmedex.core.activities.ui.park

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.maps.android.SphericalUtil
import com.dalmedex.core.activities.PlatesActivity
import com.dalmedex.core.activities.PaymentMethodsActivity
import com.dalmedex.core.activities.VehiclesActivity
import com.dalmedex.core.databinding.FragmentParkBinding
import com.dalmedex.core.databinding.LayoutHomeOverlayActionButtonBinding
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetAppLoadDataQuery
import com.dalmedex.core.graphql.queries.GetMapLocationsNearbyQuery
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.helpers.GeofenceHelper
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.helpers.Navigation
import com.dalmedex.core.helpers.Permissions
import com.dalmedex.core.helpers.extensions.makeStatusBarTransparent
import com.dalmedex.core.helpers.extensions.makeStatusBarVisible
import com.dalmedex.core.helpers.extensions.saveToCache
import com.dalmedex.core.helpers.extensions.toFeature
import com.dalmedex.core.helpers.extensions.toLocation
import com.dalmedex.core.helpers.extensions.toPoint
import com.dalmedex.core.models.domain.LocationItem
import com.dalmedex.core.repository.AppRepository
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.NumberplateRepository
import com.dalmedex.core.repository.SiteRepository
import com.dalmedex.core.repository.VehicleRepository
import com.dalmedex.core.services.notification.createChannel
import com.dalmedex.core.services.parks.ParkingOptionsService
import com.dalmedex.core.services.parks.ParkingOptionsServiceListener
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import com.dalmedex.core.types.AppSetting
import com.dalmedex.core.types.BannerType
import com.dalmedex.core.ui.MaterialBannerBuilder
import com.dalmedex.sdk.managers.DalmedexManager
import com.dalmedex.sdk.models.DeviceGroup
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.generated.symbolLayer
import com.mapbox.maps.extension.style.layers.getLayerAs
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import com.mapbox.maps.extension.style.style
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.easeTo
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.createPointAnnotationManager
import com.mapbox.maps.plugin.gestures.OnMapClickListener
import com.mapbox.maps.plugin.gestures.OnMoveListener
import com.mapbox.maps.plugin.gestures.addOnMapClickListener
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorPositionChangedListener
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.maps.plugin.scalebar.scalebar
import net.swiftzer.semver.SemVer
import pub.devrel.easypermissions.EasyPermissions
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.Timer
import kotlin.concurrent.schedule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Acts as its own map click listener and as the listener for ParkingOptionsService callbacks,
 * which arrive through the overrides near the end of the class.
 */
class ParkFragment : Fragment(), OnMapClickListener, ParkingOptionsServiceListener {
    private val tag = "ParkFragment"
    /**
     * Banner slots. Each is null when its condition does not apply, and refreshBanner shows only
     * the highest-priority non-null one, so setting a slot without calling refreshBanner leaves
     * the screen unchanged until the next refresh.
     */
    private var testLoggingBanner: MaterialBannerBuilder? = null
    private var networkConnectivityBanner: MaterialBannerBuilder? = null
    private var globalMessageBanner: MaterialBannerBuilder? = null
    private var errorBanner: MaterialBannerBuilder? = null
    /**
     * Written by both setupAppConfigGlobalMessage and setGlobalMessageBanner, so whichever runs
     * last owns the slot; its remove callback resets it to null.
     */
    internal var messageBanner: MaterialBannerBuilder? = null
    private var outstandingBalanceBanner: MaterialBannerBuilder? = null
    private var locationServicesBanner: MaterialBannerBuilder? = null
    private var recommendedAppVersionBanner: MaterialBannerBuilder? = null
    private var newAppVersionBanner: MaterialBannerBuilder? = null
    private var paymentMethodBanner: MaterialBannerBuilder? = null
    private var bluetoothBanner: MaterialBannerBuilder? = null
    private var numberplateBanner: MaterialBannerBuilder? = null
    private var vehicleBanner: MaterialBannerBuilder? = null
    /**
     * Set once either version banner is removed; checkAppVersion then stops rebuilding both
     * banners for the life of this fragment instance.
     */
    private var appVersionDismissed = false
    private var linkAccountBanner: MaterialBannerBuilder? = null
    /**
     * Registered in onCreateView through loadBluetoothReceiver and unregistered in onDestroyView.
     */
    private var bluetoothReceiver: BroadcastReceiver? = null

    /**
     * Installs a thread policy built with permitAll on the calling thread, so StrictMode reports
     * no thread violations there afterwards.
     */
    private fun setStrictPolicy() {
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)
    }

    /**
     * Assigned in setupMapboxMap from the map view and null until then, so every map call here
     * goes through a safe call.
     */
    private var mapboxMap: MapboxMap? = null
    /**
     * Non-null only between onCreateView and onDestroyView; the public binding getter exposes it
     * read-only, and calls made outside that window become no-ops through the safe calls.
     */
    internal var _binding: FragmentParkBinding? = null
    /**
     * Starts at latitude and longitude 0.0, which initLocationIfStale and loadMapPins treat as a
     * position that is not yet known.
     */
    private var currentLocation = Location("parkapp")
    /**
     * Zoom used for every animated recentre; the initial camera set in setupMapboxMap uses 14.0
     * instead.
     */
    private var zoomLevel: Double = 15.0
    /**
     * While the filter panel is open, showMapLoading and hideMapLoading return early so the
     * loading and compass buttons stay hidden behind it.
     */
    private var filterIsShowing: Boolean = false
    private var mapIsLoading: Boolean = false
    /**
     * Keyed by site ID. buildMapPins sets entries to true, and upsertMapPins reads them to mark
     * sites in a fresh response that have already been drawn.
     */
    private var siteIdToExists = mutableMapOf<Int, Boolean>()
    private var siteIdToSiteOpen = mutableMapOf<Int, Boolean>()
    /**
     * The features last pushed to the map source. buildMapPins replaces this list from a
     * background thread and drawMapPins reads it on the main thread.
     */
    private var features: List<Feature> = mutableListOf()
    /**
     * Both lateinit values are assigned only in setup2FA when the two-factor feature is on;
     * monitorGeofence is reached only under the same feature check in buildMapPins.
     */
    private lateinit var geofencingClient: GeofencingClient
    private lateinit var geofenceHelper: GeofenceHelper
    /**
     * Site IDs already handed to monitorGeofence, so each site is registered at most once per
     * fragment instance.
     */
    private val monitoringGeofences = mutableListOf<Int>()
    private val siteIdToSiteInfo: MutableMap<Int, SiteInfo> = mutableMapOf()
    /**
     * Set by initLocationComponent so that the next indicator position recentres the camera and
     * reloads pins once, after which the listener clears it.
     */
    private var reinitLocationComponent = false
    /**
     * Label text of each checked filter checkbox, passed to the secure car park search in
     * handleAddressSearch.
     */
    var filterActiveList: MutableList<String> = mutableListOf()
    /**
     * Map centre at the last debounced pin reload; onMoveEnd measures against it to decide whether
     * a new load is needed.
     */
    var lastMapLocationBound: Point? = null
    /**
     * Drops buildMapPins calls while a build is in flight; drawMapPins clears it after pushing the
     * features.
     */
    private var buildingMapPins = false
    private var loadingOverlay: View? = null
    private var openedFromHome = false
    /**
     * Blocks repeated location-code searches from a burst of touch events on the overlay input;
     * onResume resets it.
     */
    private var searching = false
    private var wasDisconnected = false
    private var searchedLocation: LocationItem? = null
    private var searchPinPointAnnotation: PointAnnotation? = null
    /**
     * Recreated for each placed pin, because removeSearchPin removes the whole manager from the
     * map rather than just the annotation.
     */
    private lateinit var searchPinAnnotationManager: PointAnnotationManager
    private var searchPinPlaced: Boolean = false
    /**
     * These search parameters are copied from CacheRepository.SEARCHING in handleAddressSearch
     * only when the integration flag is on.
     */
    private var searchStartDateTime: String? = null
    private var searchEndDateTime: String? = null
    private var searchCategories: Array<String>? = null
    private var searchEarlyBirdChecked: Boolean? = null
    private var searchLeaveNextDayChecked: Boolean? = null
    private var isMultiDay: Boolean? = null
    var parkingOptionsService: ParkingOptionsService? = null
    /**
     * Read from the profile in onCreateView before any setup that branches on it.
     */
    private var hasVoyagerIntegration = false
    /**
     * Debounce timer for onMoveEnd. It is replaced rather than reused because a cancelled
     * java.util.Timer cannot schedule new tasks.
     */
    private var timer = Timer()

    /**
     * Polls every 500 ms until currentLocation has a non-zero position. The first camera centre
     * that is non-zero on both axes is copied in, sent to the service and used to load app data,
     * and then the loop ends. The coroutine is bound to lifecycleScope, so it stops when the
     * fragment is destroyed.
     */
    private fun initLocationIfStale() {
        lifecycleScope.launch {
            while (currentLocation.latitude == 0.0 && currentLocation.longitude == 0.0) {
                val map = mapboxMap
                val center = map?.cameraState?.center
                // A centre of exactly 0.0 on either axis counts as not yet positioned, so the
                // untouched default camera is never taken as a location.
                if (map != null && center != null && center.latitude() != 0.0 && center.longitude() != 0.0) {
                    currentLocation.latitude = center.latitude()
                    currentLocation.longitude = center.longitude()
                    parkingOptionsService?.updateLocation(currentLocation)
                    loadAppData()
                    break
                }
                delay(500)
            }
        }
    }

    private fun checkPaymentMethod() {
        // When the fragment is detached the method returns without touching the slot, so any
        // earlier banner stays in place.
        val activity = context ?: return

        // The banner appears when the cached user has no default payment option; a null user also
        // counts as missing. Its action opens PaymentMethodsActivity.
        paymentMethodBanner =
            if (CacheRepository.APP.CURRENT_USER?.defaultPaymentOption == null) {
                MaterialBannerBuilder(activity)
                    .setType(BannerType.Info)
                    .setAction(getString(com.dalmedex.core.R.string.add)) {
                        startActivity(Intent(activity, PaymentMethodsActivity::class.java))
                    }
                    .setMessage(HtmlCompat.fromHtml("A payment method is required <br />to access paid parking", 0))
            } else {
                null
            }
    }

    /**
     * Sums totalPayments over the unpaid summaries, counting null entries or counts as 0, and
     * reports whether the sum is above zero. For entries with 2 and 0 payments the sum is 2, so
     * there is a balance; a null user or summary list yields false.
     */
    private fun hasOutStandingBalance() =
        (CacheRepository.APP.CURRENT_USER?.unpaidPaymentSummaryV2?.fold(0) { acc: Int, curr ->
            acc + (curr?.totalPayments ?: 0)
        } ?: 0) > 0

    private fun checkOutstandingBalance() {
        val c = context ?: return

        // Sum of totalUnpaid over all summaries; for example 12.5 and 7.5 give 20.0. It is null
        // when the summary list is absent.
        val owingTotal =
            (
                CacheRepository.APP.CURRENT_USER?.unpaidPaymentSummaryV2
                    ?.fold(0.0) { acc: Double, curr ->
                        acc + (curr?.totalUnpaid ?: 0.0)
                    }
                )

        outstandingBalanceBanner =
            if (hasOutStandingBalance()) {
                // An absent or empty summary list leaves the amount blank. Otherwise the total is
                // formatted with the country and currency of the first summary only, whatever the
                // other entries carry.
                val owingFormatted =
                    if (
                        CacheRepository.APP.CURRENT_USER?.unpaidPaymentSummaryV2 == null ||
                        CacheRepository.APP.CURRENT_USER?.unpaidPaymentSummaryV2?.isEmpty() == true
                    ) {
                        ""
                    } else {
                        Money.format(
                            owingTotal,
                            CacheRepository.APP.CURRENT_USER?.unpaidPaymentSummaryV2?.first()?.countryCode,
                            currencyCode =
                            CacheRepository.APP.CURRENT_USER?.unpaidPaymentSummaryV2?.first()?.currency,
                        )
                    }

                // The formatted amount is wrapped in bold tags and the whole string is parsed as
                // HTML.
                val message = HtmlCompat.fromHtml(
                    getString(com.dalmedex.core.R.string.outstanding_balance) +
                        " <b>$owingFormatted</b>",
                    0
                )

                MaterialBannerBuilder(c)
                    .setType(BannerType.Error)
                    .setAction(getString(com.dalmedex.core.R.string.pay)) {
                        startActivity(Intent(c, PaymentMethodsActivity::class.java))
                    }
                    .setMessage(message)
            } else {
                null
            }
    }

    /**
     * Runs the balance and payment checks twice: first from the cached user so banners appear at
     * once, then again after the server response has replaced the cached user.
     */
    private fun loadAppData() {
        lifecycleScope.launch {
            checkOutstandingBalance()
            checkPaymentMethod()
            refreshBanner()

            try {
                // Copies the service's last known location. If the service or its location is
                // null, the non-null assertion throws, and the catch below turns that into the
                // connection error banner.
                currentLocation.latitude = ParkingOptionsService.instance()?.currentLocation?.latitude!!
                currentLocation.longitude = ParkingOptionsService.instance()?.currentLocation?.longitude!!

                val response = AppRepository.getAppLoadData(currentLocation)

                // A successful load clears the connection error banner.
                clearGlobalException()

                // GraphQL errors are only logged; the data is still read below.
                response.errors?.forEach {
                    Log.d(tag, it.message)
                }

                // A null data payload throws here and is handled by the catch in the same way as a
                // network failure.
                val data = response.data!!
                // Each result goes to the in-memory cache first and is then written to shared
                // preferences.
                CacheRepository.APP.ASSIGNED_ACCESS_GROUP_IDS = data.getAssignedAccessGroupIDs?.filterNotNull()
                CacheRepository.APP.ZONES_NEAR_COORDINATES = data.getZonesNearCoordinates?.filterNotNull()
                CacheRepository.APP.CURRENT_USER =
                    data.getCurrentUser?.fragments?.currentUser

                SharedPrefsService.saveAssignedAccessGroupIDs(CacheRepository.APP.ASSIGNED_ACCESS_GROUP_IDS)
                SharedPrefsService.saveZonesNearCoordinates(CacheRepository.APP.ZONES_NEAR_COORDINATES)
                SharedPrefsService.saveCurrentUser(CacheRepository.APP.CURRENT_USER)

                checkOutstandingBalance()
                checkPaymentMethod()
                refreshBanner()
            } catch (e: Exception) {
                Log.d(tag, "Failed to load app data", e)
                // catchGlobalException only fills the slot, so the error becomes visible at the
                // next refreshBanner call.
                catchGlobalException()
            }
        }
    }

    /**
     * Sets the connection error banner, which shows ahead of the global messages. It does not
     * refresh the banner area itself.
     */
    private fun catchGlobalException() {
        val activity = context ?: return

        errorBanner = MaterialBannerBuilder(activity)
            .setType(BannerType.Error)
            .setMessage(getString(com.dalmedex.core.R.string.unable_to_connect))
    }

    private fun loadPlates() {
        // Returns before launching when detached, because the banner needs a context.
        val activity = context ?: return

        lifecycleScope.launch {
            try {
                val response = NumberplateRepository.getNumberplates()

                clearGlobalException()

                response.errors?.forEach {
                    Log.d(tag, it.message)
                }

                // Throws when data is null, which the catch reports as a connection error.
                val data = response.data!!

                // The plate list is saved before the banner decision, so it is stored even when it
                // is empty.
                SharedPrefsService.saveNumberplates(data.getNumberplates)

                // An empty plate list sets a banner that opens PlatesActivity; any plates clear
                // it. The slot is shown at the next refreshBanner.
                numberplateBanner = if (data.getNumberplates.isEmpty()) {
                    MaterialBannerBuilder(activity)
                        .setType(BannerType.Info)
                        .setAction(getString(com.dalmedex.core.R.string.add)) {
                            startActivity(Intent(activity, PlatesActivity::class.java))
                        }
                        .setMessage(HtmlCompat.fromHtml("A plate is required <br />to access parking", 0))
                } else {
                    null
                }
            } catch (e: Exception) {
                Log.d(tag, "Failed to load number plates", e)
                catchGlobalException()
            }
        }
    }

    private fun loadVehicles() {
        val activity = context ?: return

        lifecycleScope.launch {
            try {
                val response = VehicleRepository.getVehiclesForUser()

                response.errors?.forEach {
                    Log.d(tag, it.message)
                }

                // Saves whatever list came back, including null when there is no data.
                SharedPrefsService.saveVehicles(response.data?.getVehiclesForUser)

                // Only a present and empty list sets the banner; a null list clears it.
                vehicleBanner = if (response.data?.getVehiclesForUser?.isEmpty() == true) {
                    MaterialBannerBuilder(activity)
                        .setType(BannerType.Info)
                        .setAction(getString(com.dalmedex.core.R.string.add)) {
                            startActivity(Intent(activity, VehiclesActivity::class.java))
                        }
                        .setMessage(HtmlCompat.fromHtml("A vehicle is required <br />to access parking", 0))
                } else {
                    null
                }
            } catch (e: Exception) {
                // Failures here are only logged and do not set the connection error banner, unlike
                // loadPlates.
                Log.d(tag, "Failed to fetch vehicles", e)
            }
        }
    }

    /**
     * Clears the site ID list on the manager's config, but only when a config exists.
     */
    private fun resetActivityStates() {
        if (DalmedexManager.getInstance().config != null) {
            DalmedexManager.getInstance().config.siteIds = emptyList()
        }
    }

    /**
     * Replays a location search cached by the search screen: it copies the cached parameters,
     * optionally narrows the service to secure car parks, drops a pin at the searched point, stops
     * camera tracking, eases there and loads pins around it. Any exception along the way is only
     * logged.
     */
    private suspend fun handleAddressSearch() {
        val c = context ?: return
        val markerIcon =
            ContextCompat.getDrawable(c, com.dalmedex.core.R.drawable.ic_streamline_icon_pin_location_2)?.toBitmap()

        searchedLocation = CacheRepository.SEARCHING.searchLocation

        // The extra parameters are copied only with the integration flag; otherwise the fields
        // keep their earlier values.
        if (hasVoyagerIntegration) {
            searchStartDateTime = CacheRepository.SEARCHING.searchStartDateTime
            searchEndDateTime = CacheRepository.SEARCHING.searchEndDateTime
            searchCategories = CacheRepository.SEARCHING.searchCategories
            searchEarlyBirdChecked = CacheRepository.SEARCHING.searchEarlyBirdChecked
            searchLeaveNextDayChecked = CacheRepository.SEARCHING.searchLeaveNextDayChecked
            isMultiDay = CacheRepository.SEARCHING.searchIsMultiDay
        }

        // With no cached search location nothing further happens, though the parameters above have
        // already been copied.
        if (searchedLocation == null) return

        try {
            parkingOptionsService?.startSearchLoading()

            if (hasVoyagerIntegration) {
                // Asks for secure car parks within 3000 of the searched point, using the chosen
                // categories, the active filters and the start and end times, then limits the
                // service's site list to the returned IDs.
                val response =
                    SiteRepository.getSecureCarParkBySearchParameters(
                        searchedLocation!!.latitude,
                        searchedLocation!!.longitude,
                        3000,
                        searchCategories,
                        listOf(),
                        filterActiveList,
                        searchStartDateTime,
                        searchEndDateTime,
                        isMultiDay
                    )

                val siteIds = response.data?.getSecureCarParkBySearchParameters
                parkingOptionsService?.filterSiteIds(siteIds?.siteIds as MutableList<Int>)
            }

            // Collapses the service's view before the pin is placed.
            parkingOptionsService?.collapse()
            val point = Point.fromLngLat(searchedLocation!!.longitude, searchedLocation!!.latitude)

            // Any previous pin is removed first, so only one search pin is ever on the map.
            if (searchPinPlaced) {
                removeSearchPin()
            }

            searchPinPlaced = true

            val pointAnnotationOptions: PointAnnotationOptions =
                PointAnnotationOptions()
                    .withPoint(point)
                    .withIconImage(markerIcon!!)
                    .withIconAnchor(IconAnchor.BOTTOM)

            // A new annotation manager is created only when the map view has children; otherwise
            // the previous manager is reused.
            if (binding?.mapView != null && binding?.mapView!!.childCount != 0) {
                val annotationApi = binding?.mapView?.annotations
                searchPinAnnotationManager = annotationApi!!.createPointAnnotationManager()
            }

            searchPinPointAnnotation =
                searchPinAnnotationManager.create(pointAnnotationOptions)

            // Stops the location puck from pulling the camera back, so the ease below stays on the
            // pin.
            onCameraTrackingDismissed()

            mapboxMap?.easeTo(
                CameraOptions.Builder()
                    .center(point)
                    .zoom(zoomLevel)
                    .build(),
                MapAnimationOptions.mapAnimationOptions { duration(300) },
            )

            // Loads pins around the searched point rather than around the device position.
            loadMapPins(point.toLocation())

            // The bar is rebuilt only with the integration flag, because only that layout shows
            // the search bar.
            if (hasVoyagerIntegration) {
                buildSecureSearchBar()
            }
        } catch (e: Exception) {
            Log.d(tag, "Failed to fetch car parks by search", e)
        }
    }

    private fun buildSecureSearchBar() {
        if (searchedLocation == null) return

        binding?.layoutMapControls?.searchField?.text = searchedLocation!!.name

        if (searchStartDateTime != null) {
            // The stored start time uses the compact pattern yyyyMMddHHmm; a string in any other
            // form makes parse throw.
            val formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmm")
            val localDateTime = LocalDateTime.parse(searchStartDateTime, formatter)

            binding?.layoutMapControls?.searchVariables?.visibility = View.VISIBLE
            // Shows the day number followed by a short month: the month enum name, such as MARCH,
            // is lowercased, its first letter title-cased and cut to three letters, giving Mar.
            binding?.layoutMapControls?.searchDate?.text =
                "${localDateTime.dayOfMonth} ${localDateTime.month.toString().lowercase()
                    .replaceFirstChar { char ->
                        if (char.isLowerCase()) {
                            char.titlecase(
                                Locale.getDefault()
                            )
                        } else {
                            char.toString()
                        }
                    }.take(3)}"

            // Maps the first category through SECURE_CATEGORY_TO_DISPLAY; a null array gives the
            // key "null", and an empty one makes first throw.
            binding?.layoutMapControls?.searchCategory?.text =
                Constants.MAPPERS.SECURE_CATEGORY_TO_DISPLAY[searchCategories?.first().toString()]
        }

        // Turns the search icon into a clear button that resets the filters and returns to the
        // device location.
        binding?.layoutMapControls?.searchIconButton?.setImageResource(com.dalmedex.core.R.drawable.secure_search_bar_clear_icon)
        binding?.layoutMapControls?.searchIconButton?.setOnClickListener {
            clearFilters()
            navigateToCurrentLocation()
        }
    }

    private fun setup2FA() {
        val c = context ?: return

        // The geofencing client, helper and notification channel are set up only when the profile
        // has the two-factor feature.
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.TWO_FACTOR_AUTH)) {
            geofencingClient = LocationServices.getGeofencingClient(c)
            geofenceHelper = GeofenceHelper(c)
            createChannel(c)
        }
    }

    private fun handleCarParkSearch() {
        // The selected car park is consumed and cleared before navigating, so returning to this
        // screen does not open it again.
        val siteId = CacheRepository.SEARCHING.selectedCarPark ?: return
        CacheRepository.SEARCHING.selectedCarPark = null
        Navigation.selectSiteLocalOrServer(siteId, binding?.root, this, this.currentLocation)
    }

    private fun setupSiteFilters() {
        val context = context ?: return
        // Filters exist only in the integration layout, so nothing is wired without the flag.
        if (!hasVoyagerIntegration) return

        lifecycleScope.launch {
            // The first child of the wrapper is not a filter option
            val wrapper = binding?.layoutMapControls?.filterOptionsWrapper ?: return@launch
            // Each checkbox adds its label to filterActiveList when checked and removes it when
            // unchecked, so the list mirrors the checked boxes by text.
            for (index in 1 until wrapper.childCount) {
                val checkBox = wrapper.getChildAt(index) as? CheckBox ?: continue
                checkBox.setOnCheckedChangeListener { button, isChecked ->
                    val filter = button.text.toString()
                    if (isChecked) {
                        filterActiveList.add(filter)
                    } else {
                        filterActiveList.remove(filter)
                    }
                }
            }
        }
    }

    /**
     * checkAppVersion does not refresh by itself; checkBluetoothEnabled runs last and its refresh
     * also shows any version banner.
     */
    private fun checkAppStates() {
        checkGlobalMessage()
        checkNetworkConnection()
        checkLocationPermissions()
        checkAppVersion()
        checkBluetoothEnabled()
    }

    private fun checkGlobalMessage() {
        val c = context ?: return
        val config = SharedPrefsService.getAppConfig()
        // Only fills the slot; an absent or empty message leaves any earlier banner in place.
        if (config?.globalMessage != null && config.globalMessage.isNotEmpty()) {
            globalMessageBanner = MaterialBannerBuilder(c)
                .setType(BannerType.Info)
                .setMessage(HtmlCompat.fromHtml(config.globalMessage, 0))
        }
        refreshBanner()
    }

    private fun checkNetworkConnection() {
        val c = context ?: return

        // With no active network, getNetworkCapabilities receives null, the check below is false
        // and the offline banner is set. Only the internet capability is tested.
        val cm = activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val activeNetwork = cm?.activeNetwork
        val capabilities = cm?.getNetworkCapabilities(activeNetwork)

        networkConnectivityBanner = if (capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true) {
            if (wasDisconnected) {
                wasDisconnected = false
            }
            null
        } else {
            wasDisconnected = true
            MaterialBannerBuilder(c)
                .setType(BannerType.Error)
                .setMessage("No internet connection")
        }

        refreshBanner()
    }

    private fun checkLocationPermissions() {
        val c = context ?: return

        // The banner shows when the fragment is not added or location is not granted, unless it is
        // detached. isAdded is tested first, so requireActivity is only reached on an attached
        // fragment.
        locationServicesBanner = if (!(isAdded && Permissions.locationGranted(requireActivity())) &&
            !isDetached
        ) {
            MaterialBannerBuilder(c)
                .setType(BannerType.Error)
                .setAction("Enable") {
                    // Enable reruns setUpMap, which goes through the permission request again and
                    // sets the map up again.
                    setUpMap()
                }
                .setMessage(HtmlCompat.fromHtml("Please enable <b>Location Services</b>", 0))
        } else {
            null
        }

        refreshBanner()
    }

    private fun checkAppVersion() {
        val c = context ?: return

        val appConfig = SharedPrefsService.getAppConfig()
        // Both banners are built only when the configured latest version is greater than the fixed
        // version string under semantic version ordering, and only while neither has been
        // dismissed.
        if (appConfig != null && (SemVer.parse(appConfig.latestVersion) > SemVer.parse("1.7.1"))) {
            if (!appVersionDismissed) {
                recommendedAppVersionBanner =
                    MaterialBannerBuilder(c)
                        .setType(BannerType.Info)
                        .setDismissible(true)
                        .setOnRemoveCallback {
                            this@ParkFragment.appVersionDismissed = true
                            this@ParkFragment.recommendedAppVersionBanner = null
                            this@ParkFragment.newAppVersionBanner = null
                        }
                        .setAction("Update") {
                            // Opens the market URI through an ACTION_VIEW intent.
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=com.example.parking")
                                )
                            )
                        }
                        .setMessage("A newer version of the \napp is recommended")

                this.newAppVersionBanner = MaterialBannerBuilder(c)
                    .setType(BannerType.Info)
                    .setDismissible(true)
                    .setOnRemoveCallback {
                        this@ParkFragment.appVersionDismissed = true
                        this@ParkFragment.recommendedAppVersionBanner = null
                        this@ParkFragment.newAppVersionBanner = null
                    }
                    .setAction("Update") {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.example.parking")
                            )
                        )
                    }
                    .setMessage("New app version available")
            }
        }
    }

    private fun setGlobalMessageBanner() {
        val c = context ?: return
        // Nothing happens without a stored global message.
        val globalMessage = SharedPrefsService.getGlobalMessage() ?: return

        lifecycleScope.launch {
            // Type, dismissibility and the optional duration all come from the stored message.
            messageBanner =
                MaterialBannerBuilder(c).setType(globalMessage.type)
                    .setMessage(HtmlCompat.fromHtml(globalMessage.message, 0))
                    .setOnRemoveCallback {
                        this@ParkFragment.messageBanner = null
                    }.setDismissible(globalMessage.dismissible)

            // A duration of zero or less leaves the banner without a timeout; a positive value is
            // passed on as a Long.
            if (0 < globalMessage.duration) {
                messageBanner?.duration(globalMessage.duration.toLong())
            }

            refreshBanner()
        }
    }

    /**
     * Runs once from onCreateView and fills messageBanner from the app config;
     * setGlobalMessageBanner overwrites it in onResume when a stored message exists.
     */
    private fun setupAppConfigGlobalMessage() {
        val c = context ?: return

        val appConfig = SharedPrefsService.getAppConfig()
        if (!appConfig?.globalMessage.isNullOrEmpty()) {
            messageBanner =
                MaterialBannerBuilder(c)
                    .setType(BannerType.Info)
                    .setMessage(appConfig?.globalMessage!!)
                    .setDismissible(true)
                    .setOnRemoveCallback {
                        this@ParkFragment.messageBanner = null
                    }
        }
    }

    /**
     * Renders the first non-null slot in this order and stops. For example, when only
     * bluetoothBanner and vehicleBanner are set, the Bluetooth banner shows and the vehicle banner
     * waits until bluetoothBanner becomes null. With every slot null, the container is hidden.
     */
    private fun refreshBanner() {
        lifecycleScope.launch {
            if (renderBanner(testLoggingBanner)) return@launch
            if (renderBanner(networkConnectivityBanner)) return@launch
            if (renderBanner(errorBanner)) return@launch
            if (renderBanner(globalMessageBanner)) return@launch
            if (renderBanner(messageBanner)) return@launch
            if (renderBanner(outstandingBalanceBanner)) return@launch
            if (renderBanner(locationServicesBanner)) return@launch
            if (renderBanner(recommendedAppVersionBanner)) return@launch
            if (renderBanner(newAppVersionBanner)) return@launch
            if (renderBanner(paymentMethodBanner)) return@launch
            if (renderBanner(bluetoothBanner)) return@launch
            if (renderBanner(numberplateBanner)) return@launch
            if (renderBanner(vehicleBanner)) return@launch
            if (renderBanner(linkAccountBanner)) return@launch

            binding?.layoutMapControls?.bannerContainer?.visibility = View.GONE
        }
    }

    private fun clearGlobalException() {
        // Only clears the slot; the banner area updates at the next refreshBanner.
        errorBanner = null
    }

    val binding: FragmentParkBinding? get() = _binding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        setStrictPolicy()

        // Read first because setupSiteFilters, setupMapboxControls and the search handling all
        // branch on it.
        hasVoyagerIntegration =
                CacheRepository.APP.PROFILE
                    .hasFeature(AppFeature.VOYAGER_INTEGRATION)

        _binding = FragmentParkBinding.inflate(inflater, container, false)
        val root: View = binding!!.root

        // Inflated against the root for its layout parameters but not attached to it.
        loadingOverlay = layoutInflater.inflate(com.dalmedex.core.R.layout.layout_loading, binding?.root, false)

        // Registers the Bluetooth state receiver, which onDestroyView unregisters.
        loadBluetoothReceiver()
        setupSiteFilters()
        setupAppConfigGlobalMessage()
        setup2FA()

        if (arguments != null) {
            // OpenedFromHome decides in setupHomeOverlay whether the overlay animates in or starts
            // hidden.
            openedFromHome = requireArguments().getBoolean("OpenedFromHome")
        }

        // Without the home overlay feature the overlay is hidden and made non-interactive.
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.HOME_OVERLAY)) {
            setupHomeOverlay()
        } else {
            homeOverlayHidden()
        }

        // Map setup comes last, after the controls it wires have been inflated.
        setUpMap()

        return root
    }

    private val onMoveListener =
        object : OnMoveListener {
            // Any drag stops the camera from following the location puck.
            override fun onMoveBegin(detector: MoveGestureDetector) {
                onCameraTrackingDismissed()
            }

            // Returning false leaves the move to the map's own handling.
            override fun onMove(detector: MoveGestureDetector): Boolean = false

            override fun onMoveEnd(detector: MoveGestureDetector) {
                val mapCenter = mapboxMap?.cameraState?.center
                // Distance in metres between the new centre and the last load point, with a
                // missing point treated as 0,0.
                val distance =
                    SphericalUtil.computeDistanceBetween(
                        LatLng(mapCenter?.latitude() ?: 0.0, mapCenter?.longitude() ?: 0.0),
                        LatLng(lastMapLocationBound?.latitude() ?: 0.0, lastMapLocationBound?.longitude() ?: 0.0),
                    )

                // Reloads only on the first move or after moving 100000 metres or more; a 40 km
                // pan keeps the current pins, while a 120 km pan reloads.
                if (lastMapLocationBound == null ||
                    distance >= 100000
                ) {
                    // Cancelling the old timer debounces rapid moves, so only the last move within
                    // 1000 ms triggers a load, which then runs on the timer thread.
                    timer.cancel()
                    timer = Timer()
                    timer.schedule(1000) {
                        lastMapLocationBound = mapCenter
                        mapCenter?.let { loadMapPins(it.toLocation()) }
                    }
                }
            }
        }

    /**
     * Registered as a property initializer because result launchers must be registered before the
     * fragment is started. A successful result is only logged.
     */
    private val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                Log.e("Activity result", "OK")
            }
        }

    @SuppressLint("MissingPermission")
    private fun setUpMap() {
        // buildMapPins is handed to the permission helper as the task for this request code; the
        // map and its controls are set up below regardless.
        Permissions.performTaskOrRequestPermission(
            activity as Activity,
            Permissions.RC_LOCATION_NAVIGATE_TO_CURRENT_LOCATION,
            Permissions.LOCATION,
        ) {
            buildMapPins()
        }
        setupMapboxMap()
        setupMapboxControls()
    }

    override fun onResume() {
        super<Fragment>.onResume()
        val context = context ?: return

        // Allows a new location-code search after returning from the search screen.
        searching = false

        if (binding?.root != null) {
            // The service is rebuilt on every resume, fetching nearby sites, watching BLE devices
            // and attaching to the root view; onPause stops its location updates.
            parkingOptionsService =
                ParkingOptionsService
                    .instance(context, layoutInflater, this)
                    .fetchNearbySites()
                    .watchBLEDevices()
                    .attachTo(binding!!.root)
                    .onResume()
        }

        initLocationIfStale()

        lifecycleScope.launch {
            // The address search runs in its own coroutine, so the rest of onResume is not held up
            // by its network call.
            handleAddressSearch()
        }

        // Runs after the address search has been launched, opening a car park picked on the search
        // screen.
        handleCarParkSearch()

        resetActivityStates()

        activity?.makeStatusBarTransparent()

        // The integration flag decides whether vehicles or number plates are loaded, and so which
        // of the two banners can appear.
        if (hasVoyagerIntegration) {
            Facts.BOOKING_CONFIRMED = false
            loadVehicles()
        } else {
            loadPlates()
        }

        // Banner checks run after the loads are launched; the loads refresh their own slots when
        // they finish.
        loadAppData()
        checkAppStates()
        setGlobalMessageBanner()
    }

    override fun onPause() {
        super.onPause()
        // Location updates stop while the screen is paused; onResume builds a fresh service.
        parkingOptionsService?.stopLocationUpdates()
    }

    override fun onStop() {
        super.onStop()

        // Clearing the cached search location keeps a later resume from repeating the same address
        // search.
        CacheRepository.SEARCHING.searchLocation = null
        activity?.makeStatusBarVisible()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Listeners are removed while the binding still exists, since after _binding is nulled
        // below these calls could not reach the map view.
        binding?.mapView?.let {
            it.location
                .removeOnIndicatorPositionChangedListener(
                    onIndicatorPositionChangedListener,
                )
        }

        binding?.mapView?.let { it.gestures.removeOnMoveListener(onMoveListener) }
        _binding = null
        // Unregisters the receiver added in onCreateView, so a later onCreateView can register a
        // new one.
        bluetoothReceiver?.let { context?.unregisterReceiver(it) }
        bluetoothReceiver = null
        // Session fetching on the service stops with the view.
        parkingOptionsService?.stopFetchingSession()
    }

    override fun onMapClick(point: Point): Boolean {
        val screenPoint = mapboxMap?.pixelForCoordinate(point)

        screenPoint?.let {
            val screenBox = ScreenCoordinate(it.x, it.y)
            // Queries both pin layers defined in setupMapboxMap at the tapped pixel.
            val options = RenderedQueryOptions(listOf("unclustered-layer", "clustered-layer"), null)

            mapboxMap?.queryRenderedFeatures(
                RenderedQueryGeometry(screenBox),
                options
            ) { result ->
                result.value?.let { features ->
                    if (features.isNotEmpty() && features.size == 1) {
                        val feature = features.first().feature
                        val properties = feature.properties()

                        if (properties != null) {
                            val clusterCount = properties.get("point_count")
                            // A cluster holding more than one point zooms in by 2 levels around
                            // the tap, for example from 13 to 15.
                            if (clusterCount != null && clusterCount.asInt > 1) {
                                mapboxMap?.easeTo(
                                    CameraOptions.Builder()
                                        .center(point)
                                        .zoom(mapboxMap?.cameraState?.zoom?.plus(2))
                                        .build(),
                                    MapAnimationOptions.mapAnimationOptions {
                                        duration(
                                            300
                                        )
                                    }
                                )
                            } else {
                                // Any other hit reads the feature's siteId property and opens that
                                // site.
                                val siteId = properties["siteId"].asInt
                                Navigation.selectSiteLocalOrServer(
                                    siteId,
                                    binding?.root,
                                    this,
                                    currentLocation
                                )
                            }
                        }
                    }
                }
            }
        }

        // Returns true so the click is consumed.
        return true
    }

    private fun navigateToCurrentLocation() {
        // Resets the search bar text and its icon when the integration flag is on.
        if (hasVoyagerIntegration) {
            binding?.layoutMapControls?.searchField?.text = getString(com.dalmedex.core.R.string.carpark_search)
            setupSearchIconButton()
        }

        Permissions.performTaskOrRequestPermission(
            activity as Activity,
            Permissions.RC_LOCATION_NAVIGATE_TO_CURRENT_LOCATION,
            Permissions.LOCATION,
        ) {
            // Re-enables puck tracking and move handling; the actual recentre happens on the next
            // indicator update.
            navigateMapTo()

            // A placed search pin is removed and its cached location cleared, so a resume does not
            // place it again.
            if (searchedLocation != null && searchPinPlaced) {
                CacheRepository.SEARCHING.searchLocation = null
                removeSearchPin()
            }

            searchPinPlaced = false
        }
    }

    /**
     * Removes the whole annotation manager, which is why handleAddressSearch creates a new one for
     * each pin.
     */
    private fun removeSearchPin() {
        searchPinPlaced = false
        binding?.mapView?.let {
            it?.annotations?.removeAnnotationManager(
                searchPinAnnotationManager,
            )
        }
    }

    @SuppressLint("MissingPermission")
    private fun navigateMapTo() {
        initLocationComponent()
        setupGesturesListener()
    }

    private fun setupSearchIconButton() {
        binding?.layoutMapControls?.searchIconButton?.setImageResource(com.dalmedex.core.R.drawable.secure_search_bar_icon)
        binding?.layoutMapControls?.searchVariables?.visibility = View.GONE
        binding?.layoutMapControls?.searchDate?.text = ""
        binding?.layoutMapControls?.searchCategory?.text = ""

        // Resets the cached search parameters; multi-day is reset to false and the others to null.
        CacheRepository.SEARCHING.searchStartDateTime = null
        CacheRepository.SEARCHING.searchEndDateTime = null
        CacheRepository.SEARCHING.searchCategories = null
        CacheRepository.SEARCHING.searchEarlyBirdChecked = null
        CacheRepository.SEARCHING.searchLeaveNextDayChecked = null
        CacheRepository.SEARCHING.searchIsMultiDay = false

        // The icon goes back to opening the location search instead of clearing.
        binding?.layoutMapControls?.searchIconButton?.setOnClickListener {
            Navigation.startLocationSearch(this)
        }
    }

    /**
     * When either coordinate of currentLocation is 0.0 the argument is ignored: the camera centre
     * becomes currentLocation and is sent instead. For example, with currentLocation at 0.0,0.0
     * and a camera centre of 1.5,2.5 the service receives 1.5,2.5 whatever latLng holds.
     * searchPinPlaced is passed along in both cases.
     */
    fun loadMapPins(latLng: Location) {
        if (currentLocation.latitude == 0.0 || currentLocation.longitude == 0.0) {
            val location = mapboxMap?.cameraState?.center

            if (mapboxMap != null && location != null) {
                currentLocation.latitude = location.latitude()
                currentLocation.longitude = location.longitude()
                parkingOptionsService?.updateLocation(currentLocation, searchPinPlaced)
            }
        } else {
            parkingOptionsService?.updateLocation(latLng, searchPinPlaced)
        }
    }

    private fun setupMapboxControls() {
        // With the integration flag the full search bar is shown and the plain search button kept
        // invisible but still laid out; otherwise the button shows and the bar leaves the layout.
        if (hasVoyagerIntegration) {
            binding?.layoutMapControls?.searchBar?.visibility = View.VISIBLE
            binding?.layoutMapControls?.search?.visibility = View.INVISIBLE
        } else {
            binding?.layoutMapControls?.search?.visibility = View.VISIBLE
            binding?.layoutMapControls?.searchBar?.visibility = View.GONE
        }

        binding?.layoutMapControls?.search?.setOnClickListener {
            goToSearch()
        }

        // The compass and the loading control both recentre on the device location.
        binding?.layoutMapControls?.compass?.setOnClickListener {
            navigateToCurrentLocation()
        }

        binding?.layoutMapControls?.loadingControl?.setOnClickListener {
            navigateToCurrentLocation()
        }

        binding?.layoutMapControls?.filterOptionsToggle?.setOnClickListener {
            // The wrapper's alpha, which the fade animations move to 0 or 1, serves as the open or
            // closed state of the filter panel.
            if (binding?.layoutMapControls?.filterOptionsWrapper?.alpha == 1.0f) {
                // filterIsShowing is cleared before the fade so that hideMapLoading inside it is
                // not blocked.
                filterIsShowing = false
                filterOptionsFadeOut()

                if (mapIsLoading) {
                    showMapLoading()
                } else {
                    hideMapLoading()
                }
            } else {
                filterIsShowing = true
                filterOptionsFadeIn()
            }
        }

        binding?.layoutMapControls?.clearFilters?.setOnClickListener {
            clearFilters()
        }

        binding?.layoutMapControls?.searchField?.setOnClickListener {
            goToSearch()
        }
    }

    private fun goToSearch(mode: String? = null) {
        Navigation.startLocationSearch(this, mode)
    }

    private fun clearFilters() {
        // Assumes every child after the first is a CheckBox. Unchecking fires the listeners from
        // setupSiteFilters, which remove each label.
        for (index in 1 until (binding?.layoutMapControls?.filterOptionsWrapper?.childCount ?: 0)) {
            (binding?.layoutMapControls?.filterOptionsWrapper?.getChildAt(index) as CheckBox).isChecked =
                false
        }

        // Empties the list of anything still left in it.
        filterActiveList.removeAll(filterActiveList)
    }

    private fun filterOptionsFadeOut() {
        // Restores the compass that filterOptionsFadeIn hid.
        hideMapLoading()

        binding?.layoutMapControls?.filterOptionsWrapper?.animate()?.alpha(0.0f)?.setDuration(200)?.start()

        binding?.layoutMapControls?.filterOptionsWrapper?.visibility = View.GONE
    }

    private fun filterOptionsFadeIn() {
        // Hides the loading and compass buttons so they do not show with the panel.
        hideMapCompassControls()

        binding?.layoutMapControls?.filterOptionsWrapper?.visibility = View.VISIBLE
        binding?.layoutMapControls?.filterOptionsWrapper?.animate()?.alpha(1.0f)?.setDuration(200)?.start()
    }

    private fun hideMapCompassControls() {
        binding?.layoutMapControls?.loadingControl?.visibility = View.GONE
        binding?.layoutMapControls?.compass?.visibility = View.GONE
    }

    private fun setupMapboxMap() {
        val context = context ?: return

        // Without a binding, mapboxMap stays null and the rest of the setup does nothing.
        mapboxMap = _binding?.mapView?.getMapboxMap()

        // Rotation, pitch and the scale bar are turned off.
        _binding?.mapView?.gestures?.rotateEnabled = false
        _binding?.mapView?.gestures?.pitchEnabled = false
        _binding?.mapView?.scalebar?.enabled = false

        mapboxMap?.setCamera(
            CameraOptions.Builder()
                .zoom(14.0)
                .build(),
        )

        // Looks up the style URI for the profile's theme setting; an unknown theme falls back to
        // the light style.
        val styleName = Constants.MAPBOX.STYLES[CacheRepository.APP.PROFILE.getSetting(AppSetting.MAP_BOX_THEME)]

        mapboxMap?.loadStyle(
            style(styleName ?: "mapbox://styles/mapbox/light-v10") {
                +geoJsonSource("map-pins") {
                    cluster(true)
                }
                +symbolLayer("clustered-layer", "map-pins") {
                    filter(Expression.has("point_count"))
                }
                +symbolLayer("unclustered-layer", "map-pins") {
                    filter(Expression.not(Expression.has("point_count")))
                }
            },
        ) {
            // Runs once the style has loaded and centres on currentLocation, which may still be
            // 0,0 before a fix.
            val point = currentLocation.toPoint()

            mapboxMap?.easeTo(
                CameraOptions.Builder()
                    .center(point)
                    .zoom(zoomLevel)
                    .build(),
                MapAnimationOptions.mapAnimationOptions { duration(300) },
            )

            initLocationComponent()
            setupGesturesListener()
        }

        // Pin images are added to the style through getStyle, and map clicks are routed to
        // onMapClick.
        assignClientStyles()
        mapboxMap?.addOnMapClickListener(this)
    }

    private fun setupGesturesListener() {
        binding?.mapView?.gestures?.addOnMoveListener(onMoveListener)
    }

    @SuppressLint("MissingPermission")
    private fun initLocationComponent() {
        val c = context ?: return
        // Makes the next indicator update recentre once and reload pins.
        reinitLocationComponent = true

        val locationComponent = binding?.mapView?.location

        // Turns the location puck on with its pulsing effect.
        locationComponent?.updateSettings {
            enabled = true
            pulsingEnabled = true
        }

        locationComponent?.addOnIndicatorPositionChangedListener(onIndicatorPositionChangedListener)
    }

    private val onIndicatorPositionChangedListener =
        OnIndicatorPositionChangedListener {
            // On the first update after initLocationComponent, the position becomes
            // currentLocation, pins load around it and the camera eases there.
            if (reinitLocationComponent) {
                val location = it.toLocation()

                reinitLocationComponent = false
                currentLocation = location
                loadMapPins(location)

                mapboxMap?.easeTo(
                    CameraOptions.Builder()
                        .center(it)
                        .zoom(zoomLevel)
                        .build(),
                    MapAnimationOptions.mapAnimationOptions { duration(300) },
                )
            }

            // Every update recentres the camera on the puck and moves the gesture focal point to
            // it, so the map follows the device until onCameraTrackingDismissed removes this
            // listener.
            _binding?.mapView?.getMapboxMap()?.setCamera(
                CameraOptions.Builder().center(it).build(),
            )
            _binding?.mapView?.gestures?.focalPoint = binding?.mapView?.getMapboxMap()?.pixelForCoordinate(it)
        }

    private fun onCameraTrackingDismissed() {
        // Removing this listener is what stops the camera following the device; navigateMapTo adds
        // it back.
        binding?.mapView?.location?.removeOnIndicatorPositionChangedListener(onIndicatorPositionChangedListener)
    }

    private fun assignClientStyles() {
        val context = context ?: return

        mapboxMap?.getStyle { style ->
            val symbolLayer: SymbolLayer? =
                style.getLayerAs("unclustered-layer")

            // Images are added only when the unclustered layer exists. The closed and grey names
            // are both backed by the same drawable.
            symbolLayer?.let { layer ->
                ContextCompat.getDrawable(context, com.dalmedex.core.R.drawable.secure_map_pin_01)?.let { drawable ->
                    style.addImage("MAP_PIN_OPEN", drawable.toBitmap(), false)
                }

                ContextCompat.getDrawable(context, com.dalmedex.core.R.drawable.secure_map_pin_03)?.let { drawable ->
                    style.addImage("MAP_PIN_CLOSED", drawable.toBitmap(), false)
                }

                ContextCompat.getDrawable(context, com.dalmedex.core.R.drawable.secure_map_pin_03)?.let { drawable ->
                    style.addImage("MAP_PIN_GREY", drawable.toBitmap(), false)
                }

                // Icons keep their natural size and are shifted 4 units to the left.
                layer.iconSize(1.0)
                layer.iconOffset(listOf(-4.0, 0.0))
            }
        }
    }

    override fun onNearbySitesLoaded(sites: List<GetMapLocationsNearbyQuery.GetMapLocationsNearby?>?) {
        // The new sites are merged into the cache before features are rebuilt, so buildMapPins
        // reads the merged list.
        upsertMapPins(sites)
        buildMapPins()
        hideMapLoading()
    }

    override fun onNearbySitesFetching() {
        showMapLoading()
    }

    override fun onNearbySitesFailed() {
        hideMapLoading()
    }

    override fun onSessionFetched(session: GetSessionStatusQuery.GetSessionStatus?) {
        // Each session fetch reruns every app state check.
        checkAppStates()
    }

    override fun onBookingButtonClicked() {
        // Recentres only when the profile lacks the integration feature.
        if (!CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)) {
            navigateToCurrentLocation()
        }
    }

    override fun onCurrentUserRefreshed() {
        // A refreshed user can change the outstanding balance, so that slot is recomputed and the
        // banner area refreshed.
        checkOutstandingBalance()
        refreshBanner()
    }

    override fun onDevicesUpdated(deviceGroups: List<DeviceGroup>) {
        // noop
    }

    override fun onError(exception: Exception) {
        // noop
    }

    override fun onMatchingZonesRefreshed(matchingZones: List<GetAppLoadDataQuery.GetZonesNearCoordinate>) {
        // noop
    }

    override fun onLogReceived(message: String) {
        val c = context ?: return

        // Log messages take the highest-priority banner slot; Clear empties the slot and refreshes
        // so the next banner can show.
        testLoggingBanner =
            MaterialBannerBuilder(c)
                .setType(BannerType.Info)
                .setAction("Clear") {
                    this@ParkFragment.testLoggingBanner = null
                    refreshBanner()
                }
                .setMessage(message)
        refreshBanner()
    }

    private fun hideMapLoading() {
        // Returns early while the filter panel is open, leaving mapIsLoading unchanged.
        if (filterIsShowing) return

        mapIsLoading = false

        // runOnUiThread lets this be called from any thread; nothing happens once the activity is
        // gone.
        activity?.runOnUiThread {
            binding?.layoutMapControls?.loadingControl?.visibility = View.GONE
            binding?.layoutMapControls?.compass?.visibility = View.VISIBLE
        }
    }

    private fun showMapLoading() {
        // Returns early while the filter panel is open, so the loading state is not recorded then.
        if (filterIsShowing) return

        mapIsLoading = true

        activity?.runOnUiThread {
            binding?.layoutMapControls?.loadingControl?.visibility = View.VISIBLE
            binding?.layoutMapControls?.compass?.visibility = View.GONE
        }
    }

    private fun buildMapPins() {
        // A second call while a build runs is dropped rather than queued; the pins it would add
        // appear at the next build.
        if (buildingMapPins) {
            return
        }
        buildingMapPins = true

        // Features are built on the IO dispatcher in a scope that is not tied to the fragment's
        // lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            val existingFeatures = features
            val toBeFeatures = mutableListOf<Feature>()

            val mapLocations = CacheRepository.SITE.MAP_LOCATIONS_NEARBY

            for (site in mapLocations ?: listOf()) {
                val si = site?.fragments?.siteInfo ?: continue

                // Sites the service excludes are skipped entirely and are not recorded below.
                if (parkingOptionsService?.shouldNotDisplaySite(si) == true) {
                    continue
                }

                // Geofences are added for two-factor sites only when the profile has the feature
                // and the site is not monitored yet.
                if (si.has2FA == true &&
                    CacheRepository.APP.PROFILE.hasFeature(AppFeature.TWO_FACTOR_AUTH) &&
                    !monitoringGeofences.contains(si.siteID)
                ) {
                    monitorGeofence(si)
                }

                siteIdToExists[si.siteID] = true
                siteIdToSiteInfo[si.siteID] = si

                // Only open sites are recorded in siteIdToSiteOpen; the service receives the open
                // flag either way.
                if (si.isOpen == true) {
                    siteIdToSiteOpen[si.siteID] = true
                }

                parkingOptionsService?.updateSiteOpen(si.siteID, si.isOpen == true)

                si.saveToCache()

                toBeFeatures.add(si.toFeature())
            }

            // Drops new features that equal existing ones, then appends all existing ones, so
            // earlier pins are never removed. For existing [a, b] and new [b, c] the result is [c,
            // a, b].
            toBeFeatures.removeAll(existingFeatures)
            toBeFeatures.addAll(existingFeatures)

            features = toBeFeatures
            // drawMapPins moves to lifecycleScope to update the style and clears the build guard.
            drawMapPins()
            parkingOptionsService?.cacheSitesForSDK()
        }
    }

    private fun drawMapPins() {
        lifecycleScope.launch {
            // Snapshot of the current feature list taken before the style is fetched.
            val toBeFeatureCollection = FeatureCollection.fromFeatures(features)
            mapboxMap?.getStyle {
                val source: GeoJsonSource? =
                    it.getSourceAs("map-pins")

                source?.featureCollection(toBeFeatureCollection)
            }
            // The guard is cleared right after getStyle is requested, which allows the next build.
            buildingMapPins = false
        }
    }

    /**
     * Registers enter, dwell and exit transitions around the site. The radius is permitRadius, or
     * 0 when it is absent. Registration needs both fine and background location permission. A
     * SecurityException from the client is caught and printed.
     */
    private fun monitorGeofence(site: SiteInfo) {
        val c = context ?: return

        // The site is marked as monitored before the permission check, so a site skipped for
        // missing permissions is not tried again by buildMapPins.
        monitoringGeofences.add(site.siteID)

        if (!EasyPermissions.hasPermissions(
                c,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            )
        ) {
            return
        }

        // The geofence ID is the site prefix followed by the site ID.
        val geofenceId = Constants.PREFIXES.SITE_GEOFENCE + site.siteID

        val geofence: Geofence =
            geofenceHelper.getGeofence(
                geofenceId,
                Point.fromLngLat(site.longitude, site.latitude),
                site.permitRadius?.toFloat() ?: 0.0f,
                Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_DWELL or Geofence.GEOFENCE_TRANSITION_EXIT,
            )
        val geofencingRequest: GeofencingRequest? = geofenceHelper.getGeofencingRequest(geofence)
        val pendingIntent: PendingIntent? = geofenceHelper.getPendingIntent()

        try {
            // Success and failure are only printed.
            geofencingClient.addGeofences(geofencingRequest!!, pendingIntent!!)
                .addOnSuccessListener { println("onSuccess: geofence added for site ${site.siteID}") }
                .addOnFailureListener { println("onFailure: ${geofenceHelper.getErrorString(it)}") }
        } catch (e: SecurityException) {
            println("Permissions denied")
        }
    }

    /**
     * The result holds every site from the new response, then each cached site whose ID is not in
     * it. For a cache of sites 1 and 2 and a response of 2 and 3, the list becomes 2, 3, 1.
     * newSiteIdsIndexable only shortcuts the lookup for IDs that buildMapPins has already seen;
     * the find below gives the same outcome for the rest.
     */
    private fun upsertMapPins(locations: List<GetMapLocationsNearbyQuery.GetMapLocationsNearby?>?) {
        var newSiteIds = mutableListOf<GetMapLocationsNearbyQuery.GetMapLocationsNearby>()
        var newSiteIdsIndexable = mutableMapOf<Int, Boolean>()

        if (locations != null) {
            for (site in locations) {
                // A null entry in the response makes this assertion throw.
                newSiteIds.add(site!!)
                if (siteIdToExists[site.fragments.siteInfo.siteID] == true) {
                    newSiteIdsIndexable[site.fragments.siteInfo.siteID] = true
                }
            }
        }

        if (CacheRepository.SITE.MAP_LOCATIONS_NEARBY != null) {
            for (existingFallback in CacheRepository.SITE.MAP_LOCATIONS_NEARBY!!) {
                if (newSiteIdsIndexable.get(existingFallback!!.fragments.siteInfo.siteID) == true) {
                    continue
                }

                if (newSiteIds.find { it.fragments.siteInfo.siteID == existingFallback.fragments.siteInfo.siteID } == null) {
                    newSiteIds.add(existingFallback)
                }
            }
        }

        // The merged list replaces the cache and is also saved to shared preferences.
        CacheRepository.SITE.MAP_LOCATIONS_NEARBY = newSiteIds

        SharedPrefsService.saveMapLocations(CacheRepository.SITE.MAP_LOCATIONS_NEARBY)
    }

    private fun loadBluetoothReceiver() {
        val c = context ?: return
        bluetoothReceiver = object : BroadcastReceiver() {
            override fun onReceive(
                context: Context?,
                intent: Intent,
            ) {
                if (intent.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                    // Only the final on and off states trigger a recheck; transitional states are
                    // ignored.
                    when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                        BluetoothAdapter.STATE_OFF -> {
                            this@ParkFragment.checkBluetoothEnabled()
                        }
                        BluetoothAdapter.STATE_ON -> {
                            this@ParkFragment.checkBluetoothEnabled()
                        }
                    }
                }
            }
        }
        c.registerReceiver(bluetoothReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

    private fun checkBluetoothEnabled() {
        val c = context ?: return

        val bluetoothManager = c.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        // A device without a Bluetooth adapter counts as disabled and gets the banner.
        val isEnabled = bluetoothManager.adapter != null && bluetoothManager.adapter.isEnabled

        bluetoothBanner =
            if (!isEnabled) {
                MaterialBannerBuilder(c)
                    .setType(BannerType.Info)
                    .setAction("Enable") {
                        // From Android 12 the enable request needs the Bluetooth permissions, so
                        // it is launched only when they are granted; earlier versions launch it
                        // directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (bluetoothPermissionsGranted()) {
                                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                                activityResultLauncher.launch(enableBtIntent)
                            }
                        } else {
                            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                            activityResultLauncher.launch(enableBtIntent)
                        }

                        // The banner is cleared and refreshed whether or not a request was
                        // launched; the receiver recomputes it on the next state change.
                        bluetoothBanner = null
                        refreshBanner()
                    }
                    .setMessage("Bluetooth needs to be enabled to access some parking facilities")
            } else {
                null
            }
        refreshBanner()
    }

    private fun setupActionButton(
        stringId: Int,
        imageId: Int,
        onClick: () -> Unit,
    ) {
        val c = context ?: return

        val wrapper =
            LinearLayout(c)
                .apply {
                    // Zero width with a weight of 1 makes the buttons share the row equally, so
                    // three buttons each take a third.
                    layoutParams =
                        LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            1.0f,
                        )
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER
                }

        // Inflated against the root for its layout parameters but not attached; the wrapper below
        // is what joins the overlay.
        val actionButtonBinding = LayoutHomeOverlayActionButtonBinding.inflate(layoutInflater, binding?.root, false)

        with(actionButtonBinding) {
            actionButtonText.text = getString(stringId)
            actionButtonImage.setImageDrawable(ContextCompat.getDrawable(c, imageId))
            homeOverlayCardPark.setOnClickListener {
                onClick()
            }
        }

        wrapper.addView(actionButtonBinding.root)
        binding?.layoutHomeOverlay?.homeOverlayActionControls?.addView(wrapper)
    }

    private fun setupHomeOverlay() {
        // A client check in Constants.CLIENTS hides the logo background.
        if (Constants.CLIENTS.isParkwithU) {
            binding?.layoutHomeOverlay?.homeOverlayLogoBg?.visibility = View.GONE
        }

        if (openedFromHome) {
            animateOverlayIn()
        } else {
            homeOverlayHidden()
        }

        // Search and Map buttons always appear; a third button is added when the profile has the
        // vessels feature.
        setupActionButton(
            com.dalmedex.core.R.string.search,
            com.dalmedex.core.R.drawable.secure_search_bar_icon,
        ) {
            // Ignores taps once the overlay is already gone.
            if (binding?.layoutHomeOverlay?.homeOverlay?.visibility == View.GONE) return@setupActionButton
            animateOverlayOut()
            goToSearch()
        }

        setupActionButton(
            com.dalmedex.core.R.string.map,
            com.dalmedex.core.R.drawable.ic_streamline_icon_map_fold,
        ) {
            navigateToCurrentLocation()
            animateOverlayOut()
        }

        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VESSELS)) {
            setupActionButton(
                com.dalmedex.core.R.string.moor,
                com.dalmedex.core.R.drawable.ic_vessel,
            ) {
                navigateToCurrentLocation()
                animateOverlayOut()
            }
        }

        // Tapping the overlay background dismisses it.
        binding?.layoutHomeOverlay?.homeOverlay?.setOnClickListener {
            if (binding?.layoutHomeOverlay?.homeOverlay?.visibility == View.VISIBLE) {
                animateOverlayOut()
            }
        }

        // Touching the code input never focuses it; the touch is consumed and opens the search in
        // LocationCode mode instead.
        binding?.layoutHomeOverlay?.locationCodeInput?.setOnTouchListener { _, _ ->
            animateOverlayOutAndSearch()
            return@setOnTouchListener true
        }
    }

    private fun homeOverlayHidden() {
        // Hides the overlay and makes it and its card non-clickable and non-focusable so taps
        // reach the map; the code input is disabled.
        binding?.layoutHomeOverlay?.homeOverlayCard?.apply {
            isClickable = false
            isFocusable = false
        }

        binding?.layoutHomeOverlay?.homeOverlay?.apply {
            visibility = View.GONE
            isClickable = false
            isFocusable = false
        }

        binding?.layoutHomeOverlay?.locationCodeInput?.isEnabled = false
    }

    private fun homeOverlayVisible() {
        // Mirrors homeOverlayHidden, making the overlay, its card and the code input interactive
        // again.
        binding?.layoutHomeOverlay?.homeOverlayCard?.apply {
            isClickable = true
            isFocusable = true
        }

        binding?.layoutHomeOverlay?.homeOverlay?.apply {
            visibility = View.VISIBLE
            isClickable = true
            isFocusable = true
        }

        binding?.layoutHomeOverlay?.locationCodeInput?.isEnabled = true
    }

    private fun animateOverlayOutAndSearch() {
        // Skipped when the overlay is already gone or a search has started since the last resume.
        if (binding?.layoutHomeOverlay?.homeOverlay?.visibility == View.GONE || searching) return
        searching = true
        animateOverlayOut()
        goToSearch("LocationCode")
    }

    fun animateOverlayOut() {
        // Does nothing when the overlay is already gone.
        if (binding?.layoutHomeOverlay?.homeOverlay?.visibility == View.GONE) return

        val fadeOutAnim: Animation = AnimationUtils.loadAnimation(context, com.dalmedex.core.R.anim.anim_fade_out)
        val slideUpTopAnim: Animation =
            AnimationUtils.loadAnimation(context, com.dalmedex.core.R.anim.anim_exit_up)

        fadeOutAnim.duration = 300
        slideUpTopAnim.duration = 300

        binding?.layoutHomeOverlay?.homeOverlay?.startAnimation(fadeOutAnim)
        binding?.layoutHomeOverlay?.homeOverlayLogo?.startAnimation(slideUpTopAnim)

        // Requires the activity to hold a BottomNavigationView with the nav_view ID; checking the
        // park item keeps the bar in step with the screen.
        val navBarView: BottomNavigationView = requireActivity().findViewById(com.dalmedex.core.R.id.nav_view)
        val menuItem: MenuItem? = navBarView.menu.findItem(com.dalmedex.core.R.id.navigation_park)

        menuItem?.isChecked = true

        // The overlay is hidden and made non-interactive as soon as the animations have been
        // started.
        homeOverlayHidden()
    }

    fun animateOverlayIn() {
        // Does nothing when the overlay is already visible.
        if (binding?.layoutHomeOverlay?.homeOverlay?.visibility == View.VISIBLE) return

        // The overlay is made visible before the animations start, so they run on a shown view.
        homeOverlayVisible()

        val fadeInAnim: Animation = AnimationUtils.loadAnimation(context, com.dalmedex.core.R.anim.anim_fade_in)
        val slideDownAnim: Animation =
            AnimationUtils.loadAnimation(context, com.dalmedex.core.R.anim.anim_enter_down)

        fadeInAnim.duration = 300
        slideDownAnim.duration = 300

        binding?.layoutHomeOverlay?.homeOverlay?.startAnimation(fadeInAnim)
        binding?.layoutHomeOverlay?.homeOverlayLogo?.startAnimation(slideDownAnim)

        val navBarView: BottomNavigationView = requireActivity().findViewById(com.dalmedex.core.R.id.nav_view)
        // Checks the home item in the bottom bar while the overlay is shown.
        val menuItem: MenuItem? = navBarView.menu.findItem(com.dalmedex.core.R.id.navigation_home)

        menuItem?.isChecked = true
    }

    private fun bluetoothPermissionsGranted(): Boolean {
        // Returns false when detached; otherwise true only when both scan and connect are granted.
        val c = context ?: return false

        val permissions =
            arrayOf(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
            )

        return EasyPermissions.hasPermissions(c, *permissions)
    }

    /**
     * Shows a non-null slot's banner in the banner area and reports whether the slot is non-null.
     */
    private suspend fun renderBanner(banner: MaterialBannerBuilder?): Boolean {
        if (banner != null) {
            // With no binding the banner is not attached, but true is still returned, so
            // refreshBanner stops at this slot.
            binding?.layoutMapControls?.bannerContainer?.let {
                it.visibility = View.VISIBLE
                banner.attachTo(it)
            }
            return true
        } else {
            return false
        }
    }
}
