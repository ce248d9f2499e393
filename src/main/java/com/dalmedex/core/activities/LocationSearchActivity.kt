/*
 * Shows a search field with two result lists, one for places and addresses and one for car park
 * sites. Typing is debounced, and each new text of three or more characters launches a coroutine
 * on a main-thread scope. When the "Mode" extra equals "LocationCode", the field takes digits and
 * only car parks are searched. Otherwise places are searched first, and the first match's
 * coordinates narrow the car park search. Picking a place stores it in CacheRepository.SEARCHING
 * and closes the screen, while picking a car park opens that site's screen.
 */
package com.dalmedex.core.activities

import android.location.Location
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.apollographql.apollo.api.Input
import com.dalmedex.core.R
import com.dalmedex.core.adapters.CarParkAdapter
import com.dalmedex.core.adapters.LocationAdapterV2
import com.dalmedex.core.databinding.ActivityLocationSearchBinding
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.helpers.Navigation
import com.dalmedex.core.helpers.extensions.debounceDoAfterTextChanged
import com.dalmedex.core.helpers.extensions.hideKeyboard
import com.dalmedex.core.models.domain.LocationItem
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.LocationRepository
import com.dalmedex.core.repository.SiteRepository
import com.dalmedex.core.services.parks.ParkingOptionsService
import com.dalmedex.core.services.preferences.SharedPrefsService
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class LocationSearchActivity : AppCompatActivity(){
    private lateinit var binding: ActivityLocationSearchBinding
    private lateinit var adapter: LocationAdapterV2
    private val scope = MainScope()
    private var selectedLocation: LocationItem? = null
    private val items = mutableListOf<LocationItem>()
    private lateinit var carparkAdapter: CarParkAdapter
    private val carparkItems = mutableListOf<SiteInfo>()
    private lateinit var loadingOverlay: View
    /**
     * Set once from the intent extras in onCreate, before either setup method runs, because the
     * field's hint and input type are chosen from it.
     */
    private var modeIsLocationCode = false
    /**
     * Holds the last text sent to a search, so a repeat of the same text is skipped. Typing "abc",
     * then "abcd", then "abc" again still searches the third time, because searchFor is "abcd" by
     * then.
     */
    private var searchFor = ""
    private var mode = ""
    /**
     * Each car park search takes the next value of this counter. After every network wait it
     * compares its own value with the counter and stops if a newer search has started. For
     * example, "abc" gets 1 and "abcd" gets 2, so when the reply for 1 arrives it leaves the list
     * alone.
     */
    private var carparkSearchId = 0

    // deals with displaying searched locations & cark parks, if locations code then display car parks with that code

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLocationSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.toolbarTitle.text = getString(R.string.search)
        binding.toolbar.toolbar.setNavigationOnClickListener {
            // Empties the car park list before the screen closes.
            carparkAdapter.clearCarParks()
            hideKeyboard()
            finish()
        }

        // Initialize loading overlay from the layout
        loadingOverlay = layoutInflater.inflate(R.layout.layout_loading, binding.locationSearchResults, false)

        // Request focus and show keyboard
        binding.materialSearchView.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)

        // Must run before setupLocationSearch, which reads mode and modeIsLocationCode when it
        // configures the field.
        intent.extras?.let { bundle ->
            mode = bundle.getString("Mode") ?: ""
            modeIsLocationCode = mode == "LocationCode"
        }

        setupLocationSearch()
        setupSiteSearch()
    }

    // Handles when the location search field is selected
    private fun setupLocationSearch() {
        // regular search by places, addresses etc
        adapter = LocationAdapterV2(items) { location ->

            selectedLocation = location

            // The selection is passed on by storing it in the shared cache, not through an
            // activity result.
            CacheRepository.SEARCHING.searchLocation = location

            hideKeyboard()
            finish() // returning selected location to calling activity
        }
        val layoutManager = LinearLayoutManager(this)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
        // With animations off, the list can be refilled on every search without running item
        // animations.
        binding.recyclerView.itemAnimator = null

        binding.materialSearchView.apply {
            hint = getString(if (mode == "LocationCode") R.string.search_for_location_only else R.string.search_for_location)
            if(modeIsLocationCode) inputType = InputType.TYPE_CLASS_NUMBER
            // Texts shorter than three characters are ignored, so shortening or clearing the field
            // leaves the previous results on screen.
            debounceDoAfterTextChanged { text ->
                scope.launch {
                    if(text.length >= 3) {
                        if(text == searchFor) return@launch
                        searchFor = text
                        // In location-code mode the place search is skipped, and the car park
                        // search gets no coordinates.
                        if(modeIsLocationCode) {
                            searchCarparks(searchFor)
                        } else {
                            adapter.addLocations(searchLocations(searchFor))
                        }
                    }
                }
            }
        }
    }
    // when user selects a car park with the list of site info
    private fun setupSiteSearch(){
        carparkAdapter = CarParkAdapter(carparkItems) { siteID ->
            // Without the map's service the site opens without a known location.
            val location = ParkingOptionsService.instance()?.currentLocation ?: Location("search")
            // If no intent is returned, nothing is started, but the keyboard is still hidden.
            val intent = Navigation.getSiteActivityWithBundle(siteID, this, location)
            intent?.let { startActivity(it) }
            hideKeyboard()
        }
        val layoutManager = LinearLayoutManager(this)
        binding.carParkRecyclerView.layoutManager = layoutManager
        binding.carParkRecyclerView.adapter = carparkAdapter
        binding.carParkRecyclerView.itemAnimator = null
    }

    private suspend fun searchLocations(text: String) =
        try {
            // Get location from SharedPrefs or fall back
            val locationString = SharedPrefsService.getCurrentLocation()
            val locationFallback = ParkingOptionsService.instance()?.currentLocation

            // Coordinates come first from the saved location when it has exactly two entries, then
            // from the parking service's current location. If neither is available, both are sent
            // as absent.
            val (currentLatitude, currentLongitude) = if (locationString != null && locationString.size == 2) {
                Input.optional(locationString[0]) to Input.optional(locationString[1])
            } else if (locationFallback != null) {
                Input.optional(locationFallback.latitude) to Input.optional(locationFallback.longitude)
            } else {
                Input.absent<Double>() to Input.absent<Double>()
            }

            val response = LocationRepository.searchLocations(text, currentLatitude, currentLongitude)
            val locations = response.data?.searchLocations
            // The previous message is hidden first, so only the outcome of this search is shown.
            hideResultsMessage()

            if (locations.isNullOrEmpty()) {
                showResultsMessage(getString(R.string.no_matching_address))
                // With no place matches, car parks are still searched by the text alone, without
                // coordinates.
                searchCarparks(searchFor)
                null
            } else {
                // Use the 1st specified location
                val firstLocation = locations.first()

                // The first match's coordinates narrow the car park search. If that first entry is
                // null, both coordinates are null.
                searchCarparks(searchFor, firstLocation?.latitude, firstLocation?.longitude)
                locations
            }
        } catch (e: Exception) {
            // A failure here means the car park search is not run for this text.
            showResultsMessage(getString(R.string.failed_to_load_results_please_try_again))
            null
        }


    private suspend fun searchCarparks(text: String, latitude: Double? = null, longitude: Double? = null) {
        val searchId = ++carparkSearchId
        try {
            val searchIds = mutableListOf<Int>()
            // Cached nearby map sites are used so that known sites need no network request. If the
            // cache is null, an empty list is used.
            val mapLocations = CacheRepository.SITE.MAP_LOCATIONS_NEARBY ?: emptyList()
            val siteIds = SiteRepository.getSiteIdsBySearchFields(text, latitude, longitude).data?.getSiteIdsBySearchFields
            // The network call may finish after a newer search has begun, so stale results are
            // dropped before the list is touched.
            if (searchId != carparkSearchId) return

            // The list is cleared only after the stale check, so an outdated reply cannot wipe
            // newer results.
            carparkAdapter.clearCarParks()

            if (siteIds.isNullOrEmpty()) {
                showResultsMessageCarParks(
                    getString(
                        if (modeIsLocationCode) R.string.no_matching_locations else R.string.no_results_found
                    )
                )
                return
            }

            // Each id is filled in from the map cache, preferring the copy saved in preferences,
            // and otherwise from preferences. Ids found in neither place are collected for one
            // batch request. For example, with ids [5, 7, 9], where 5 is on the map and 7 is
            // saved, only [9] is requested.
            for (id in siteIds) {
                val mapSite = mapLocations.find { it?.fragments?.siteInfo?.siteID == id }

                if (mapSite != null) {
                    // get site via map site info, or site from prefs
                    val siteInfo = SharedPrefsService.getSite(mapSite.fragments.siteInfo.siteID) ?: mapSite.fragments.siteInfo
                    carparkAdapter.addCarparks(listOf(siteInfo))
                } else {
                    // try and get site info from prefs
                    val prefSite = SharedPrefsService.getSite(id)
                    if (prefSite != null) {
                        carparkAdapter.addCarparks(listOf(prefSite))
                    } else {
                        searchIds.add(id)
                    }
                }
            }

            if (searchIds.isNotEmpty()) {
                val siteResponse = SiteRepository.getSitesByIds(searchIds).data?.getSitesByIds
                // This is the second network wait, so staleness is checked again.
                if (searchId != carparkSearchId) return
                siteResponse?.forEach { site ->
                    site?.fragments?.siteInfo?.let {
                        // Fetched sites are saved, so a later search can find them without a
                        // request.
                        SharedPrefsService.saveSite(it)
                        carparkAdapter.addCarparks(listOf(it))
                    }
                }
            }

            // The count is zero when every id failed to resolve, even though the search did return
            // ids.
            if (carparkAdapter.itemCount == 0) {
                showResultsMessageCarParks(
                    getString(
                        if (modeIsLocationCode) R.string.no_matching_locations else R.string.no_results_found
                    )
                )
            } else {
                hideResultsMessageCarParks()
                binding.carParkRecyclerView.visibility = View.VISIBLE
                binding.carParksTitle.visibility = View.VISIBLE
            }

        } catch (e: Exception) {
            // A failure in a superseded search shows no message, so it cannot overwrite a newer
            // search's results.
            if (searchId != carparkSearchId) return
            showResultsMessageCarParks(getString(R.string.failed_to_load_results_please_try_again))
            carparkAdapter.clearCarParks()
        }
    }


    private fun showResultsMessage(message: String) {
        binding.resultsMessage.text = message
        binding.resultsMessage.visibility = View.VISIBLE
        adapter.addLocations(emptyList())
    }

    private fun hideResultsMessage() {
        binding.resultsMessage.visibility = View.GONE
    }

    private fun showResultsMessageCarParks(message: String) {
        binding.resultsMessageCarparks.text = message
        binding.resultsMessageCarparks.visibility = View.VISIBLE
        carparkAdapter.addCarparks(emptyList())
    }
    private fun hideResultsMessageCarParks() {
        binding.resultsMessageCarparks.visibility = View.GONE
    }
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops pending searches from touching views after the activity is
        // destroyed.
        scope.cancel()
    }
}
