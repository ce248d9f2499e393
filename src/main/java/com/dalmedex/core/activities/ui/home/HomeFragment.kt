/*
 * Runs the home screen: it greets the user, shows their next current booking and a list of
 * quick-rebook options, and starts the shared parking options service. onCreateView copies
 * persisted values into CacheRepository and draws the greeting from the stored user. Each onResume
 * either redirects to the park tab or re-creates the service and starts the booking and rebook
 * loads. Each load first draws whatever CacheRepository.HOME holds, showing a loading indicator
 * only when nothing is cached, then redraws from the network result and writes it back to the
 * cache. Tapping an item opens BookingActivity or SecureDateSelectionActivity with the lease
 * details as extras.
 */
package com.dalmedex.core.activities.ui.home

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dalmedex.core.R
import com.dalmedex.core.activities.BookingActivity
import com.dalmedex.core.activities.SecureDateSelectionActivity
import com.dalmedex.core.databinding.FragmentHomeBinding
import com.dalmedex.core.databinding.LayoutHomePageItemBinding
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.graphql.queries.GetAppLoadDataQuery
import com.dalmedex.core.graphql.queries.GetMapLocationsNearbyQuery
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.graphql.queries.GetUserLeasesForQuickRebookQuery
import com.dalmedex.core.graphql.queries.GetUserLeasesQuery
import com.dalmedex.core.graphql.type.LeaseFilter
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Navigation
import com.dalmedex.core.helpers.Util
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.AppRepository
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.LeaseRepository
import com.dalmedex.core.services.auto.AutoService
import com.dalmedex.core.services.parks.ParkingOptionsService
import com.dalmedex.core.services.parks.ParkingOptionsServiceListener
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import com.dalmedex.sdk.models.DeviceGroup
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class HomeFragment : Fragment(), ParkingOptionsServiceListener {

    private var _binding: FragmentHomeBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView, so code that can run after the view
     * is gone, such as coroutine bodies, goes through _binding?. instead.
     */
    private val binding get() = _binding!!
    /**
     * lifecycleScope follows the fragment's lifecycle, not the view's, so a launched load can
     * finish after onDestroyView and must not assume the binding still exists.
     */
    private val scope = lifecycleScope
    /**
     * Starts as the user stored in shared preferences and is replaced once refreshCurrentUser gets
     * a server response.
     */
    private var currentUser: CurrentUser? = null
    /**
     * Kept so onDestroyView can stop the session fetching of the instance this fragment last
     * created.
     */
    private var parkingOptionsService: ParkingOptionsService? = null
    /**
     * Stops repeated onResume calls from starting overlapping loads. It is cleared when the load
     * finishes, whether it succeeds, returns errors or throws.
     */
    private var fetchingBookings: Boolean = false
    /**
     * Guards the quick-rebook load the same way fetchingBookings guards the bookings load; every
     * path in loadQuickRebookOptions clears it.
     */
    private var fetchingQuickRebookOptions: Boolean = false
    /**
     * The options currently drawn; its emptiness after a redraw decides whether the "no quick
     * rebook" message or the section title is shown.
     */
    private var quickRebookOptions: MutableList<GetUserLeasesForQuickRebookQuery.GetUserLeasesForQuickRebook> = mutableListOf()
    /**
     * Lease start and end values are parsed from their toString in this twelve-digit year, month,
     * day, hour, minute shape; any other shape makes LocalDateTime.parse throw.
     */
    private val dateFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmm")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        val root: View = binding.root
        currentUser = SharedPrefsService.currentUser
        // Fills CacheRepository before any load runs, so fetchBookings and fetchQuickRebookOptions
        // can draw cached data at once instead of a loading indicator.
        loadCacheFromSharedPrefs()
        // The refresh is asynchronous, so setupHomePage first greets the user stored in
        // preferences, and the coroutine overwrites the greeting when the response arrives.
        refreshCurrentUser()
        setupHomePage()
        return root
    }

    override fun onResume() {
        super.onResume()
        // A pending search location sends the user straight to the park tab, and none of the loads
        // below start on this resume.
        if (CacheRepository.SEARCHING.searchLocation != null) {
            goToParkFragment()
            return
        }
        // Runs before the service is re-created below, so it reads the location of the service
        // from an earlier resume; without one yet, the site opens without a known location.
        handleCarParkSearch()
        // The nearby-sites fetch reports back through this fragment's listener methods, such as
        // onNearbySitesLoaded.
        parkingOptionsService = ParkingOptionsService.instance(requireContext(), layoutInflater, this)
            .fetchNearbySites()
            .attachTo(binding.root)
            .onResume()
        if (!fetchingBookings) {
            fetchingBookings = true
            fetchBookings()
        }
        if (!fetchingQuickRebookOptions) {
            fetchingQuickRebookOptions = true
            fetchQuickRebookOptions()
        }
        // Also called from onCreateView, so the first display of the fragment requests the current
        // user twice.
        refreshCurrentUser()
    }

    private fun handleCarParkSearch() {
        // Location("home") has a provider name but latitude and longitude of 0.0 until set.
        val currentLocation = ParkingOptionsService.instance()?.currentLocation ?: Location("home")
        CacheRepository.SEARCHING.selectedCarPark?.let {
            // Cleared before navigating so the same selected car park is handled only once, not
            // again on the next resume.
            CacheRepository.SEARCHING.selectedCarPark = null
            Navigation.selectSiteLocalOrServer(
                it,
                _binding?.root,
                this,
                currentLocation
            )
        }
    }

    private fun getWelcomeMessage(firstName: String?): String {
        // A non-null first name is given a leading space before going into the string resource; a
        // null name adds an empty string, so the greeting has no trailing space.
        return getString(R.string.hi_user_welcome_text, firstName?.let { " $it" } ?: "")
    }

    private fun setupHomePage() {
        _binding?.welcomeMessage?.text = getWelcomeMessage(currentUser?.firstName)
        _binding?.searchBar?.setOnClickListener {
            Navigation.startLocationSearch(this)
        }
        _binding?.parkingNear?.setOnClickListener {
            goToParkFragment()
        }
    }

    private fun goToParkFragment() {
        // Selects the park item through the bottom navigation menu so NavigationUI also updates
        // the selected tab; if the menu has no such item, nothing happens.
        requireActivity()
            .findViewById<BottomNavigationView>(R.id.nav_view)
            .menu
            .findItem(R.id.navigation_park)?.let {
                NavigationUI.onNavDestinationSelected(it, findNavController())
            }
    }

    private fun refreshCurrentUser() {
        scope.launch {
            try {
                val response = AppRepository.getCurrentUser()
                // Errors are only logged; the data is still used. If data is null, the !! throws,
                // the catch logs it, and the previous user stays in place.
                response.errors?.forEach {
                    Log.d(tag, it.message!!)
                }
                // The cache, the stored preferences and the field are updated in that order, so
                // all three hold the same user afterwards.
                CacheRepository.APP.CURRENT_USER = response.data!!.getCurrentUser?.fragments?.currentUser
                SharedPrefsService.saveCurrentUser(CacheRepository.APP.CURRENT_USER)
                currentUser = CacheRepository.APP.CURRENT_USER
                _binding?.welcomeMessage?.text = getWelcomeMessage(currentUser?.firstName)
            } catch (exception: Exception) {
                Log.d(tag, "Failed to fetch current user", exception)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Nulling the binding makes any load still running skip its view updates through the
        // _binding?. calls.
        _binding = null
        parkingOptionsService?.stopFetchingSession()
    }

    private fun loadMoreItems() {
        scope.launch {
            try {
                // Asks the lease repository for CURRENT leases; only the first returned lease is
                // drawn by addFutureBookingToView.
                val response = LeaseRepository.getUserLeases(1, null, LeaseFilter.CURRENT)
                if (!response.hasErrors()) {
                    // Drawn before the cache is written, because addFutureBookingToView stops the
                    // loading indicator only while the cache is still null, as it is when the
                    // indicator was started.
                    addFutureBookingToView(response.data?.getUserLeases?.userLeases)
                    // The result replaces the cache even when it is null or empty, so the next
                    // resume draws this result first.
                    CacheRepository.HOME.bookings = response.data?.getUserLeases?.userLeases
                    fetchingBookings = false
                } else {
                    // On errors, the cached bookings stay on screen; the indicator is stopped only
                    // when it was started, that is, when nothing was cached.
                    if (CacheRepository.HOME.bookings == null) {
                        _binding?.upcomingBookings?.stopLoading()
                    }
                    fetchingBookings = false
                }
                response.errors?.forEach {
                    Log.d(tag, it.message!!)
                }
            } catch (exception: Exception) {
                if (CacheRepository.HOME.bookings == null) {
                    _binding?.upcomingBookings?.let {
                        it.stopLoading()
                    }
                }
                // The failure message is shown even when cached bookings are still drawn below it.
                _binding?.noBookings?.visibility = View.VISIBLE
                _binding?.noBookings?.text = getString(R.string.failed_to_load_bookings)
                Log.d(tag, "Failed to load more options", exception)
                fetchingBookings = false

            }
        }
    }

    private fun goToBooking(lease: GetUserLeasesQuery.UserLease) {
        val intent = Intent(requireContext(), BookingActivity::class.java)
        val bundle = Bundle()
        // A missing site ID or lease ID is passed as 0; the string extras may be null.
        bundle.putInt("SiteID", lease.site?.siteID ?: 0)
        bundle.putString("SiteName", lease.site?.name)
        bundle.putString("SiteAddress", lease.site?.address)
        bundle.putString("QRCode", lease.secureBooking?.qRCode)
        bundle.putString("Pin", lease.secureBooking?.pin)
        bundle.putString("BookingID", lease.secureBooking?.bookingID)
        bundle.putString("BookingDetailID", lease.secureBooking?.bookingDetailID)
        bundle.putInt("UserLeaseID", lease.userLeaseID ?: 0)
        intent.putExtras(bundle)
        this.startActivity(intent)
    }

    private fun fetchQuickRebookOptions() {
        // Both the drawn views and the tracked list are reset before the cached options are drawn
        // again, so nothing is shown twice.
        _binding?.quickRebook?.removeAllViews()
        quickRebookOptions.clear()
        if (CacheRepository.HOME.rebookOptions != null) {
            addRebookOptionsToView(CacheRepository.HOME.rebookOptions)
        } else {
            _binding?.quickRebook?.let {
                it.startLoading(layoutInflater)
            }
        }
        loadQuickRebookOptions()
    }

    private fun fetchBookings() {
        // Clears the previous booking view so the cached lease or the loading indicator is the
        // only child.
        _binding?.upcomingBookings?.removeAllViews()
        if (CacheRepository.HOME.bookings != null) {
            addFutureBookingToView(CacheRepository.HOME.bookings)
        } else {
            _binding?.upcomingBookings?.let {
                it.startLoading(layoutInflater)
            }
        }
        loadMoreItems()
    }

    private fun loadQuickRebookOptions() {
        scope.launch {
            try {
                val response = LeaseRepository.getUserLeasesForQuickRebook()
                if (!response.hasErrors()) {
                    // As with bookings, drawing happens before caching so addRebookOptionsToView
                    // still sees a null cache and stops the indicator on the first load; the cache
                    // keeps the list without null entries.
                    addRebookOptionsToView(response.data?.getUserLeasesForQuickRebook)
                    CacheRepository.HOME.rebookOptions = response.data?.getUserLeasesForQuickRebook?.filterNotNull()
                    fetchingQuickRebookOptions = false
                } else {
                    if (CacheRepository.HOME.rebookOptions == null) {
                        _binding?.quickRebook?.stopLoading()
                    }
                    fetchingQuickRebookOptions = false
                }
                response.errors?.forEach {
                    Log.d(tag, it.message!!)
                }
            } catch (exception: Exception) {
                if (CacheRepository.HOME.rebookOptions == null) {
                    _binding?.quickRebook?.let {
                        it.stopLoading()
                    }
                }
                _binding?.noQuickRebook?.visibility = View.VISIBLE
                _binding?.noQuickRebook?.text = getString(R.string.failed_to_load_rebook_options)
                Log.d(tag, "Failed to load rebook options", exception)
                fetchingQuickRebookOptions = false
            }
        }
    }

    /**
     * Only the first lease of the list is drawn; a null or empty list shows the "no bookings"
     * message instead.
     */
    private fun addFutureBookingToView(leases: List<GetUserLeasesQuery.UserLease>?) {
        val dayFormatter = DateTimeFormatter.ofPattern("EEEE")
        leases?.firstOrNull()?.let {
            // Removes the cached item or the loading indicator before adding the new item.
            _binding?.upcomingBookings?.removeAllViews()
            LayoutHomePageItemBinding.inflate(layoutInflater, _binding?.upcomingBookings, false).apply {
                root.visibility = View.VISIBLE
                itemParkingIcon.visibility = View.VISIBLE
                leaseSiteName.text = it.site?.name
                val isEarlyBird = it.secureBooking?.category == "EarlyBird"
                val startDateTime = LocalDateTime.parse(it.startDateTime.toString(), dateFormatter)
                val endDateTime = LocalDateTime.parse(it.endDateTime.toString(), dateFormatter)
                val (entryDisplayTime, entryIncludeMinutes) = Util.formatBookingDisplayTime(
                    startDateTime,
                    it.secureBooking?.entryStartTime,
                    it.secureBooking?.entryEndTime,
                    "to"
                )
                val (exitDisplayTime, exitIncludeMinutes) = Util.formatBookingDisplayTime(
                    endDateTime,
                    it.secureBooking?.exitStartTime,
                    it.secureBooking?.exitEndTime,
                    "to"
                )
                // Entry and exit go on one "entry to exit" line unless the lease is EarlyBird and
                // at least one side includes minutes, in which case the split layout with the
                // weekday is used.
                if ((!entryIncludeMinutes && !exitIncludeMinutes) || !isEarlyBird) {
                    leaseTime.text = getString(R.string.this_to_that, entryDisplayTime, exitDisplayTime)
                } else {
                    // The "EEEE" pattern gives the full weekday name of the start date in the
                    // default locale.
                    val formattedDay = dayFormatter.format(startDateTime)
                    earlyBirdContainer.visibility = View.VISIBLE
                    leaseTime.visibility = View.GONE
                    day.text = formattedDay
                    entryTime.text = entryDisplayTime
                    exitTime.text = exitDisplayTime
                }
                endButton.visibility = View.VISIBLE
                root.setOnClickListener { _ ->
                    this@HomeFragment.goToBooking(it)
                }
                _binding?.upcomingBookings?.addView(root)
                _binding?.noBookings?.visibility = View.GONE
                // startLoading was called only when the cache was null, so the indicator is
                // stopped only in that case.
                if (CacheRepository.HOME.bookings == null) {
                    _binding?.upcomingBookings?.let {
                        it.stopLoading()
                    }
                }
            }
        } ?: run {
            _binding?.noBookings?.visibility = View.VISIBLE
            if (CacheRepository.HOME.bookings == null) {
                _binding?.upcomingBookings?.let {
                    it.stopLoading()
                }
            }
        }
    }

    /**
     * A null list draws nothing and leaves the tracked options as they were; null entries in the
     * list are skipped.
     */
    private fun addRebookOptionsToView(rebookOptions: List<GetUserLeasesForQuickRebookQuery.GetUserLeasesForQuickRebook?>?) {
        rebookOptions?.let {
            _binding?.quickRebook?.removeAllViews()
            quickRebookOptions.clear()
            _binding?.quickRebookTitle?.visibility = View.VISIBLE
            for (rebook in it)
                rebook?.let {
                    val bookingCategory = it.secureBooking?.category
                    LayoutHomePageItemBinding.inflate(layoutInflater, _binding?.upcomingBookings, false).apply {
                        root.visibility = View.VISIBLE
                        leaseSiteName.text = it.site?.name
                        // Categories other than Hourly show a display label from
                        // SECURE_CATEGORY_TO_DISPLAY, falling back to the raw category string, for
                        // example when the mapper has no entry for it.
                        if (bookingCategory != "Hourly") {
                            leaseTime.text = Constants.MAPPERS.SECURE_CATEGORY_TO_DISPLAY[bookingCategory] ?: bookingCategory
                        } else {
                            val startDateTime = LocalDateTime.parse(it.startDateTime.toString(), dateFormatter)
                            val endDateTime = LocalDateTime.parse(it.endDateTime.toString(), dateFormatter)
                            val isEarlyBird = it.secureBooking?.category == "EarlyBird"
                            val (entryDisplayTime, entryIncludeMinutes) = Util.formatBookingDisplayTime(
                                startDateTime,
                                it.secureBooking?.entryStartTime,
                                it.secureBooking?.entryEndTime,
                                "to"
                            )
                            val (exitDisplayTime, exitIncludeMinutes) = Util.formatBookingDisplayTime(
                                endDateTime,
                                it.secureBooking?.exitStartTime,
                                it.secureBooking?.exitEndTime,
                                "to"
                            )
                            if ((!entryIncludeMinutes && !exitIncludeMinutes) || !isEarlyBird) {
                                leaseTime.text = getString(R.string.this_to_that, entryDisplayTime, exitDisplayTime)
                            } else {
                                earlyBirdContainer.visibility = View.VISIBLE
                                leaseTime.visibility = View.GONE
                                day.visibility = View.GONE
                                entryTime.text = entryDisplayTime
                                exitTime.text = exitDisplayTime
                            }
                        }
                        rebookButton.visibility = View.VISIBLE
                        root.setOnClickListener { _ ->
                            val intent = Intent(requireContext(), SecureDateSelectionActivity::class.java)
                            val bundle = Bundle()
                            // Categories missing from SECURE_CATEGORY_TO_TYPE are sent as "daily".
                            val categoryType = Constants.MAPPERS.SECURE_CATEGORY_TO_TYPE[bookingCategory] ?: "daily"
                            it.site?.let { site -> bundle.putInt("SiteID", site.siteID) }
                            bundle.putString("CategoryType", categoryType)
                            it.startDateTime?.let { startDateTime -> bundle.putString("startDateTime", startDateTime.toString()) }
                            it.endDateTime?.let { endDateTime -> bundle.putString("endDateTime", endDateTime.toString()) }
                            // Overnight and EarlyBird each set their own flag; other categories
                            // set neither.
                            if (bookingCategory == "Overnight")
                                bundle.putBoolean("OverNightChecked", true)
                            else if (bookingCategory == "EarlyBird")
                                bundle.putBoolean("EarlyBirdChecked", true)
                            // REBOOK tells SecureDateSelectionActivity to start from the given
                            // site, category and times.
                            bundle.putSerializable("Mode", Constants.Mode.REBOOK)
                            intent.putExtras(bundle)
                            startActivity(intent)
                        }
                        // Tracked only for drawn, non-null options, so the emptiness check below
                        // counts what is actually on screen.
                        quickRebookOptions.add(it)
                        _binding?.quickRebook?.addView(root)
                    }
                }
        }
        // Either way, the indicator is stopped only when no cached options were drawn, as those
        // are the only loads that started it.
        if (quickRebookOptions.isEmpty()) {
            _binding?.quickRebookTitle?.visibility = View.GONE
            _binding?.noQuickRebook?.visibility = View.VISIBLE
            if (CacheRepository.HOME.rebookOptions == null)
                _binding?.quickRebook?.let {
                    it.stopLoading()
                }
        } else {
            _binding?.noQuickRebook?.visibility = View.GONE
            if (CacheRepository.HOME.rebookOptions == null)
                _binding?.quickRebook?.let {
                    it.stopLoading()
                }
        }
    }

    override fun onNearbySitesFetching() {}

    override fun onNearbySitesFailed() {}

    /**
     * The sites themselves are not used here; the callback only signs in to AutoService when the
     * profile has the ANDROID_AUTO feature. MainScope is not tied to this fragment, so the sign-in
     * is not cancelled when the view is destroyed.
     */
    override fun onNearbySitesLoaded(sites: List<GetMapLocationsNearbyQuery.GetMapLocationsNearby?>?) {
        MainScope().launch {
            if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.ANDROID_AUTO))
                AutoService.signIn()
        }
    }

    override fun onDevicesUpdated(deviceGroups: List<DeviceGroup>) {}

    override fun onMatchingZonesRefreshed(matchingZones: List<GetAppLoadDataQuery.GetZonesNearCoordinate>) {}

    override fun onSessionFetched(session: GetSessionStatusQuery.GetSessionStatus?) {}

    override fun onError(exception: Exception) {
        // Errors from the parking options service are only printed to standard output.
        println(exception)
    }
    override fun onLogReceived(message: String) {}
    override fun onCurrentUserRefreshed() {}
    override fun onBookingButtonClicked() {}

    companion object {
        /**
         * Copies the persisted user, access groups, nearby zones, map locations and session state
         * from shared preferences into CacheRepository; being in the companion, it needs no
         * fragment instance. Null entries are dropped from the lists, and zones are always
         * filtered because their getter is used without a null check.
         */
        fun loadCacheFromSharedPrefs() {
            CacheRepository.APP.CURRENT_USER = SharedPrefsService.currentUser
            CacheRepository.APP.ASSIGNED_ACCESS_GROUP_IDS = SharedPrefsService.getAssignedAccessGroups()?.filterNotNull()
            CacheRepository.APP.ZONES_NEAR_COORDINATES = SharedPrefsService.getZonesNearCoordinates().filterNotNull()
            CacheRepository.SITE.MAP_LOCATIONS_NEARBY = SharedPrefsService.getMapLocations()?.filterNotNull()
            CacheRepository.SESSION.STATUS = SharedPrefsService.getSessionStatus()
            CacheRepository.SESSION.OUT_OF_SYNC = SharedPrefsService.getBoolean("OutOfSync")
        }
    }
}
