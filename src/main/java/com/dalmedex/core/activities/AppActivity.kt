/*
 * Hosts the app's bottom-navigation screens and connects them to location, permissions, push
 * messaging and account migration. onCreate builds the navigation graph from the cached app
 * profile's features, then creates the location clients. After that it builds the parking options
 * service, because the location permission task below feeds fixes into that service. Permission
 * results go through EasyPermissions to the granted and denied callbacks. onResume recomputes the
 * menu badge from the stored current user, and onDestroy stops the location listener and the
 * service's location and session work.
 */
package com.dalmedex.core.activities

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.dalmedex.core.R
import com.dalmedex.core.activities.ui.park.ParkFragment
import com.dalmedex.core.databinding.ActivityAppBinding
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.graphql.queries.GetAppLoadDataQuery
import com.dalmedex.core.graphql.queries.GetMapLocationsNearbyQuery
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Permissions
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.UserRepository
import com.dalmedex.core.services.auth.AzureB2CService
import com.dalmedex.core.services.parks.ParkingOptionsService
import com.dalmedex.core.services.parks.ParkingOptionsServiceListener
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import com.dalmedex.sdk.models.DeviceGroup
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import pub.devrel.easypermissions.EasyPermissions

/**
 * Implements the parking options listener only to satisfy the interface, so every one of its
 * callbacks below has an empty body.
 */
class AppActivity : AppCompatActivity(), ParkingOptionsServiceListener,
    EasyPermissions.PermissionCallbacks {
    /**
     * Nullable and set in setupLocationProviders, so stopLocationUpdate and requestLocationUpdate
     * reach it through safe calls.
     */
    private var locationManager: LocationManager? = null
    private lateinit var binding: ActivityAppBinding
    private lateinit var loadingOverlay: View
    /**
     * Public lateinit assigned in onCreate; locationListener and onDestroy both dereference it, so
     * they assume onCreate got past its assignment.
     */
    lateinit var parkingOptionsService: ParkingOptionsService
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private var currentUser: CurrentUser? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAppBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Inflated without attaching it to the root; it is only handed to AzureB2CService in
        // checkMigration.
        loadingOverlay = layoutInflater.inflate(R.layout.layout_loading, binding.root, false)

        val navView: BottomNavigationView = binding.navView

        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_app) as NavHostFragment
        val inflater = navHostFragment.navController.navInflater
        val graph = inflater.inflate(R.navigation.mobile_navigation)

        // HOME_PAGE starts on home. HOME_OVERLAY without HOME_PAGE starts on park but keeps the
        // home tab visible for setupHomeOverlay. With neither feature the app starts on park and
        // the home tab is hidden.
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.HOME_PAGE)) {
            graph.setStartDestination(R.id.navigation_home)
        } else if(CacheRepository.APP.PROFILE.hasFeature(AppFeature.HOME_OVERLAY)) {
            graph.setStartDestination(R.id.navigation_park)
        } else {
            graph.setStartDestination(R.id.navigation_park)
            navView.menu.findItem(R.id.navigation_home).isVisible = false
        }

        // The access tab stays visible only when the profile name matches this exact string.
        if (CacheRepository.APP.PROFILE.name != "Dalmedex") {
            navView.menu.findItem(R.id.navigation_access).isVisible = false
        }

        // The graph gets the intent extras as start arguments and is installed before the bar is
        // bound, so the bar sees the chosen start destination.
        navHostFragment.navController.setGraph(graph, intent.extras)
        navView.setupWithNavController(navHostFragment.navController)
        // Must run before the permission task below, which reads fusedLocationClient and
        // locationManager.
        setupLocationProviders()

        val instance = this
        // Assigned before the location permission task because both that task and locationListener
        // call updateLocation on it.
        parkingOptionsService = ParkingOptionsService.instance(instance, layoutInflater)
            .watchBLEDevices()
            .watchCurrentSession()

        Permissions.performTaskOrRequestPermission(
            this, Permissions.RC_LOCATION_PARKING_OPTIONS, Permissions.LOCATION
        ) {
            requestLocationUpdate()
            // The last known fix can be null when no location is cached; it is then skipped, and
            // later fixes arrive through locationListener.
            fusedLocationClient.lastLocation.addOnSuccessListener {
                if (it != null) {
                    parkingOptionsService.updateLocation(it)
                }
            }
        }

        // The task is empty; the call exists only to prompt for notification permission.
        Permissions.performTaskOrRequestPermission(
            this, Permissions.RC_POST_NOTIFICATIONS, Permissions.POST_NOTIFICATIONS
        ) {}

        checkMigration()
        updateFCMToken()

        // This runs after the graph is set. If a profile has both HOME_PAGE and HOME_OVERLAY, the
        // start destination is home, yet setupHomeOverlay immediately navigates to park.
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.HOME_OVERLAY)) {
            setupHomeOverlay()
        }
    }

    private fun setupHomeOverlay() {
        val navView = binding.navView
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_app) as NavHostFragment

        // The flag tells the park destination that it was reached through the home tab.
        val bundle = bundleOf("OpenedFromHome" to true)
        navHostFragment.findNavController().navigate(R.id.navigation_park, bundle)
        val defaultMenuItem = navView.menu.findItem(R.id.navigation_home)
        defaultMenuItem.isChecked = true

        // Returning true consumes the click, which stops the bar's default navigation to
        // navigation_home. If park is already showing, the home tab only animates the ParkFragment
        // overlay in. Otherwise it navigates to park with the flag.
        defaultMenuItem.setOnMenuItemClickListener { item ->
            if (navHostFragment.findNavController().currentDestination?.id == R.id.navigation_park) {
                item.isChecked = true
                navHostFragment.childFragmentManager.fragments.forEach {
                    if (it is ParkFragment) {
                        it.animateOverlayIn()
                    }
                }
                return@setOnMenuItemClickListener true
            }
            bundle.putBoolean("OpenedFromHome", true)
            navHostFragment.findNavController().navigate(R.id.navigation_park, bundle)
            item.isChecked = true
            true
        }

        // The overlay is animated out first. The app navigates only when park is not already
        // current, so tapping park from park does not stack another copy.
        navView.menu.findItem(R.id.navigation_park).setOnMenuItemClickListener { item ->
            navHostFragment.childFragmentManager.fragments.forEach {
                if (it is ParkFragment) {
                    it.animateOverlayOut()
                }
            }
            if (navHostFragment.findNavController().currentDestination?.id == R.id.navigation_park
            ) {
                item.isChecked = true
                return@setOnMenuItemClickListener true
            }
            navHostFragment.findNavController().navigate(R.id.navigation_park)
            item.isChecked = true
            true
        }
    }

    private fun updateFCMToken() {
        val instance = this
        // The token arrives asynchronously; on failure the exception is printed and the user
        // record is not updated.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                println("Fetching FCM registration token failed ${task.exception}")
                return@addOnCompleteListener
            }

            val token = task.result
            // The device description is built from the OS release, manufacturer, model and this
            // ANDROID_ID.
            val android_id = Settings.Secure.getString(
                instance.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            // The update runs on the main dispatcher, and any exception from updateCurrentUser is
            // caught and logged instead of crashing the activity.
            MainScope().launch {
                try {
                    UserRepository.updateCurrentUser(
                        null, null, null, null, null,
                        token,
                        "1.7.1",
                        "Android ${Build.VERSION.RELEASE} ${Build.MANUFACTURER} ${Build.MODEL} ${android_id}"
                    )
                } catch (e: Exception) {
                    Log.d("AppActivity", "Failed to update current user", e)
                }

            }
        }
    }

    /**
     * The badge is recalculated on every resume, so changes made on other screens and saved to
     * SharedPrefsService show up on return.
     */
    override fun onResume() {
        super.onResume()

        val navView = binding.navView
        val menuItemContainer = navView.getOrCreateBadge(R.id.navigation_menu)

        var needsPayment = false
        var needsRegistration = false
        var needsPlates = false

        // When no user is stored, all three flags stay false and the badge is hidden.
        currentUser = SharedPrefsService.currentUser

        currentUser?.let {
            // Payment is flagged when there is no default option, or when the unpaid totals sum
            // above zero. For example, summaries with 0, null and 2 payments sum to 2, so the
            // badge shows. A null summary list gives a null sum and is not flagged.
            if (currentUser?.defaultPaymentOption == null) {
                needsPayment = true
            } else {
                val totalPayments =
                    currentUser?.unpaidPaymentSummaryV2?.sumOf { it?.totalPayments ?: 0 }
                if (totalPayments != null && totalPayments > 0) {
                    needsPayment = true
                }
            }
            // Only an empty list counts, not a null one. Registration is flagged only when at
            // least one profile menu item uses the vehicles text, since none returning false means
            // one exists.
            if (currentUser?.vehicles?.isEmpty() == true) {
                val vehicleFeatureMIA =
                    CacheRepository.APP.PROFILE.menuItems.none { item -> item.text == R.string.vehicles }
                if (vehicleFeatureMIA == false) {
                    needsRegistration = true
                }
            }
            // Plates follow the same rule as vehicles, keyed on the plates menu text.
            if (currentUser?.numberplates?.isEmpty() == true) {
                val plateFeatureMIA =
                    CacheRepository.APP.PROFILE.menuItems.none { item -> item.text == R.string.plates }
                if (plateFeatureMIA == false) {
                    needsPlates = true
                }
            }
            // The Crashlytics user id is the client code with the userID appended directly.
            Firebase.crashlytics.setUserId(Constants.CLIENTS.clientCode + currentUser?.userID)
        }

        // One missing item is enough to show the badge on the menu tab.
        if (needsPayment || needsRegistration || needsPlates) {
            menuItemContainer.isVisible = true
        } else {
            menuItemContainer.isVisible = false
        }
    }

    override fun onNearbySitesFetching() {
    }

    override fun onSessionFetched(session: GetSessionStatusQuery.GetSessionStatus?) {
    }

    override fun onCurrentUserRefreshed() {
    }

    override fun onMatchingZonesRefreshed(matchingZones: List<GetAppLoadDataQuery.GetZonesNearCoordinate>) {
    }

    override fun onNearbySitesLoaded(sites: List<GetMapLocationsNearbyQuery.GetMapLocationsNearby?>?) {
    }

    override fun onNearbySitesFailed() {
    }

    override fun onError(exception: Exception) {
    }

    override fun onDevicesUpdated(deviceGroups: List<DeviceGroup>) {
    }

    override fun onLogReceived(message: String) {
    }

    /**
     * These calls reverse the location registration and the watchers started in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()

        stopLocationUpdate()
        parkingOptionsService.stopLocationUpdates()
        parkingOptionsService.stopFetchingSession()
    }

    override fun onBookingButtonClicked() {

    }

    /**
     * Migration starts only when canMigrate is exactly true; a null user or a null flag skips it.
     */
    private fun checkMigration() {
        CacheRepository.APP.CURRENT_USER?.let {
            if (it.canMigrate == true) {
                AzureB2CService(this, binding.root, loadingOverlay).startMigration(layoutInflater) {}
            }
        }
    }

    private fun setupLocationProviders() {
        val instance = this
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(instance)
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    /**
     * Removal needs the same listener object that was registered, which is why locationListener is
     * a single field.
     */
    private fun stopLocationUpdate() {
        locationManager?.removeUpdates(locationListener)
    }

    /**
     * Initialized when the activity is constructed, before onCreate, so it exists whenever updates
     * are requested or removed.
     */
    private val locationListener = object : LocationListener {
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}

        override fun onLocationChanged(location: Location) {
            parkingOptionsService.updateLocation(location)
        }
    }

    /**
     * Updates come from the network provider with no minimum interval and at least 50 meters
     * between fixes. A SecurityException from missing permission is caught and printed.
     */
    @SuppressLint("MissingPermission")
    private fun requestLocationUpdate() {
        try {
            locationManager?.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 0L, 50f, locationListener
            )
        } catch (ex: SecurityException) {
            print("failed to request location")
        }
    }

    /**
     * The request code is forwarded so Permissions can run the task that was queued for that code.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        Permissions.runTask(requestCode)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Any request code without its own entry in deniedDirectives falls back to this location
        // message.
        val denyMessage =
            Permissions.deniedDirectives[requestCode] ?: "Allow location permission to find parking nearby"
        Toast.makeText(
            this, denyMessage, Toast.LENGTH_LONG
        ).show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the raw result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }
}
